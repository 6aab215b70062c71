package com.school.schoolpassjs.view

import android.os.CountDownTimer
import android.os.SystemClock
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
    private val tickInterval = countDownInterval
    private var finishAt = Long.MAX_VALUE
    /**
     * Recording is completed only when the display reads "0" or the time left at the last tick
     * has run out, meaning the count reached zero naturally; manual calls that come earlier only
     * stop the countdown, so it can't finish a later recording.
     */
    override fun onFinish() {
        Log.d("HP", "倒计时结束了")
        cancel()
        if (lyShichangNumberTv.text.toString() == "0" ||
            SystemClock.elapsedRealtime() + tickInterval > finishAt) {
            activity.audio!!.completeRecord(false)
            addView.dismiss()
        }

    }

    override fun onTick(millisUntilFinished: Long) {
        // With a 1000 ms tick, seconds are shown rounded down, so the last tick before finish can
        // already show "0".
        finishAt = SystemClock.elapsedRealtime() + millisUntilFinished
        lyShichangNumberTv.text = (millisUntilFinished / 1000).toString()
    }
}
