/*
 * Grades a homework answer by seek bar: dragging shows the chosen score in a text view, and
 * releasing sends it with the first arr entry's id to the activity's presenter. An odd full score
 * halves the bar position in both steps.
 */
package com.school.schoolpassjs.view

import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

public final class CorrectHomeWorkCheckoutMainActivityLoadDataSeekBarListener : java.lang.Object,
        android.widget.SeekBar.OnSeekBarChangeListener {
    private final val bean: CheckoutObjectiveJson
    private final val activity: CorrectHomeWorkCheckoutMainActivity
    private final val json: CheckoutObjectiveJson
    public override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
        // Progress changes set from code leave the text as it is.
        if (fromUser) {
            // An odd full score means the bar counts half points
            if (this.bean.data.score.toFloat().toInt() % 2 == 1) {
                // A bar position of 7 shows 3.5.
                this.activity.findViewById<TextView>(R.id.tv_play_score).setText((progress.toFloat() / 2).toString())
            }
            else {
                this.activity.findViewById<TextView>(R.id.tv_play_score).setText(progress.toString())
            }

        }

    }

    public override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
    }

    public override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
        // This is the same test as in onProgressChanged, so the value sent matches the one shown;
        // arr must hold at least one entry.
        if (this.bean.data.score.toFloat().toInt() % 2 == 1) {
            this.activity.mPresenter.playScore((seekBar!!.progress.toFloat() / 2).toString(), this.json.data.arr.get(0).id)
        }
        else {
            this.activity.mPresenter.playScore(seekBar!!.progress.toString(), this.json.data.arr.get(0).id)
        }

    }

    /**
     * bean gives the full score for the parity test, and json gives the id sent with the score.
     */
    public constructor(bean: CheckoutObjectiveJson, activity: CorrectHomeWorkCheckoutMainActivity,
            json: CheckoutObjectiveJson) : super() {
        this.bean = bean
        this.activity = activity
        this.json = json
    }

}
