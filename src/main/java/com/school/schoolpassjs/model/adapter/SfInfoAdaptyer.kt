/*
 * Lists a teacher's class assignments. It also registers the modify and delete icons as child
 * click targets, which the adapter's item-child click listener receives.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.SfInfo

class SfInfoAdaptyer(var context: Context,
                     data:MutableList<SfInfo.Teacher.Sf>):BaseQuickAdapter<SfInfo.Teacher.Sf,BaseViewHolder>(R.layout.sf_info_rv_item_layout,data){

    var datas = data

    override fun convert(helper: BaseViewHolder?, item: SfInfo.Teacher.Sf?) {
        with(helper!!){
            // Takes the first two characters of grade_name and adds class_name, so "ABCD" and "5"
            // give "AB5". grade_name needs at least two characters or substring throws.
            setText(R.id.grad_tv,item!!.grade_name.substring(0,2)+item!!.class_name)
                .setText(R.id.headmaster_tv, headerFun(item!!.header))
                .setText(R.id.course_tv,item!!.subject_name)
                .addOnClickListener(R.id.modify_img)
                .addOnClickListener(R.id.delete_img)
        }
    }

    private fun headerFun(header:String?):String{
        // Only the exact string "1" gives 是. Null and every other value give 否.
        return if (header == "1"){"是"}else{"否"}
    }
}
