/*
 * Shows a single header row in a VirtualLayout list whose only changing content is the subject
 * name, written into course_tv on bind. Where the row sits comes from the LayoutHelper the caller
 * passes in.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R

class LoadHeadVLayoutAdapter(
    var context: Context,
    var layoutHelper: LayoutHelper,
    var subjectName: String
) : DelegateAdapter.Adapter<LoadHeadVLayoutAdapter.TitleBackViewHolder>() {

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var course_ll: LinearLayout = itemView.findViewById(R.id.course_ll)
        var course_tv: TextView = itemView.findViewById(R.id.course_tv_s)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        return TitleBackViewHolder(
            LayoutInflater.from(context).inflate(R.layout.load_head_v_layout, parent, false)
        )
    }

    /**
     * Always one header row whatever the data, and rebinding after subjectName changes updates the
     * text.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {

        // Set on every bind, so a recycled holder always shows the current subjectName.
        holder.course_tv.text=subjectName
    }
}
