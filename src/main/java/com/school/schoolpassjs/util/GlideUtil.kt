/*
 * Loads images from a URL into views through Glide as bitmaps; getCircle adds a placeholder shown
 * while loading and on failure and rounds the corners, while getImg loads the image as is.
 */
package com.school.schoolpassjs.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.school.schoolpassjs.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object GlideUtil {
    fun getCircle(context: Context, url: String, view: ImageView) {

        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).asBitmap()
            .load(url)
            .placeholder(R.mipmap.holder)
            .error(R.mipmap.holder)
            .transform(RoundedCornersTransformation(15, 0))
            .into(view)
    }
    fun getBitmap(context: Context, url:String){
        Glide.with(context).asBitmap().load(url).into(object :SimpleTarget<Bitmap>(){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            }
        })
    }
    fun getImg(context: Context,url: String,view: ImageView){
        Glide.with(context).asBitmap().load(url).into(view)
    }
}
