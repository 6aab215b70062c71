/*
 * Lists homework title entries. The entry whose isBoo flag is set gets the linc background colour,
 * and the rest get white.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkTitleBean

class SubJectAdapter3(var context: Context,data:MutableList<JszyJsHomeWorkTitleBean.Data>): BaseQuickAdapter<JszyJsHomeWorkTitleBean.Data, BaseViewHolder>(R.layout.dialog_subject_rv_item_layout3,data){
    override fun convert(helper: BaseViewHolder?, item: JszyJsHomeWorkTitleBean.Data?) {
        // lxc_name and ml_name_str are joined with no separator, so "A" and "B" show as "AB".
        helper!!.setText(R.id.zj_tv, "${item!!.lxc_name}${item.ml_name_str}")
        // Each branch sets the background, so a recycled row never carries over another entry's
        // highlight.
        if(item.isBoo){
            helper.getView<View>(R.id.zj_ll).setBackgroundResource(R.color.linc)
        }else{
            helper.getView<View>(R.id.zj_ll).setBackgroundResource(R.color.white)
        }

    }

}
