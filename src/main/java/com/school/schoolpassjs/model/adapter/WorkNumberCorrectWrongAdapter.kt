/*
 * Lists students by name for the accuracy view, one text row per StudentRight item.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JsAccuracyBean

/**
 * @describe 正确率 学生列表
 */
class WorkNumberCorrectWrongAdapter(data: List<JsAccuracyBean.Data.StudentRight>) :
    BaseQuickAdapter<JsAccuracyBean.Data.StudentRight, BaseViewHolder>(
        R.layout.add_grade_rv_item_layout,
        data
    ) {

    /**
     * Only student_name is bound. It is written into grade_content of the shared add_grade row
     * layout.
     */
    override fun convert(helper: BaseViewHolder?, item: JsAccuracyBean.Data.StudentRight?) {
        helper!!.setText(R.id.grade_content, item!!.student_name)
    }
}
