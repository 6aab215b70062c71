/*
 * Fills each call-record row with the name, start time and length. It then sets the arrow's
 * visibility from the record's type and the name colour from is_to.
 */
package com.school.schoolpassjs.model.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.PhoneRecordInfoJson

class RecordsAdapter(data:MutableList<PhoneRecordInfoJson.Data>):
    BaseQuickAdapter<PhoneRecordInfoJson.Data, BaseViewHolder>(R.layout.item_phone_record,data){

    override fun convert(helper: BaseViewHolder?, item: PhoneRecordInfoJson.Data?) {
        helper?.setText(R.id.tv_record_name,item?.uname)
            ?.setText(R.id.tv_record_date,item?.stime)
            ?.setText(R.id.tv_record_period,item?.len)
        // Type 1 shows the arrow and type 2 hides it. Any other value, or a null item, leaves the
        // arrow as the view last had it.
        when(item?.type){
            1->helper?.setVisible(R.id.img_arrow_rl,true)
            2->helper?.setVisible(R.id.img_arrow_rl,false)
        }
        //判断是否未接通
        when (item?.is_to){
            // A value of 2 makes the name red and hides the length. Any other value, null
            // included, sets the name back to lightBlack and shows the length.
            2->{
                helper?.setTextColor(R.id.tv_record_name, ContextCompat.getColor(helper.itemView.context,R.color.color_EE0101))
                helper?.setVisible(R.id.tv_record_period,false)
            }else->{
                helper?.setTextColor(R.id.tv_record_name, ContextCompat.getColor(helper.itemView.context,R.color.lightBlack))
                helper?.setVisible(R.id.tv_record_period,true)
            }
        }
    }
}
