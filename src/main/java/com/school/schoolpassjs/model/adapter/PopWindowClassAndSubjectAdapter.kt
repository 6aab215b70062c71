/*
 * Fills a pop-up list with one row per class-and-subject entry, writing the class name and the
 * subject name into two text views; it attaches no click handling.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.PopWindowClassAndSubjectBean

class PopWindowClassAndSubjectAdapter(var context: Activity, datas: MutableList<PopWindowClassAndSubjectBean>) : BaseQuickAdapter<PopWindowClassAndSubjectBean, BaseViewHolder>(R.layout.item_popwindow_class_subject, datas) {
    override fun convert(helper: BaseViewHolder?, item: PopWindowClassAndSubjectBean?) {
        helper?.run {
            val tv_name=this.getView<TextView>(R.id.tv_name)
            // The item must be non-null, since the !! throws on a null entry and later lines reuse
            // it unchecked.
            tv_name.text=item!!.class_name
            val  tv_sub_text= this.getView<TextView>(R.id.tv_sub_text)
            tv_sub_text.text=item.subject_name
            val  view= this.getView<LinearLayout>(R.id.ll_all)
        }
    }
}
