/*
 * Lists chapter and lecture entries by lxc_name and shows a divider under every row except the
 * last one.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.WorkBookJson

/**
 *教材作业本的章、讲
 */
class WorkBookAdapter2(var context: Context, data:MutableList<WorkBookJson.Data>): BaseQuickAdapter<WorkBookJson.Data, BaseViewHolder>(R.layout.dialog_subject_rv_item_layout4,data){
    override fun convert(helper: BaseViewHolder?, item: WorkBookJson.Data?) {
        // A null helper binds nothing, while a null item throws at the forced non-null access.
        if(helper!=null){
            helper.setText(R.id.subject_tv, item!!.lxc_name)
            val indexOf = helper.adapterPosition
            // the last row hides its divider line
            if ((data.size - 1) == indexOf){
                helper.getView<TextView>(R.id.tv_line).visibility=View.GONE
                helper.setText(R.id.subject_tv, item.lxc_name)
            }else{
                // The divider is restored here because a recycled view may previously have been
                // the last row.
                helper.getView<TextView>(R.id.tv_line).visibility=View.VISIBLE
            }
        }



    }
}
