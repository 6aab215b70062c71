/*
 * Drives a recording countdown: each tick writes the whole seconds left into the TextView held in
 * one Ref, and on finish the activity's recording is completed and the MaterialDialog in the other
 * Ref dismissed.
 */
package com.school.schoolpassjs.view

import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

//这是语音倒计时
class YuYinCountDownTimer(
        // CountDownTimer是抽象类，所以，要生成匿名对象，必须实现它的抽象方法再实例化。
        private val activity: CorrectHomeWorkCheckoutMain1Activity,
        private val lyShichangNumberTv: Ref.ObjectRef<*>,
        private val addView:Ref.ObjectRef<*>,millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        // 计时完毕时触发
        Log.d("HP", "倒计时结束了")
        // Both Ref elements are cast without checks, so any other type there throws
        // ClassCastException.
        val totalMessagesText=(lyShichangNumberTv.element as TextView).text

        // Only when the last tick wrote "0" does it finish; other text leaves recording and dialog
        // open.
        if (totalMessagesText.toString()=="0"){
            //自动生成音频文件
            activity.audio!!.completeRecord(false)
            (addView.element as MaterialDialog).dismiss()
        }

    }

    /**
     * Integer division floors, so 2999 ms shows "2".
     */
    override fun onTick(millisUntilFinished: Long) {
        // 计时过程显示
        (lyShichangNumberTv.element as TextView).text=(millisUntilFinished / 1000).toString()

    }

}
