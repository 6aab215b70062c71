/*
 * Shows one fixed title row inflated from work_content_xz_yy_title_layout. It takes no data, so
 * the holder keeps no view references and binding leaves the view as inflated.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R

class ListYyTitleLayoutAdapter(

    var context: Context,
    var layoutHelper: LayoutHelper

) : DelegateAdapter.Adapter<ListYyTitleLayoutAdapter.ListXzTitleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListXzTitleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.work_content_xz_yy_title_layout, parent, false)

        return ListXzTitleViewHolder(view)
    }

    /**
     * Always one row, placed by the helper that onCreateLayoutHelper returns, which is the one
     * given in the constructor.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }



    override fun onBindViewHolder(holder: ListXzTitleViewHolder, position: Int) {




    }


    inner class ListXzTitleViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    }

}
