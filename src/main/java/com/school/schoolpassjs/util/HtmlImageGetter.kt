/*
 * Html.fromHtml calls getDrawable for each img tag and lays out the returned drawable at once. A
 * zero-sized LevelListDrawable is returned immediately. When Glide delivers the bitmap, it is
 * added as level 1, sized and selected, and the text is set again so the TextView lays out the new
 * size.
 */
package com.school.schoolpassjs.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the images of an HTML question text with Glide and redraws the TextView as each arrives,
 * scaled down to the view's width.
 */
class HtmlImageGetter(private val context: Context, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = LevelListDrawable()
        if (source.isNullOrEmpty()) return holder
        Glide.with(context).asBitmap().load(source).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val drawable = BitmapDrawable(context.resources, resource)
                val max = textView.width - textView.paddingLeft - textView.paddingRight
                var width = resource.width
                var height = resource.height
                // The image is scaled only when the view has a width and the image is wider:
                // 1200x800 in 600 px becomes 600x400. The height is multiplied first to keep
                // integer precision.
                if (max in 1 until width) {
                    height = height * max / width
                    width = max
                }
                holder.addLevel(1, 1, drawable)
                holder.setBounds(0, 0, width, height)
                holder.level = 1
                textView.text = textView.text
            }
        })
        return holder
    }
}
