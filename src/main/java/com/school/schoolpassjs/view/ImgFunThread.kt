/*
 * Calls NetVideo.getNetVideoBitmap for the media URL on this background thread. If a bitmap comes
 * back, Glide loads it into the image view on the UI thread, because views may only be touched
 * there, with a corner radius of 10 and center crop. A null result leaves the view unchanged.
 */
package com.school.schoolpassjs.view

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.school.schoolpassjs.util.NetVideo

internal class ImgFunThread(
    private val face: MyFaceImpl,
    private val dp: String,
    private val imageView: ImageView
) : Thread() {
    override fun run() {
        val netVideoBitmap = NetVideo.getNetVideoBitmap(dp)
        if (netVideoBitmap != null) {
            val roundedCorners = RoundedCorners(10)
            val options = RequestOptions.bitmapTransform(roundedCorners)
            face.activity.runOnUiThread {
                Glide.with(face.activity.context).load(netVideoBitmap).apply(options).centerCrop().into(imageView)
            }
        }
    }
}
