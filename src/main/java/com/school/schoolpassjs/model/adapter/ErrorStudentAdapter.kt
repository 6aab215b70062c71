/*
 * Shows one row per Data entry, setting only its student_name into the row's name text view.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ErrorStudentBean.Data

class ErrorStudentAdapter(var context: Activity,data:List<Data>):BaseQuickAdapter<Data,BaseViewHolder>(R.layout.item_error_student,data) {
    override fun convert(helper: BaseViewHolder?, item: Data?) {
        helper?.run {
            var tv_name = getView<TextView>(R.id.tv_student_name)
           // The holder is null-checked with ?.run, but a null item throws NullPointerException
           // here.
           item!!.run {
               tv_name.text = item.student_name
           }
        }
    }
}
