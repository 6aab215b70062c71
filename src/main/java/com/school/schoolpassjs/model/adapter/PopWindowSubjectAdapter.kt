/*
 * Fills a pop-up list with PopWindowBean entries, using the same row layout as the class pop-up.
 * It fills only the name text view, from class_name, and attaches no click handling.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.PopWindowBean

class PopWindowSubjectAdapter (var context:Activity, datas:MutableList<PopWindowBean>) : BaseQuickAdapter<PopWindowBean, BaseViewHolder>(R.layout.item_popwindow_class, datas) {
    override fun convert(helper: BaseViewHolder?, item: PopWindowBean?) {
        helper?.run {
            val tv_name=this.getView<TextView>(R.id.tv_name)
           tv_name.text=item!!.class_name
            val  view= this.getView<LinearLayout>(R.id.ll_all)
        }
    }
}
