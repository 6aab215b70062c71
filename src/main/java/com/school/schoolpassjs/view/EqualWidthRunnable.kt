/*
 * Runs after the given row has been laid out and sets zq_length_tv on the callback's activity to
 * exactly half of that row's measured width.
 */
package com.school.schoolpassjs.view

import android.widget.LinearLayout
import android.widget.TextView

import com.school.schoolpassjs.R

internal class EqualWidthRunnable(
    private val callback: TiXqsCallback,
    private val linearLayout: LinearLayout
) : Runnable {
    override fun run() {
        val width = linearLayout.width
        val zq_length_tv = callback.activity.findViewById<TextView>(R.id.zq_length_tv)
        zq_length_tv.width = width / 2
    }
}
