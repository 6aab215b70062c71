/*
 * Binds each correction-status group to a row that shows its title and count, colours a badge by
 * that title, and nests a four-column grid of the group's entries inside the row. The school,
 * class_, grade, time and subid values from the constructor are kept for the adapter's lifetime.
 * They are copied into the intent that opens CorrectionActivity when an entry in the "未批改" group
 * is tapped.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectNumberData
import com.school.schoolpassjs.view.CorrectionActivity

class StudentListAdapter(var context: Context, data: List<CorrectNumberData>, var school: String, var class_: String, var grade: String, var time: String, var subid:String) : BaseQuickAdapter<CorrectNumberData, BaseViewHolder>(R.layout.correct_munber_rv_item_layout, data) {
    override fun convert(helper: BaseViewHolder?, item: CorrectNumberData?) {
        // Both helper and item are forced non-null, so a null either one throws here. numberRen is
        // wrapped in parentheses, so 12 shows as "(12)".
        helper!!.setText(R.id.right_title_name, item!!.title)
                .setText(R.id.right_title_number, "(" + item.numberRen + ")")

        // Only these three titles set a background, and "批改中" and "未批改" share the red shape. Any
        // other title sets nothing on the badge.
        when (item.title) {
            "批改完成" -> helper.getView<TextView>(R.id.zhengque_and_cuowu_renshu_tv).setBackgroundResource(R.drawable.shape_radius3_green_s)
            "批改中" -> helper.getView<TextView>(R.id.zhengque_and_cuowu_renshu_tv).setBackgroundResource(R.drawable.shape_gradient_red4)
            "未批改" -> helper.getView<TextView>(R.id.zhengque_and_cuowu_renshu_tv).setBackgroundResource(R.drawable.shape_gradient_red4)
        }
        helper.getView<RecyclerView>(R.id.zhengque_and_cuowu_rv).apply {
            layoutManager = GridLayoutManager(this@StudentListAdapter.context, 4)
            // A new inner adapter is built on every bind, so its click listener captures the item
            // currently bound to this row.
            adapter = ZhengQueCuoWURenShuAdapter(item.list).apply {
                setOnItemClickListener { _, _, position ->
                    if (item.title == "未批改"){
                        // The entry at the clicked position supplies its imgurl under the
                        // student_id key, alongside the stored school and class values.
                        this@StudentListAdapter.context.startActivity(Intent(this@StudentListAdapter.context, CorrectionActivity::class.java)
                                .putExtra("school", school)
                                .putExtra("grade", grade)
                                .putExtra("class", class_)
                                .putExtra("time", time)
                                .putExtra("subid", subid)
                                .putExtra("student_id", data[position].imgurl))
                    }
                }

            }
        }

        item.list
    }


}
