/*
 * Supplies a one-row header section for a vlayout DelegateAdapter list whose only behaviour is a
 * back control. A tap on that control is handed to the CallBack given at construction, so the
 * owning screen decides what going back means. The caller's LayoutHelper controls placement.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class TitleRightErrorAdapter(var context: Context, var layoutHelper: LayoutHelper, var call: CallBack) : DelegateAdapter.Adapter<TitleRightErrorAdapter.TitleBackViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.student_right_error_head, parent, false)
        return TitleBackViewHolder(view)

    }

    override fun getItemCount() = 1

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {
        // The listener is set again on each bind, replacing the earlier one. It reads call when
        // tapped, so assigning a new CallBack takes effect on the next tap.
        holder.work_number_correct_wrong_back.onClick {
            call.back()
        }
    }

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var work_number_correct_wrong_back: LinearLayout = itemView.findViewById(R.id.work_number_correct_wrong_back)

    }

    interface CallBack {
        fun back()
    }
}
