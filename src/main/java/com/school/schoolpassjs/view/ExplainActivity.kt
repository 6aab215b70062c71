/*
 * Shows a static explanation page: it sets the title text and closes the screen when the back
 * image is tapped.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import kotlinx.android.synthetic.main.activity_explain.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 说明
 **/
class ExplainActivity : JxtJzAct() {
    override fun getLayoutId(): Int = R.layout.activity_explain

    override fun viewSetData() {
        yk_title_tv.text = "说明"
        yk_back_img.onClick { finish() }
    }

    override fun viewEvent() {

    }
}
