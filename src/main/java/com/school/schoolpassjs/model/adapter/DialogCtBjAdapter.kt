package com.school.schoolpassjs.model.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R

/**
 * The classes of the error summary's class picker, one name a row.
 */
class DialogCtBjAdapter(var activity: Activity, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_ctbj_rv_item_layout, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.dialog_ctbj_tv, item)
    }
}
