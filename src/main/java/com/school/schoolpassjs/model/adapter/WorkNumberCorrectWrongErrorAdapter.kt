/*
 * Lists students by name for the error view, one text row per StudentError item.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JsAccuracyBean

/**
 * @describe 错误率 学生列表
 */
class WorkNumberCorrectWrongErrorAdapter(data: List<JsAccuracyBean.Data.StudentError>) :
    BaseQuickAdapter<JsAccuracyBean.Data.StudentError, BaseViewHolder>(
        R.layout.add_grade_rv_item_layout,
        data
    ) {

    override fun convert(helper: BaseViewHolder?, item: JsAccuracyBean.Data.StudentError?) {
        // Only student_name is bound. It uses the same layout and view id as the accuracy list.
        helper!!.setText(R.id.grade_content, item!!.student_name)
    }
}
