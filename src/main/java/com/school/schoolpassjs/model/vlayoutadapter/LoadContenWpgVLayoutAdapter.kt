/*
 * Shows one section of a vlayout list whose single row holds a nested four-column grid of student
 * names taken from data. Tapping a name opens BannerActivity with that student's id, subid and
 * time. The parent DelegateAdapter gets its layout from the layoutHelper passed in, and each bind
 * rebuilds the grid's adapter from data.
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
 * data fills the grid, while time and subid are only passed on as extras when a name is tapped.
 */
class LoadContenWpgVLayoutAdapter(
    var context: Context,
    var layoutHelper: LayoutHelper,
    var data: List<JszyJsUploadBean.Data.Wpg>,
    var time: String,
    var subid: String
) : DelegateAdapter.Adapter<LoadContenWpgVLayoutAdapter.TitleBackViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.load_content_v_layout, parent, false)
        return TitleBackViewHolder(view)
    }

    /**
     * Always one row, because the whole list lives inside the nested RecyclerView.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Returns the helper given to the constructor, so the caller decides how this section is
     * placed.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper;
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {
        // Four names per row, so 6 students give a row of 4 and a row of 2.
        holder.work_main_reminder_upload_wsc_rv.layoutManager =
            GridLayoutManager(context, 4)
        // The spacing decoration is added only once, so a rebound holder keeps a single 20 spacing.
        if (holder.work_main_reminder_upload_wsc_rv.itemDecorationCount == 0) {
            holder.work_main_reminder_upload_wsc_rv.addItemDecoration(
                GridSpacingItemDecoration(
                    20,
                    20,
                    false
                )
            ) //每个Item间的距离
        }

        // Names are copied in data order, so grid position n matches data[n]. An empty data list
        // gives an empty grid.
        var datas = mutableListOf<String>()

        data.forEach {
            datas.add(it.student_name)
        }

        var reminderUploadAdaptyer = ReminderUploadAdaptyer(datas)
        // position is the nested grid's position and indexes data through the order match above.
        reminderUploadAdaptyer.setOnItemClickListener { adapter, view, position ->

            context.startActivity(
                Intent(
                    context,
                    BannerActivity::class.java
                ).putExtra("student_id", "${data[position].student_id}")
                    .putExtra("subject_id", subid).putExtra("time",time)
            )


        }
        // A new adapter is set on every bind, so changes to data appear after a rebind.
        holder.work_main_reminder_upload_wsc_rv.adapter =
            reminderUploadAdaptyer
    }

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once per created holder, so later binds reuse the same nested grid.
         */
        var work_main_reminder_upload_wsc_rv: RecyclerView =
            itemView.findViewById(R.id.work_main_reminder_upload_wsc_rv)
    }
}
