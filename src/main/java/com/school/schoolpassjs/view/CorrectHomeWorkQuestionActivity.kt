/*
 * Shows one homework question whose HTML arrives in the "title" intent extra. viewSetData renders
 * it into tv_title, with images fetched by HtmlImageGetter; if the extra is missing or empty, it
 * shows a toast and closes. The back row just finishes the screen.
 */
package com.school.schoolpassjs.view

import android.text.Html

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.util.HtmlImageGetter

import kotlinx.android.synthetic.main.activity_correct_home_work_question.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class CorrectHomeWorkQuestionActivity : JxtJzAct() {

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_question
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this) //初始化
                .barColor(R.color.theme_color) //顶部颜色
                .statusBarDarkFont(false) //顶部字体颜色
                .init()
    }

    override fun viewSetData() {
        var titles = intent.getStringExtra("title")
        // This check must return before rendering, because Html.fromHtml would otherwise get a
        // null source.
        if (titles == null || titles.equals("")) {
            toast("没有题目")
            finish()
            return
        }
        // tv_title is passed to the image getter as well, so images loaded later can be drawn into
        // that same view.
        tv_title.text = Html.fromHtml(titles, HtmlImageGetter(getContext(), tv_title), null)
    }

    override fun viewEvent() {
        ll_back.onClick {
            finish()
        }
    }

}
