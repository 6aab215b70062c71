/*
 * Binds each class entry to a row of the class_grad_rv_item layout, showing its bj text and
 * picking a green or gray rounded background from its isBoo flag, so a row's look changes only
 * when that flag changes and the row is bound again.
 */
package com.school.schoolpassjs.model.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean

class HomeWorkClassGradAdapter(data: MutableList<JszyTeacherBjBean.Data>) :
    BaseQuickAdapter<JszyTeacherBjBean.Data, BaseViewHolder>(R.layout.class_grad_rv_item, data) {
    override fun convert(helper: BaseViewHolder?, item: JszyTeacherBjBean.Data?) {
        // Both helper and item are force-unwrapped, so a null holder or entry throws here.
        helper!!.setText(R.id.class_grad_tv, item!!.bj)
        if (item.isBoo) {
            helper.getView<TextView>(R.id.class_grad_tv).setBackgroundResource(R.drawable.shape_radius3_green_s)
        } else {
            helper.getView<TextView>(R.id.class_grad_tv).setBackgroundResource(R.drawable.shape_radius3_gray_s_cc)
        }
    }
}
