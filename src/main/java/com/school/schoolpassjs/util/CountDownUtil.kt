/*
 * Runs a 60-second countdown on one TextView, ticking each second; init must precede start and
 * cancel, whose !! throws otherwise.
 */
package com.school.schoolpassjs.util

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

object CountDownUtil {

    var timer: CountDownTimer? = null

    fun init(tv: TextView): CountDownUtil {
        timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates: 59,400 ms left shows 59.
                tv.setText("还剩" + millisUntilFinished / 1000 + " 秒")
            }

            override fun onFinish() {
                tv.setText("获取验证码")
            }
        }
        return this
    }

    fun start() {
        timer!!.start()
    }

    fun cancel() {
        timer!!.cancel()

    }


}
