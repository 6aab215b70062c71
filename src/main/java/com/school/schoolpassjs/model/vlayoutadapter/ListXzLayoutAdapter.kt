/*
 * Supplies one row whose layout holds a vertical RecyclerView for a group of homework items. The
 * constructor takes the item list, a flag and an ExercisesCallBack, and init copies the callback
 * into backss. Binding only gives the nested list a LinearLayoutManager.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkBean

class ListXzLayoutAdapter(
    var context: Context,
    var layoutHelper: LayoutHelper,
    var data: List<JszyJsHomeWorkBean.Data.TxName.Li>,
    back: ExercisesCallBack,
    var isboos: Boolean
) : DelegateAdapter.Adapter<ListXzLayoutAdapter.ListXzLayoutViewHolder>() {

    var backss: ExercisesCallBack

    init {
        backss = back
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListXzLayoutViewHolder {

        val it = LayoutInflater.from(context).inflate(R.layout.work_content_xz_layout, parent, false)

        return ListXzLayoutViewHolder(it)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }


    override fun onBindViewHolder(holder: ListXzLayoutViewHolder, position: Int) {

        // Each bind replaces any earlier layout manager with a new LinearLayoutManager.
        holder.work_content_xz_rv.layoutManager = LinearLayoutManager(context)

    }

    /**
     * These are hooks the host implements: albumBack takes a position, while numberCorrectWrong
     * and yyBack take a ti_id.
     */
    interface ExercisesCallBack {

        fun albumBack(position: Int)

        fun numberCorrectWrong(ti_id: Int)


        fun yyBack(ti_id: Int)
    }

    inner class ListXzLayoutViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var work_content_xz_rv = item.findViewById<RecyclerView>(R.id.work_content_xz_rv)


    }

}
