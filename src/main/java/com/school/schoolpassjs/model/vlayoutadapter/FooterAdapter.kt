/*
 * Shows a single footer row with an image; tapping the image asks the host, through
 * StickyTitleBack, to load data again. The host passes its callback in the constructor, and
 * onBindViewHolder attaches it to the image's click handler.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class FooterAdapter(

    var context: Context,
    var layoutHelper: LayoutHelper,
    var back: StickyTitleBack?
) : DelegateAdapter.Adapter<FooterAdapter.TitleBackViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.work_content_footer_vlayout, parent, false)

        return TitleBackViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {
        // back may be null when the adapter is built, but it must be set before the image is
        // tapped, because the handler dereferences it with !! and would throw.
        holder.not_data_img.onClick {

            back!!.notDataNewData()

        }

    }



    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

         val not_data_img = itemView.findViewById<ImageView>(R.id.not_data_img)

    }

    interface StickyTitleBack {
        fun notDataNewData()
    }
}
