/*
 * Shows one image in full view: Glide loads the address from the url intent extra into the image
 * view, and the back control finishes the activity.
 */
package com.school.schoolpassjs.view

import com.bumptech.glide.Glide
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct

import kotlinx.android.synthetic.main.activity_big_image.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 大图浏览
 */
class BigImageActivity : JxtJzAct() {

    override fun getLayoutId(): Int = R.layout.activity_big_image

    override fun viewSetData() {

        ll_back.onClick {
            finish()
        }
        val url = intent.getStringExtra("url")
        //显示
        Glide.with(this)
            .load(url)
            .into(elect_body_im)
    }

    override fun viewEvent() {
        //手势放大/缩小 监听在 photoView中

    }

}
