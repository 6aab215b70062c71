/*
 * Binds each grade into a grid cell by its grade_name, and holds the select() styling that this
 * grid and the class grid both call, so a selected cell looks the same in either grid.
 */
package com.school.schoolpassjs.model.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.AddTeacherBean

/**
 * The grade grid of the teacher-identity screens; the grade whose isBoos is set shows selected.
 */
class AddGradeAdapter(data: List<AddTeacherBean.Data.Grade>) :
    BaseQuickAdapter<AddTeacherBean.Data.Grade, BaseViewHolder>(R.layout.add_grade_rv_item_layout, data) {

    override fun convert(helper: BaseViewHolder?, item: AddTeacherBean.Data.Grade?) {
        helper!!.setText(R.id.grade_content, item!!.grade_name)
        select(helper, item.isBoos)
    }
}

/** Shared by the grade and class grids: blue with white text when selected. */
internal fun select(helper: BaseViewHolder, selected: Boolean) {
    // Both the background and the text colour are set on every bind, in both branches, because a
    // recycled cell would otherwise keep the look of the item it showed before.
    helper.getView<TextView>(R.id.grade_content)
        .setBackgroundResource(if (selected) R.drawable.item_selected_bg else R.drawable.item_select_bg)
    helper.setTextColor(R.id.grade_content, ContextCompat.getColor(helper.itemView.context, if (selected) R.color.white else R.color.black))
}
