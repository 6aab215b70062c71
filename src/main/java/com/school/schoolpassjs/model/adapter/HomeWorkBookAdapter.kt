/*
 * Shows catalogue names as selectable tabs, styling each from its isBoo flag: green background
 * with white text when set, white background with dark text otherwise. Taps on the name are
 * registered as child clicks for the adapter's owner to handle. The adapter never changes isBoo
 * itself, so the selection is changed elsewhere and then rebound.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.PopupWindowListDataBean
import org.jetbrains.anko.backgroundColor

class HomeWorkBookAdapter : BaseQuickAdapter<PopupWindowListDataBean.Data, BaseViewHolder> {

    /**
     * Used only to resolve color resources for the two styles.
     */
    var context: Context

    constructor(
        data: MutableList<PopupWindowListDataBean.Data>,
        context: Context
    ) : super(R.layout.home_work_book_rv_item, data) {
        this.context = context
    }

    override fun convert(helper: BaseViewHolder?, item: PopupWindowListDataBean.Data?) {
        helper!!.setText(R.id.book_tv, item!!.ml_name)
            .addOnClickListener(R.id.book_tv)

        // Both branches set background and text color, so a recycled view never keeps the other
        // state's colors.
        if (item.isBoo) {
            helper.getView<View>(R.id.book_tv).backgroundColor = ContextCompat.getColor(context,R.color.green_color)
            helper.getView<TextView>(R.id.book_tv).setTextColor(ContextCompat.getColor(context,R.color.white))
        } else {
            helper.getView<View>(R.id.book_tv).backgroundColor = ContextCompat.getColor(context,R.color.white)
            helper.getView<TextView>(R.id.book_tv).setTextColor(ContextCompat.getColor(context,R.color.tv_color_333))
        }
    }
}
