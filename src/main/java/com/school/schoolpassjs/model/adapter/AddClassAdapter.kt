/*
 * Binds each class into a grid cell by its class_name and styles the cell through the shared
 * select() in AddGradeAdapter.kt, so both grids look alike.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.AddTeacherBean

/**
 * The class grid of the teacher-identity screens; the class whose isBoos is set shows selected.
 */
class AddClassAdapter(data: List<AddTeacherBean.Data.Grade.Classe>) :
    BaseQuickAdapter<AddTeacherBean.Data.Grade.Classe, BaseViewHolder>(R.layout.add_grade_rv_item_layout, data) {

    override fun convert(helper: BaseViewHolder?, item: AddTeacherBean.Data.Grade.Classe?) {
        // Both arguments are asserted non-null, so a null holder or item throws.
        helper!!.setText(R.id.grade_content, item!!.class_name)
        select(helper, item.isBoos)
    }
}
