/*
 * Supplies a single-row header section for a vlayout DelegateAdapter list that shows a label next
 * to a count in parentheses. The row count is fixed at one, and the caller's LayoutHelper decides
 * where and how the section is laid out.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R

/**
 * numberType is the label and numbers is the count. Both are read only when the row is bound, so
 * changing them takes effect on the next bind.
 */
class RightTitleAdapter(var context: Context, var layoutHelper: LayoutHelper, var numberType: String, var numbers: Int) : DelegateAdapter.Adapter<RightTitleAdapter.TitleBackViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.student_right_error_title, parent, false)
        return TitleBackViewHolder(view)
    }

    override fun getItemCount() = 1

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {
        holder.right_title_name.text = numberType
        // Wraps the count in parentheses, so numbers = 7 shows "(7)".
        holder.right_title_number.text="($numbers)"
    }

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var right_title_name: TextView =itemView.findViewById(R.id.right_title_name)
        var right_title_number:TextView=itemView.findViewById(R.id.right_title_number)
    }
}
