/*
 * Binds each homework item as a numbered cell in the preview grid, showing its xt_order as text.
 * Every cell gets the same green rounded background and white text, whatever the item's state.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ToDayAddtiBean

class PreviewJieTiRenAdapter(var context: Context, datas: MutableList<ToDayAddtiBean.Data.Homework>) : BaseQuickAdapter<ToDayAddtiBean.Data.Homework, BaseViewHolder>(R.layout.home_work_book_ren_rv_item, datas) {
    override fun convert(helper: BaseViewHolder?, item: ToDayAddtiBean.Data.Homework?) {
        // xt_order must be non-null, since the !! throws otherwise. The value is turned into a
        // string, so an order of 3 shows as "3".
        helper!!.setText(R.id.book_ren_tv,item!!.xt_order!!.toString())
        helper.getView<TextView>(R.id.book_ren_tv).setBackgroundResource(R.drawable.shape_radius_green_s_tow)
        helper.getView<TextView>(R.id.book_ren_tv).setTextColor(ContextCompat.getColor(context,R.color.white))
    }
}
