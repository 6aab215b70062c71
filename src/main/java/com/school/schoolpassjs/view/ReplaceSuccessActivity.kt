/*
 * Confirmation screen opened after a successful phone change; it sets its title, and both the back
 * image and the confirm button simply finish the activity, returning to whatever screen lies
 * beneath it.
 */
package com.school.schoolpassjs.view

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReplaceSuccessActivity : JxtJzAct() {
    override fun getLayoutId(): Int {
        return R.layout.activity_replace_success
    }

    override fun viewSetData() {
        findViewById<TextView>(R.id.yk_title_tv).text="更换成功"
        findViewById<ImageView>(R.id.yk_back_img).onClick {
            finish()
        }
    }

    override fun viewEvent() {
        findViewById<Button>(R.id.replace_success_btn).onClick {
            finish()
        }
    }
}
