/*
 * Provides a one-row title section for a VirtualLayout list, showing a title with a count beside
 * it. Both values are plain strings given at construction and written into the two TextViews on
 * each bind. The caller's LayoutHelper controls where the row is placed.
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

class LoadTitleVLayoutAdapter(
    var context: Context,
    var layoutHelper: LayoutHelper,
    var title: String,
    var number: String,
) : DelegateAdapter.Adapter<LoadTitleVLayoutAdapter.TitleBackViewHolder>() {

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var load_title:TextView = itemView.findViewById(R.id.load_title)
        var load_title_number:TextView = itemView.findViewById(R.id.load_title_number)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        return TitleBackViewHolder(
            LayoutInflater.from(context).inflate(R.layout.load_title_v_layout, parent, false))
    }

    /**
     * Exactly one row, since title and number are single values rather than a list.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {

        holder.load_title.text =title
        // The count is wrapped in parentheses exactly as given; for example, number "12" shows
        // "(12)" and an empty string shows "()".
        holder.load_title_number.text ="($number)"
    }
}
