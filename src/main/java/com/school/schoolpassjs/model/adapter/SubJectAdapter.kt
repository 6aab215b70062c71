/*
 * Shows each class entry's bj text, and marks entries whose isBoo flag is set with a visible check
 * image and green text.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean

class SubJectAdapter(var context: Context,data:MutableList<JszyTeacherBjBean.Data>): BaseQuickAdapter<JszyTeacherBjBean.Data, BaseViewHolder>(R.layout.dialog_subject_rv_item_layout,data){
    override fun convert(helper: BaseViewHolder?, item: JszyTeacherBjBean.Data?) {
          helper!!.setText(R.id.subject_tv,item!!.bj)
        // Both branches set the image visibility and the text colour, so a recycled row never
        // keeps the previous entry's look. GONE also removes the image's space from the layout.
        if(item.isBoo){
            helper.getView<ImageView>(R.id.subject_dui_img).visibility=View.VISIBLE
            helper.setTextColor(R.id.subject_tv,ContextCompat.getColor(context,R.color.green_color))
        }else{
            helper.getView<ImageView>(R.id.subject_dui_img).visibility=View.GONE
            helper.setTextColor(R.id.subject_tv,ContextCompat.getColor(context,R.color.tv_color_999))
        }
    }
}
