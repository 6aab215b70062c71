/*
 * Shows each question's number as a cell, styled by zyxq_xz_type: green with white text when it
 * equals 1, gray with light text otherwise. The context is held only to look up text colors.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.OrderBean

class HomeWorkBookRenAdapter : BaseQuickAdapter<OrderBean.Data, BaseViewHolder> {

    var context: Context

    constructor(
        context: Context,
        data: MutableList<OrderBean.Data>
    ) : super(R.layout.home_work_book_ren_rv_item, data) {
        this.context = context
    }

    override fun convert(helper: BaseViewHolder?, item: OrderBean.Data?) {
        // xt_order is shown as plain digits, e.g. 5 becomes "5"; a null holder or item throws.
        helper!!.setText(R.id.book_ren_tv, item!!.xt_order.toString())
        // Only an exact value of 1 gets the green style; 0, 2 or any other code falls to gray.
        if (item.zyxq_xz_type != 1) {//没做过
            helper.getView<RelativeLayout>(R.id.book_ren_rl)
                .setBackgroundResource(R.drawable.shape_radius_gray_s_tow)
            helper.getView<TextView>(R.id.book_ren_tv).setTextColor(ContextCompat.getColor(context,R.color.tv_color_cc))
        } else {
            helper.getView<RelativeLayout>(R.id.book_ren_rl)
                .setBackgroundResource(R.drawable.shape_radius_green_s_tow)
            helper.getView<TextView>(R.id.book_ren_tv).setTextColor(ContextCompat.getColor(context,R.color.white))
        }
    }
}
