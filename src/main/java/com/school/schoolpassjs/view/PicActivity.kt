/*
 * Displays one image, whose address comes from the "imgUrl" intent extra, in a PhotoView fixed to
 * the display width. Gestures stay disabled until Glide has decoded the bitmap; then the bitmap is
 * set and gestures are enabled. The back button only closes the screen.
 */
package com.school.schoolpassjs.view

import android.graphics.Bitmap
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import kotlinx.android.synthetic.main.activity_pic.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PicActivity: JxtJzAct() {


    override fun getLayoutId() = R.layout.activity_pic

    override fun viewSetData() {

        photo_view_s.disenable()
        // Setting the minimum and maximum width to the same display width pins the view to the
        // screen width, and adjustViewBounds later lets its height follow the image's aspect
        // ratio.
        photo_view_s.minimumWidth = windowManager.defaultDisplay.width
        photo_view_s.maxWidth = windowManager.defaultDisplay.width
        val imgUrl = intent.getStringExtra("imgUrl")
        Glide.with(this)
                .asBitmap()
                .load(imgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        photo_view_s.setImageBitmap(resource)
                        photo_view_s.setAdjustViewBounds(true)
                        photo_view_s.enable()
                    }
                })
    }

    override fun viewEvent() {
        yk_back_img.onClick {
            finish()
        }
    }
}
