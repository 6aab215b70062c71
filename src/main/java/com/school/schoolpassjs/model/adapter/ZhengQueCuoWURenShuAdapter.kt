/*
 * Shows each CorrectNumberData.CorrectNumberRen as one row of zhengque_cuowu_renshu_rv_layout,
 * with BaseQuickAdapter inflating the rows and calling convert once per item.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectNumberData

/**
 * 正确错误人数
 */
class ZhengQueCuoWURenShuAdapter(data: List<CorrectNumberData.CorrectNumberRen>) : BaseQuickAdapter<CorrectNumberData.CorrectNumberRen, BaseViewHolder>(
  R.layout.zhengque_cuowu_renshu_rv_layout,data){
    override fun convert(helper: BaseViewHolder?, item: CorrectNumberData.CorrectNumberRen?) {
        // A null helper or item throws a NullPointerException through the !! assertions.
        with(helper!!){
            setText(R.id.zhengque_cuowu_renshu_tv,item!!.ren)
        }
    }


}
