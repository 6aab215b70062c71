/*
 * Sets half the score in the bar, the label and the presenter together, for the first item of
 * json.data.arr.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

import kotlin.jvm.internal.Ref

internal class HalfMarkAction(private final val max: Ref.IntRef,
        private final val activity: CorrectHomeWorkCheckoutMainActivity,
        private final val json: CheckoutObjectiveJson) {
    fun execute() {
        // Halves the stored maximum; with max 10 the bar sits at 5 and shows half of the score.
        activity.findViewById<SeekBar>(R.id.sb_score).setProgress(max.element / 2)
        // The label shows a Float's text, so score 4 shows 2.0.
        activity.findViewById<TextView>(R.id.tv_play_score).setText((json.data.score.toFloat() / 2).toString())
        // Full score 5 becomes "2.5" on the label and in the saved value.
        activity.mPresenter.playScore((json.data.score.toFloat() / 2).toString(), json.data.arr.get(0).id)
    }
}
