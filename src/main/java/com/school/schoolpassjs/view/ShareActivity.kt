/*
 * Shows the share layout without loading any data, and its back image only closes the activity.
 */
package com.school.schoolpassjs.view

import android.widget.ImageView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct

import org.jetbrains.anko.sdk27.coroutines.onClick

class ShareActivity : JxtJzAct() {


    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun viewSetData() {

    }

    override fun viewEvent() {
        findViewById<ImageView>(R.id.back_imgs).onClick {
            finish()
        }
    }
}
