/*
 * viewSetData reads the extras, wires the voice button and gives the GraffitiView a bitmap: a
 * white sheet at once, or the picture once Glide delivers it. The save button asks the
 * GraffitiView to save, and its onSaved callback leads to saveImage. saveImage writes the PNG and
 * finishes with the result, or toasts and stays open when writing fails. The media player is
 * recreated on each tap and released on destroy.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.util.FileUtils
import com.school.schoolpassjs.widget.GraffitiView

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * 评语: the teacher writes a remark by hand over the picture "value" (the answer's remark, else its answer
 * picture), or on a blank sheet when there is none, and can play the voice remark ("voice"). Saving writes the picture to
 * the cache dir and returns result 66 with its "path" and the answer "id" for the caller to upload.
 */
class CorrectHomeWorkRemarkActivity : JxtJzAct() {

    var mId = 0
    var mediaPlayer: MediaPlayer? = null

    override fun getLayoutId(): Int = R.layout.activity_correct_home_work_remark

    override fun viewSetData() {
        // With no id extra, mId is 0 and the result reports "0".
        mId = intent.getIntExtra("id", 0)
        val value = intent.extras?.getString("value") ?: ""
        val voice = intent.getStringExtra("voice") ?: ""
        findViewById<TextView>(R.id.tv_voice).visibility = if (voice.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_voice).onClick {
            // A new tap releases the previous tap's player, so playbacks don't overlap.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer().apply {
                setDataSource(voice)
                setOnPreparedListener { it.start() }
                // Preparation runs without blocking the UI thread, and the listener above starts
                // playback when the player is ready.
                prepareAsync()
            }
        }
        if (value.isEmpty()) {
            // The blank sheet is 720 by 960 pixels, filled white because a new ARGB_8888 bitmap
            // starts transparent.
            val blank = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888)
            blank.eraseColor(Color.WHITE)
            setBitmap(blank)
        } else {
            Glide.with(this).asBitmap().load(value).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setBitmap(resource)
                }
            })
        }
    }

    private fun setBitmap(bitmap: Bitmap) {
        findViewById<GraffitiView>(R.id.gv_remark).setBitmap(bitmap, 2, object : GraffitiView.GraffitiListener {
            override fun onSaved(bitmap: Bitmap?) {
                if (bitmap != null) saveImage(bitmap)
            }
        })
    }

    fun saveImage(bitmap: Bitmap) {
        // For id 12 this gives <cache dir>/Remark_12_<millis>; saveBitmap adds .png, so the path
        // extra carries that suffix too.
        val filename = cacheDir.toString() + "/Remark_" + mId + "_" + System.currentTimeMillis()
        if (FileUtils.saveBitmap(filename, bitmap, Bitmap.CompressFormat.PNG, 100)) {
            setResult(66, Intent().putExtra("path", "$filename.png").putExtra("id", mId.toString()))
            finish()
        } else {
            toast("保存失败")
        }
    }

    override fun viewEvent() {
        findViewById<View>(R.id.ll_back).onClick { finish() }
        findViewById<View>(R.id.tv_save).onClick { findViewById<GraffitiView>(R.id.gv_remark).save() }
        findViewById<View>(R.id.tv_undo).onClick { findViewById<GraffitiView>(R.id.gv_remark).undo() }
        findViewById<View>(R.id.tv_clear).onClick { findViewById<GraffitiView>(R.id.gv_remark).clear() }
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        super.onDestroy()
    }
}
