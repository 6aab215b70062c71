/*
 * Shows one row per subject with its name and three counts, taken from xzt, tkt and zgt.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJszyBean

class WorkMainAdapter(data: List<JszyJszyBean.Data.Sub>) :BaseQuickAdapter<JszyJszyBean.Data.Sub,BaseViewHolder>(
R.layout.work_main_rv_item_layout,
data) {

    override fun convert(helper: BaseViewHolder?, item: JszyJszyBean.Data.Sub?) {
        // The counts go into their views through toString(): xzt into ysc_number, tkt into
        // wpg_number and zgt into wsc_number.
        helper!!.setText(R.id.work_main_title_tv, item!!.sub)
            .setText(R.id.work_main_ysc_number, item.xzt.toString())
            .setText(R.id.work_main_wpg_number, item.tkt.toString())
            .setText(R.id.work_main_wsc_number, item.zgt.toString())
    }
}
