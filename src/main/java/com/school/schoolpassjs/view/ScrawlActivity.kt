/*
 * Shows an image from the "url" extra in a GraffitiView for drawing, then writes the drawn bitmap
 * to the public Pictures directory and returns its path. viewSetData reads the extras and starts a
 * Glide bitmap load. When the bitmap arrives, it is handed to the view together with a listener. A
 * non-null bitmap reaching that listener goes to saveImage, which finishes the activity with
 * result code 66 carrying "path" and "id", so the caller gets back the id it passed in along with
 * the file.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.util.FileUtils
import com.school.schoolpassjs.widget.GraffitiView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScrawlActivity : JxtJzAct(), View.OnClickListener {


    /**
     * Set from the intent in viewSetData, and loadImage reads it, so loadImage must not run before
     * that assignment.
     */
    lateinit var mUrl: String
    /**
     * Not used for loading. It is only copied unchanged into the result intent, so the result
     * carries the same id the caller supplied.
     */
    lateinit var mId: String


    override fun getLayoutId(): Int {
        return R.layout.activity_scrawl
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }


    override fun viewSetData() {
        mUrl = intent.getStringExtra("url")
        mId = intent.getStringExtra("id")

        loadImage()
    }

    override fun viewEvent() {
        findViewById<ImageView>(R.id.img_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_undo)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_clear)!!.setOnClickListener(this)
    }

    /**
     * 加载图片
     */
    fun loadImage() {
        Glide.with(this!!.context)
            .asBitmap()
            .load(mUrl)
            .into(object : SimpleTarget<Bitmap>() {
                // The view receives its bitmap and save listener only here, after the asynchronous
                // load succeeds. Before this callback runs, it has neither.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<GraffitiView>(R.id.gv_bitmap)
                        .setBitmap(resource, 2, object : GraffitiView.GraffitiListener {
                            override fun onSaved(bitmap: Bitmap?) {
                                if (bitmap != null) {
                                    saveImage(bitmap)
                                }
                            }
                        })
                }
            })
    }

    fun saveImage(bitmap: Bitmap) {
        val sdPicturesPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val filename = sdPicturesPath + "/DrawImage_" + timeStamp
        // If saveBitmap reports anything other than true, no result is set and the activity stays
        // open.
        if (FileUtils.saveBitmap(filename, bitmap, Bitmap.CompressFormat.PNG, 100) == true) {
            val intent = Intent()
            // The base name handed to saveBitmap has no extension, so the returned path appends
            // .png, the format requested in the call above.
            intent.putExtra("path", "$filename.png")
            intent.putExtra("id", mId)
            setResult(66, intent)
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View?) {
        findViewById<ImageView>(R.id.img_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_undo)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_clear)!!.setOnClickListener(this)
        // v may be null, in which case v?.id is null and no branch runs.
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.tv_save -> findViewById<GraffitiView>(R.id.gv_bitmap).save()
            R.id.img_undo -> findViewById<GraffitiView>(R.id.gv_bitmap).undo()
            R.id.img_clear -> findViewById<GraffitiView>(R.id.gv_bitmap).clear()
        }
    }
}
