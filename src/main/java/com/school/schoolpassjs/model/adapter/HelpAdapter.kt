/*
 * Shows help entries as collapsible rows: title and creation time are bound at once, and the
 * answer HTML is loaded into a WebView only when the row's arrow is tapped. Whether a row is open
 * is the visibility of help_content_ll, not a field of the bean, so it belongs to the recycled
 * view holder. Each expansion loads the answer again.
 */
package com.school.schoolpassjs.model.adapter

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HelpBean
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class HelpAdapter : BaseQuickAdapter<HelpBean.Data, BaseViewHolder> {

    constructor(data: MutableList<HelpBean.Data>) : super(R.layout.help_rv_item_layout, data)

    @SuppressLint("SetJavaScriptEnabled")
    override fun convert(helper: BaseViewHolder?, item: HelpBean.Data?) {
        // setText returns the holder, which lets the two text bindings chain; a null holder or
        // item throws.
        helper!!.setText(R.id.help_title, item!!.question)
            .setText(R.id.help_time, item.creatime)

        // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so the tap
        // expands with the up arrow; otherwise it collapses with the down arrow.
        helper.getView<View>(R.id.help_img).onClick {
            if (helper.getView<LinearLayout>(R.id.help_content_ll).visibility != View.VISIBLE) {
                helper.getView<ImageView>(R.id.help_img).imageResource = R.mipmap.juxing_up_s
                helper.getView<LinearLayout>(R.id.help_content_ll).visibility = View.VISIBLE
                val web_view = helper.getView<WebView>(R.id.help_content_wb)
                //支持javascript
                val webSettings: WebSettings = web_view.settings
                // JavaScript is turned on for the answer HTML, which is why convert carries the
                // SetJavaScriptEnabled lint suppression; zoom and both zoom control options are
                // turned off.
                webSettings.javaScriptEnabled = true
                // 设置可以支持缩放
                webSettings.setSupportZoom(false)
                // 设置出现缩放工具
                webSettings.builtInZoomControls = false
                //扩大比例的缩放
                webSettings.displayZoomControls = false
                // Base URL against which relative links and images in the answer resolve; the
                // answer is given as UTF-8 HTML with no history URL.
                val urls_heads: String = "https://assets.example"
                web_view.loadDataWithBaseURL(
                    urls_heads,
                    item.answer,
                    "text/html",
                    "utf-8",
                    null
                )
            } else {
                helper.getView<ImageView>(R.id.help_img).imageResource = R.mipmap.juxing_down
                helper.getView<LinearLayout>(R.id.help_content_ll).visibility = View.GONE
            }
        }
    }
}
