package com.school.schoolpassjs.view

import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

internal class RecordCountDownTimer(
    private val activity: LookInfoActivity,
    private val lyShichangNumberTv: TextView,
    private val addView: MaterialDialog,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Recording is completed only when the display reads "0", meaning the count reached zero
     * naturally; manual calls that come earlier do nothing.
     */
    override fun onFinish() {
        Log.d("HP", "倒计时结束了")
        if (lyShichangNumberTv.text.toString() == "0") {
            activity.audio!!.completeRecord(false)
            addView.dismiss()
        }

    }

    override fun onTick(millisUntilFinished: Long) {
        // With a 1000 ms tick, seconds are shown rounded down, so the last tick before finish can
        // already show "0".
        lyShichangNumberTv.text = (millisUntilFinished / 1000).toString()
    }
}
