/*
 * Lists a grade's subjects by setting each row's subject_name text. The forced non-null calls
 * throw if the helper or the item is null.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.AddTeacherBean

class SubjectInfodaptyer(data:MutableList<AddTeacherBean.Data.Grade.Subject>):BaseQuickAdapter<AddTeacherBean.Data.Grade.Subject, BaseViewHolder>(R.layout.popup_window_subject_rv_item_layout,data){
    override fun convert(helper: BaseViewHolder?, item: AddTeacherBean.Data.Grade.Subject?) {
        helper!!.setText(R.id.subject_name,item!!.subject_name)//学科
    }


}
