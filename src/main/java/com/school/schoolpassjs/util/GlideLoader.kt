/*
 * Implements the picker's ImageLoader with Glide, bound to the view's context. It shows
 * R.mipmap.holder until the image arrives, then crops the image to fill the view.
 */
package com.school.schoolpassjs.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lcw.library.imagepicker.utils.ImageLoader
import com.school.schoolpassjs.R

/**
 * The image picker's loader: pictures shown by the picker are loaded with Glide.
 */
class GlideLoader : ImageLoader {

    override fun loadImage(imageView: ImageView, imagePath: String) {
        Glide.with(imageView.context).load(imagePath).placeholder(R.mipmap.holder).centerCrop().into(imageView)
    }
}
