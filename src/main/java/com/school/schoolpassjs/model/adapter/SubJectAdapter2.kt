/*
 * Shows only each class entry's bj text in a separate row layout, with no selection styling.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean

class SubJectAdapter2(var context: Context,data:MutableList<JszyTeacherBjBean.Data>): BaseQuickAdapter<JszyTeacherBjBean.Data, BaseViewHolder>(R.layout.dialog_subject_rv_item_layout2,data){
    override fun convert(helper: BaseViewHolder?, item: JszyTeacherBjBean.Data?) {
        // The forced non-null calls throw if the helper or the item is null.
        helper!!.setText(R.id.subject_tv, item!!.bj)
    }

}
