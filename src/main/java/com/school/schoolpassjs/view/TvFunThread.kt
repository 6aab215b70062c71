/*
 * Calls NetVideo.getNetMedia for the media URL on this background thread and, if the result is
 * non-null, sets it as the text view's text on the UI thread.
 */
package com.school.schoolpassjs.view

import android.widget.TextView

import com.school.schoolpassjs.util.NetVideo

internal class TvFunThread(
    private val face: MyFaceImpl,
    private val dp: String,
    private val textView: TextView
) : Thread() {
    override fun run() {
        val netMedia = NetVideo.getNetMedia(dp)
        if (netMedia != null) {
            face.activity.runOnUiThread {
                textView.text = netMedia
            }
        }
    }
}
