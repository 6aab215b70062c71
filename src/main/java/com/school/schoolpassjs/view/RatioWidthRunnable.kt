/*
 * Gives zq_length_tv the share of the row's width equal to zq_num over zq_num plus cw_num, for
 * example 3 and 1 in a 400-pixel row give 300. It is posted so that the width is read after
 * layout.
 */
package com.school.schoolpassjs.view

import android.widget.LinearLayout
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TiXqsData

internal class RatioWidthRunnable(
    private val callback: TiXqsCallback,
    private val linearLayout: LinearLayout,
    private val data: TiXqsData.Data
) : Runnable {
    override fun run() {
        val width = linearLayout.width
        val fl = (data.zq_num.toFloat() / (data.zq_num.toFloat() + data.cw_num.toFloat()) * width)
        val zq_length_tv = callback.activity.findViewById<TextView>(R.id.zq_length_tv)
        zq_length_tv.width = fl.toInt()
    }
}
