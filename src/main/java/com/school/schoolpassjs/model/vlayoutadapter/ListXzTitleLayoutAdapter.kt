/*
 * Shows one title row whose text view displays the name of the TxName group given in the
 * constructor. The holder finds the view once, and each bind writes the name into it.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkBean

class ListXzTitleLayoutAdapter(

    var context: Context,
    var layoutHelper: LayoutHelper,
    var txName: JszyJsHomeWorkBean.Data.TxName
) : DelegateAdapter.Adapter<ListXzTitleLayoutAdapter.ListXzTitleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListXzTitleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.work_content_xz_title_layout, parent, false)

        return ListXzTitleViewHolder(view)
    }

    /**
     * Always one row, so each group needs its own adapter instance to get its own title.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }


    override fun onBindViewHolder(holder: ListXzTitleViewHolder, position: Int) {
        holder.timu_tv.text = txName.name


    }

    inner class ListXzTitleViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * This is looked up from itemView, the holder's root, which is the same view that was
         * passed in as item.
         */
        val timu_tv = itemView.findViewById<TextView>(R.id.timu_tv)
    }

}
