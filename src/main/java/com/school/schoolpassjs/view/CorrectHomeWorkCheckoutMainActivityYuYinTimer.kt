/*
 * Counts down a time limit and writes the whole seconds left into a text view on each tick. When
 * time is up and that view reads "0", it completes the activity's recording and dismisses the
 * dialog.
 */
package com.school.schoolpassjs.view

import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.jvm.internal.Ref

class CorrectHomeWorkCheckoutMainActivityYuYinTimer(
    private val activity: CorrectHomeWorkCheckoutMainActivity,
    private val lyShichangNumberTv: Ref.ObjectRef<*>,
    private val addView: Ref.ObjectRef<*>,
    millisInFuture: Long, countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        Log.d("HP", "倒计时结束了")
        if ((lyShichangNumberTv.element as TextView).text.toString() == "0") {
            activity.audio!!.completeRecord(false)
            (addView.element as MaterialDialog).dismiss()
        }
    }

    /**
     * Integer division truncates, so 2999 ms left shows 2.
     */
    override fun onTick(millisUntilFinished: Long) {
        (lyShichangNumberTv.element as TextView).text = (millisUntilFinished / 1000).toString()
    }
}
