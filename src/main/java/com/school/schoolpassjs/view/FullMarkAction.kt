/*
 * Sets the score to full in the bar, the score label and the presenter. The bar takes the shared
 * IntRef's value as it is when execute runs, while the label and presenter take json.data.score.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

import kotlin.jvm.internal.Ref

internal class FullMarkAction(private final val max: Ref.IntRef,
        private final val activity: CorrectHomeWorkCheckoutMainActivity,
        private final val json: CheckoutObjectiveJson) {
    fun execute() {
        // Moves the bar to its maximum, so the bar, label and saved score all show the full score.
        activity.findViewById<SeekBar>(R.id.sb_score).setProgress(max.element)
        activity.findViewById<TextView>(R.id.tv_play_score).setText(json.data.score.toString())
        // The score is sent as its plain string form, one item only.
        activity.mPresenter.playScore(json.data.score.toString(), json.data.arr.get(0).id)
    }
}
