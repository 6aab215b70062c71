/*
 * Binds one row of a homework time list, showing the start and end dates, the title and a
 * check-status text. The status text is green when it reads "已批改" and blue otherwise. Each row is
 * numbered from one by its adapter position.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.os.Build
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkTimeJson

import org.jetbrains.anko.textColor

class HomeWorkTimeAdapter(var context:Activity,data: MutableList<HomeWorkTimeJson.Data>)
    : BaseQuickAdapter<HomeWorkTimeJson.Data, BaseViewHolder>(R.layout.item_home_work_time, data){
    override fun convert(helper: BaseViewHolder?, item: HomeWorkTimeJson.Data?) {
        helper?.let {
            val tv_num = it.getView<TextView>(R.id.tv_num)
            val tv_state = it.getView<TextView>(R.id.tv_state)
            val tv_text = it.getView<TextView>(R.id.tv_text)
            val tv_start_time = it.getView<TextView>(R.id.tv_start_time)
            val tv_end_time = it.getView<TextView>(R.id.tv_end_time)
            item?.let{
                tv_start_time.text = item.stime_date
                tv_end_time.text = item.etime_date
                tv_text.text = item.is_check_desc
                tv_state.text = item.title
                // Context.getColor needs API level 23, so on older devices the status keeps its
                // layout colour.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){

                    if("已批改" == item.is_check_desc){
                        tv_text.textColor = mContext.getColor(R.color.color_7ED54A)
                    }else{
                        tv_text.textColor = mContext.getColor(R.color.color_2EA5FF)
                    }
                }




                // Positions count from zero, so the first row shows "1".
                tv_num.text = (helper!!.adapterPosition + 1).toString()
            }
        }
    }
}
