/*
 * Shows a list of drawable resource ids, setting each one as the image of one row.
 */
package com.school.schoolpassjs.model.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R

class ErrorCorrectionAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.error_correction_rv_item_layout, data) {
    override fun convert(helper: BaseViewHolder?, item: Int?) {
        helper!!.getView<ImageView>(R.id.error_correction_img).apply {
            // A null item throws NullPointerException at the !! rather than leaving the image
            // blank.
            setImageResource(item!!)
        }

    }

}
