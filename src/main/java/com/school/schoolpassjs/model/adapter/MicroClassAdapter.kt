/*
 * Binds question items to rows. Each row shows the order number, the question HTML (images loaded
 * through HtmlImageGetter), the video count and the video length. Tapping a row starts
 * ReadyRecordActivity with the item id as the "id" extra. When the mutable key is non-empty, every
 * occurrence of it in the question text is wrapped in a blue font tag before rendering.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.MicroClassJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.ReadyRecordActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

class MicroClassAdapter(context: Activity, data: List<MicroClassJson.ListBean>) :
    BaseQuickAdapter<MicroClassJson.ListBean, BaseViewHolder>(R.layout.item_micro_class, data) {
    var context: Activity = context
    var key: String = ""

    override fun convert(helper: BaseViewHolder?, item: MicroClassJson.ListBean?) {
        helper ?: return
        item!!

        val tv_num = helper.getView<TextView>(R.id.tv_num)
        tv_num.text = "${item.xt_order}、"

        val tv_text = helper.getView<TextView>(R.id.tv_text)
        val ask = "<font color=\"#2EA5FF\">".plus(key).plus("</font>")
        val xt_ask = item.xt_ask.replace(key, ask)
        // An empty key renders the unmodified xt_ask, and the replaced text is ignored.
        if ("" == key) {
            tv_text.text = Html.fromHtml(
                item.xt_ask, HtmlImageGetter(context, tv_text), null
            )
        } else {
            tv_text.text = Html.fromHtml(
                xt_ask, HtmlImageGetter(context, tv_text), null
            )
        }

        val tv_count = helper.getView<TextView>(R.id.tv_count)
        tv_count.text = item.video_count.toString()

        val tv_len = helper.getView<TextView>(R.id.tv_len)
        tv_len.text = item.video_len

        // A new listener is set on each bind, so a recycled holder always opens the item it
        // currently shows.
        helper.itemView.onClick {
            val intent = Intent(context, ReadyRecordActivity::class.java)
            intent.putExtra("id", item.id)
            context.startActivity(intent)
        }
    }
}
