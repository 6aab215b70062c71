/*
 * Sets the score to zero in the bar, the score label and the presenter at once, the last with the
 * id of the first item in json.data.arr.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

internal class ZeroMarkAction(private final val activity: CorrectHomeWorkCheckoutMainActivity,
        private final val json: CheckoutObjectiveJson) {
    fun execute() {
        // Resets bar, label and saved score together to zero.
        activity.findViewById<SeekBar>(R.id.sb_score).setProgress(0)
        activity.findViewById<TextView>(R.id.tv_play_score).setText("0")
        // The saved value is the string "0", matching the label, not a number.
        activity.mPresenter.playScore("0", json.data.arr.get(0).id)
    }
}
