/*
 * One call configures and loads: it enables JavaScript and DOM storage, lays pages out at their
 * viewport width zoomed out to fit, and sets a plain WebViewClient. The activity title becomes the
 * url itself.
 */
package com.school.schoolpassjs.util

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Sets up a WebView for the app's server pages (JavaScript on, links stay in the view) and loads
 * the url.
 */
object WebViewUtils {

    @SuppressLint("SetJavaScriptEnabled")
    fun initSetting(webView: WebView, url: String, activity: Activity) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        webView.webViewClient = WebViewClient()
        activity.title = url
        webView.loadUrl(url)
    }
}
