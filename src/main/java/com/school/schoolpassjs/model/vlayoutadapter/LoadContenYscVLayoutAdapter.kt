/*
 * Renders one VirtualLayout section that holds a nested four-column grid of student names taken
 * from the Ysc list, and tapping a name opens BannerActivity for that student. The outer
 * DelegateAdapter reports a single item. Each bind rebuilds the inner ReminderUploadAdaptyer from
 * whatever data holds at that moment, so changes to data show only after the section is rebound.
 * The time and subid values are passed through unchanged as extras.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.adapter.ReminderUploadAdaptyer
import com.school.schoolpassjs.model.bean.JszyJsUploadBean
import com.school.schoolpassjs.util.GridSpacingItemDecoration
import com.school.schoolpassjs.view.BannerActivity

/**
 * @param context 上下文
 * @param layoutHelper 布局的类型
 * @param data : 列表数据
 */
class LoadContenYscVLayoutAdapter(
    var context: Context,
    var layoutHelper: LayoutHelper,
    var data: MutableList<JszyJsUploadBean.Data.Ysc>,
    var time: String,
    var subid:String,
) : DelegateAdapter.Adapter<LoadContenYscVLayoutAdapter.TitleBackViewHolder>() {

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var work_main_reminder_upload_wsc_rv: RecyclerView =
            itemView.findViewById(R.id.work_main_reminder_upload_wsc_rv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        return TitleBackViewHolder(
            LayoutInflater.from(context).inflate(R.layout.load_content_v_layout, parent, false))
    }

    /**
     * One row only, because the whole list lives inside the nested RecyclerView rather than as
     * separate outer items.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Returns the helper the caller supplied, so where this section is placed is decided where the
     * adapter is built.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {

        // The layout manager is set on every bind, four columns wide; the holder gets its
        // GridSpacingItemDecoration (20, 20, no edge) only once.
        holder.work_main_reminder_upload_wsc_rv.layoutManager =
            GridLayoutManager(context, 4)
        if (holder.work_main_reminder_upload_wsc_rv.itemDecorationCount == 0) {
            holder.work_main_reminder_upload_wsc_rv.addItemDecoration(
                GridSpacingItemDecoration(20, 20, false)
            )
        }
        // Names are copied in data order, so inner index i maps back to data[i], and an empty data
        // list gives an empty grid.
        val data1 = mutableListOf<String>()

        data.forEach {
            data1.add(it.student_name)
        }
        val reminderUploadAdaptyer = ReminderUploadAdaptyer(data1)
        // Here position is the tapped cell in the inner grid, not the outer bind position; for
        // example, tapping the third name sends data[2].student_id as a string.
        reminderUploadAdaptyer.setOnItemClickListener { adapter, view, position ->
            context.startActivity(Intent(context, BannerActivity::class.java)
                .putExtra("student_id", data[position].student_id.toString())
                .putExtra("subject_id",subid)
                .putExtra("time",time)
            )
        }
        holder.work_main_reminder_upload_wsc_rv.adapter = reminderUploadAdaptyer


    }
}
