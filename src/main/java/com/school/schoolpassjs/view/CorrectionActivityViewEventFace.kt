/*
 * Implements PjAdapter2.MyFace for CorrectionActivity, where TvFun fills a TextView with the
 * result of NetVideo.getNetMedia(dp).
 */
package com.school.schoolpassjs.view

import android.widget.ImageView
import android.widget.TextView
import com.school.schoolpassjs.model.adapter.PjAdapter2
import com.school.schoolpassjs.util.NetVideo

class CorrectionActivityViewEventFace(private val activity: CorrectionActivity) : PjAdapter2.MyFace {
    override fun TvFun(dp: String, textView: TextView, position: Int) {
        // Each call starts a new thread, which keeps getNetMedia off the UI thread. A null result
        // leaves the text unchanged.
        val thread = object : Thread() {
            override fun run() {
                val nm = NetVideo.getNetMedia(dp)
                if (nm != null) {
                    activity.runOnUiThread { textView.text = nm }
                }
                super.run()
            }
        }
        thread.start()
    }

    override fun ImgFun(url: String, imageView: ImageView, position: Int) {

    }
}
