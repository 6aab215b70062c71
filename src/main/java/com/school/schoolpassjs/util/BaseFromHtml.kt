/*
 * Downloads the picture named by an img tag in an HTML snippet and shows it in a given ImageView,
 * scaled to the screen width. FromHtmls runs Html.fromHtml so that its image getter fires for each
 * img tag. Each firing starts a background thread that downloads and scales the bitmap, then hands
 * it with the target view to the shared handler. Html gets back one shared LevelListDrawable
 * holding the launcher icon. With several img tags, each thread posts to the same view, so the
 * last one to finish is what stays shown.
 */
package com.school.schoolpassjs.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.widget.ImageView

import com.school.schoolpassjs.R

import java.net.URL

import org.jetbrains.anko.imageBitmap
import org.xml.sax.XMLReader

@SuppressLint("StaticFieldLeak")
object BaseFromHtml {
    private val mDrawable = LevelListDrawable()
    // Shows the downloaded bitmap (message 1012) in the image view of the call that asked for it
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1012) {
                val (img, bitmap) = msg.obj as Pair<ImageView, Bitmap>
                img.imageBitmap = bitmap
            }
        }
    }

    @SuppressLint("NewApi")
    fun FromHtmls(activity: Activity, img: ImageView, htmlContent: String) {

        Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter, Html.TagHandler {
            override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
            }

            override fun getDrawable(source: String?): Drawable {

                Thread {
                    mDrawable.addLevel(0, 0, activity.resources.getDrawable(R.mipmap.ic_launcher));
                    mDrawable.setBounds(0, 0, 200, 200);
                    // Any failure is only printed and no message is sent, so the view keeps its
                    // current image. Failures include a bad or null URL, a network error, or a
                    // null bitmap from an undecodable stream.
                    try {
                        val bitmaps = BitmapFactory.decodeStream(URL(source).openStream());

                        val width = bitmaps.width;
                        val height = bitmaps.height;


                        val w = activity.resources.displayMetrics.widthPixels;

                        // The same factor on both axes keeps the aspect ratio. A 540×300 bitmap on
                        // a 1080-pixel-wide screen gets scale 2.0 and becomes 1080×600, while
                        // wider images shrink.
                        val scale = w.toFloat() / width;
                        val matrix = Matrix();
                        matrix.postScale(scale, scale);

                        val scaled = Bitmap.createBitmap(bitmaps, 0, 0, width, height, matrix, true)

                        val msg = handler.obtainMessage()
                        msg.what = 1012
                        msg.obj = Pair(img, scaled)
                        handler.sendMessage(msg)

                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }.start()

                return mDrawable
            }
        }, null)

    }
}
