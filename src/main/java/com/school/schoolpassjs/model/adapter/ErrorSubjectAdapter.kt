/*
 * Binds wrong-answer question rows into item_error_subject, rendering each question's text as HTML
 * with images fetched through HtmlImageGetter. The isEdit flag is read on every bind to show or
 * hide the checkbox area, so callers that change it must refresh the adapter for visible rows to
 * follow. Tapping the checkbox flips the bean's is_check and rebinds the whole list, which redraws
 * the checkbox image.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ErrorSubjectBean
import com.school.schoolpassjs.util.HtmlImageGetter
import org.jetbrains.anko.sdk27.coroutines.onClick

class ErrorSubjectAdapter : BaseQuickAdapter<ErrorSubjectBean.SubjectBean, BaseViewHolder> {

    //编辑状态
    var isEdit = false

    /**
     * Activity passed to HtmlImageGetter so images inside the question HTML can be loaded for each
     * row.
     */
    var context: Activity

    constructor(
        context: Activity,
        data: MutableList<ErrorSubjectBean.SubjectBean>
    ) : super(R.layout.item_error_subject, data) {
        this.context = context
    }

    override fun convert(helper: BaseViewHolder?, item: ErrorSubjectBean.SubjectBean?) {
        helper?.apply {
            val tv_subject_name = getView<TextView>(R.id.tv_subject_name)
            val tv_cwv = getView<TextView>(R.id.tv_cwv)
            val tv_zdCount = getView<TextView>(R.id.tv_zdCount)
            val tv_cwCount = getView<TextView>(R.id.tv_cwCount)
            val ll_edit = getView<LinearLayout>(R.id.ll_check)
            val tv_check = getView<TextView>(R.id.tv_check)
            val tv_num = getView<TextView>(R.id.tv_num)

            // Both holder and item are asserted non-null here, so a null item throws; an xt_order
            // of 3 shows as "3、".
            tv_num.text = item!!.xt_order.toString() + "、"

            tv_subject_name.text = Html.fromHtml(item.xt_ask,HtmlImageGetter(context,tv_subject_name),null)

            tv_cwv.text = (item.error_rate)
            tv_zdCount.text = (item.d_count).toString()
            tv_cwCount.text = (item.count).toString()
            // The checkbox image is chosen from the bean on each bind, so it stays correct when
            // recycled views are rebound after a toggle.
            if (item.is_check) {
                tv_check.setBackgroundResource(R.mipmap.check_true)
            } else {
                tv_check.setBackgroundResource(R.mipmap.check_false)
            }
            if (isEdit) {
                ll_edit.visibility = View.VISIBLE
            } else {
                ll_edit.visibility = View.GONE
            }
            // The listener closes over this bind's item and changes the bean in the data list
            // itself, so the selection survives scrolling; notifyDataSetChanged then rebinds every
            // row.
            ll_edit.onClick {
                item.is_check = !item.is_check
                notifyDataSetChanged()
            }
        }
    }
}
