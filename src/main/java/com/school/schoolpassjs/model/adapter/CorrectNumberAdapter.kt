/*
 * Lists answer groups, each with a title, a count in parentheses and a nested grid of its list
 * entries. The title picks the badge background, and every bind builds a new four-column grid and
 * ZhengQueCuoWURenShuAdapter for that group. Tapping a grid cell opens BannerActivity with that
 * cell's imgurl as student_id, plus the subid and time given to this adapter.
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
import com.school.schoolpassjs.view.BannerActivity

class CorrectNumberAdapter(
    var context: Context,
    data: MutableList<CorrectNumberData>,
    var subid: String,
    var time: String
) :
    BaseQuickAdapter<CorrectNumberData, BaseViewHolder>(R.layout.correct_munber_rv_item_layout, data) {
    override fun convert(helper: BaseViewHolder?, item: CorrectNumberData?) {

        // A null holder or item fails here with NullPointerException before anything is bound.
        helper!!
        item!!.let {
            helper.setText(R.id.right_title_name, it.title)
                .setText(R.id.right_title_number, "(${it.numberRen})")
            // Only an exact match with this literal title gets the green background; every other
            // title, including an empty one, gets the red gradient.
            if (it.title == "正确人数") {
                helper.getView<TextView>(R.id.zhengque_and_cuowu_renshu_tv)
                    .setBackgroundResource(R.drawable.shape_radius3_green_s)
            } else {
                helper.getView<TextView>(R.id.zhengque_and_cuowu_renshu_tv)
                    .setBackgroundResource(R.drawable.shape_gradient_red4)
            }
            val zhengque_and_cuowu_rv = helper.getView<RecyclerView>(R.id.zhengque_and_cuowu_rv)
            zhengque_and_cuowu_rv.layoutManager = GridLayoutManager(context, 4)
            val zhengQueCuoWURenShuAdapter = ZhengQueCuoWURenShuAdapter(it.list)
            // The tapped cell is read from the nested adapter's data at position and cast to
            // CorrectNumberData.CorrectNumberRen, so an entry of another type throws
            // ClassCastException.
            zhengQueCuoWURenShuAdapter.setOnItemClickListener { _, _, position ->
                context.startActivity(
                    Intent(
                        context,
                        BannerActivity::class.java
                    ).putExtra("student_id", (zhengQueCuoWURenShuAdapter.data[position] as CorrectNumberData.CorrectNumberRen).imgurl).putExtra("subject_id",subid).putExtra("time",time)
                )
            }
            zhengque_and_cuowu_rv.adapter = zhengQueCuoWURenShuAdapter
            it.list
        }

    }
}
