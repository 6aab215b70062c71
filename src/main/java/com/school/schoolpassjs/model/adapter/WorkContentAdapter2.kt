/*
 * Binds each homework question into a card that shows its number and its rich-text question body,
 * and opens LookInfoActivity when the card or the body is tapped. BaseQuickAdapter calls convert
 * once per bound row. convert sets the title, renders xt_ask with RichText, and sets two click
 * handlers that send the same item fields as intent extras.
 */
package com.school.schoolpassjs.model.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkListBean
import com.school.schoolpassjs.view.LookInfoActivity
import com.zzhoujay.richtext.RichText
import org.jetbrains.anko.sdk27.coroutines.onClick

class WorkContentAdapter2(var context: Context, data: List<JszyJsHomeWorkListBean.Data>) :
    BaseQuickAdapter<JszyJsHomeWorkListBean.Data, BaseViewHolder>(
        R.layout.job_content_rv_item_layout_2,
        data
    ) , View.OnClickListener{

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder?, item: JszyJsHomeWorkListBean.Data?) {
        // The title is set only when xt_order is present. toInt() turns an order of 3 into "第3题".
        if (item!!.xt_order != null) {
            helper!!.setText(R.id.job_content_title_tv, "第" + item.xt_order!!.toInt() + "题")
        }

        // When xt_ask is null, nothing is written into the body TextView. singleLoad(false) lets
        // more than one RichText load run at the same time.
        if (item.xt_ask != null) {
            RichText.from(item.xt_ask).singleLoad(false)
                .into(helper!!.getView<TextView>(R.id.job_content_content_2))
        }

        // 试题区域
        helper!!.getView<View>(R.id.job_content_ll).onClick {
            // homework_id and pt_order are passed as strings through toString(), while the other
            // extras are passed as they are.
            context.startActivity(Intent(context, LookInfoActivity::class.java)
                .putExtra("school",item.school)
                .putExtra("class",item.`class`)
                .putExtra("grade",item.grade)
                .putExtra("time",item.time)
                .putExtra("subid",item.subid)
                .putExtra("homework_id",item.homework_id.toString())
                .putExtra("pt_order",item.pt_order.toString()))
        }

        // The body TextView gets its own handler with the same intent, so a tap on the rendered
        // question also opens the details screen.
        helper!!.getView<View>(R.id.job_content_content_2).onClick {
            context.startActivity(Intent(context, LookInfoActivity::class.java)
                .putExtra("school",item.school)
                .putExtra("class",item.`class`)
                .putExtra("grade",item.grade)
                .putExtra("time",item.time)
                .putExtra("subid",item.subid)
                .putExtra("homework_id",item.homework_id.toString())
                .putExtra("pt_order",item.pt_order.toString()))
        }



    }

    override fun onClick(v: View?) {

    }


}
