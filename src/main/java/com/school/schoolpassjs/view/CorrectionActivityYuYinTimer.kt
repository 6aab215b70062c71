/*
 * Countdown that shows the whole seconds left in a TextView on each tick. When it finishes and the
 * text reads "0", it calls completeRecord(false) on the activity's audio and dismisses the dialog.
 */
package com.school.schoolpassjs.view

import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog

class CorrectionActivityYuYinTimer(private val activity:CorrectionActivity, private val lyShichangNumberTv:TextView,
                                   private val addView: MaterialDialog, millisInFuture:Long, countDownInterval:Long)
    :CountDownTimer(millisInFuture,countDownInterval){
    override fun onFinish() {
        Log.d("HP", "倒计时结束了" )
        if (lyShichangNumberTv.text.toString()  == "0" ){
            activity.audio!!.completeRecord(false)
            addView.dismiss()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the remainder, so 4,500 ms shows "4".
        lyShichangNumberTv.text = (millisUntilFinished/1000).toString()
    }

}
