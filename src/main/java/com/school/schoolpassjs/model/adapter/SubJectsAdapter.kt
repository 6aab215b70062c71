/*
 * Binds a plain list of strings into the subject row layout, putting one string into each row's
 * subject_tv, with no selection state.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R

class SubJectsAdapter(data:MutableList<String>):BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_subject_rv_item_layout,data){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.subject_tv,item)
    }
}
