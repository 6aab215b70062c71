/*
 * Shows one web page under a title bar: viewSetData finds the title and WebView in the layout
 * named by getLayoutId, sets a fixed title and loads the page, while viewEvent makes the back
 * arrow finish the activity.
 */
package com.school.schoolpassjs.view

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.util.WebViewUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 标记进度
 */
class MarkingProgressWebActivity:JxtJzAct(){
    override fun getLayoutId(): Int {
        return R.layout.activity_marking_progress_web
    }

    override fun viewSetData() {
        val yk_title_tv = findViewById<TextView>(R.id.yk_title_tv)
        val web_view = findViewById<WebView>(R.id.web_view)
        yk_title_tv.text="王小明"
        // WebViewUtils gets the WebView, a fixed address string and this activity, and handles
        // both its settings and the page load.
        WebViewUtils.initSetting(web_view,"http:www.baidu.com",this)
    }

    override fun viewEvent() {
        val yk_back_img = findViewById<ImageView>(R.id.yk_back_img)
        yk_back_img.onClick {
            finish()
        }
    }
}
