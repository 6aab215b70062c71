/*
 * Shows a list of plain strings, one per row, each written into grade_content.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R

class ReminderUploadAdaptyer(data:MutableList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.add_grade_rv_item_layout,data){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.grade_content,item)
    }
}
