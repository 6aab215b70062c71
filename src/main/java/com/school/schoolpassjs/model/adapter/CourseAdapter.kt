/*
 * Lists a teacher's subjects by name and marks the one whose subject_name equals content with
 * green text and a tick image, while all others get grey text and no image.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyTeacherSubBean

/**
 * content is compared by exact string equality, so every entry sharing that name is marked, and a
 * content that matches none leaves every row grey.
 */
class CourseAdapter(
    var context: Context,
    var content: String,
    data: MutableList<JszyTeacherSubBean.Data>
) : BaseQuickAdapter<JszyTeacherSubBean.Data, BaseViewHolder>(
    R.layout.dialog_course_rv_item_layout, data
) {
    override fun convert(helper: BaseViewHolder?, item: JszyTeacherSubBean.Data?) {

        helper!!
        item!!.let {
            helper.setText(R.id.course_tv, it.subject_name)
            if (content == it.subject_name) {
                helper.setTextColor(R.id.course_tv, ContextCompat.getColor(context, R.color.green_color))
                helper.setImageResource(R.id.course_img, R.mipmap.dui_06)
            } else {
                // The tick image set in the other branch is cleared here, so a recycled view
                // shows no earlier tick.
                helper.setTextColor(R.id.course_tv, ContextCompat.getColor(context, R.color.tv_color_999))
                helper.setImageDrawable(R.id.course_img, null)
            }
        }


    }
}
