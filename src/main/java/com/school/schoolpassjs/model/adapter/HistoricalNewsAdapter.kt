/*
 * Lists past messages with title and time, renders message_content as rich text into
 * historical_content, and lets a tap on the row show or hide that text. The open state is the
 * content view's own visibility. The label switches between 收起 (collapse) and 查看 (view), and the
 * triangle icon switches along with it.
 */
package com.school.schoolpassjs.model.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HistoricalNewsBean
import com.zzhoujay.richtext.RichText
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class HistoricalNewsAdapter : BaseQuickAdapter<HistoricalNewsBean.Data, BaseViewHolder> {

    constructor(data:MutableList<HistoricalNewsBean.Data>):super(R.layout.historical_news_item_layout,data)

    override fun convert(helper: BaseViewHolder?, item: HistoricalNewsBean.Data?) {
        helper!!.setText(R.id.historical_title, item!!.message_title)
            .setText(R.id.historical_time, item.creatime)

        try {
            // Null or empty content skips rendering entirely; any exception thrown by RichText is
            // only printed, so the click handler below is still attached.
            if (item.message_content!=null&&item.message_content.length>0){
                RichText.from(item.message_content.toString()).singleLoad(false)
                    .into(helper.getView(R.id.historical_content))
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }

        // Any visibility other than VISIBLE is treated as hidden, so one tap shows the content and
        // the next hides it.
        helper.getView<View>(R.id.historical_ll).onClick {
            if (helper.getView<TextView>(R.id.historical_content).visibility != View.VISIBLE) {
                helper.getView<TextView>(R.id.historical_content).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.historical_tv).text = "收起"
                helper.getView<ImageView>(R.id.historical_img).imageResource = R.mipmap.sanjiao1
            } else {
                helper.getView<TextView>(R.id.historical_content).visibility = View.GONE
                helper.getView<TextView>(R.id.historical_tv).text = "查看"
                helper.getView<ImageView>(R.id.historical_img).imageResource = R.mipmap.sanjiao
            }
        }
    }
}
