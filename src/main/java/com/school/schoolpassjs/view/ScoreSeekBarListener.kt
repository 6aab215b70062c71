/*
 * Keeps the score label in step with the slider while the user drags it. It submits the chosen
 * score through the activity's presenter once the drag ends. When the item's full score is odd,
 * progress is halved before display and submission; otherwise progress is used as is.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TypeTiInfoJson

class ScoreSeekBarListener(private val item: TypeTiInfoJson, private val activity: CorrectHomeWorkCheckoutMain1Activity, private val homeWorkMenu2Json: TypeTiInfoJson) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // The score is taken as a float and truncated, so 5.5 counts as 5, which is odd.
            if (item.data.score.toFloat().toInt() % 2 == 1) {
                val finalProgress = progress.toFloat()
                // With an odd full score, progress 7 shows as 3.5.
                activity.findViewById<TextView>(R.id.tv_play_score).text = (finalProgress / 2).toString()
            } else {
                activity.findViewById<TextView>(R.id.tv_play_score).text = progress.toString()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Submits only on release, so one drag sends a single request. Status is "2" when the
     * resulting score is zero and "1" otherwise.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if (item.data.score.toFloat().toInt() % 2 == 1) {
                    val finalProgress = seekBar!!.progress.toFloat()
                    val map = hashMapOf(
                            "dtjl_id" to activity.mCheckoutObjectiveJson.data.answerList[0].dtjl_id,// 题目答案记录ID
                        "score" to (finalProgress / 2).toString(),// 得分
                        "status" to if (finalProgress / 2 != 0f) "1" else "2"// 状态
                )
                activity.mPresenter.playScore(map)
            } else {
                    // With an even full score, progress 4 is sent as "4".
                    val map = hashMapOf(
                            "dtjl_id" to activity.mCheckoutObjectiveJson.data.answerList[0].dtjl_id,// 题目答案记录ID
                        "score" to seekBar!!.progress.toString(),// 得分
                        "status" to if (seekBar.progress != 0) "1" else "2"// 状态
                )
                activity.mPresenter.playScore(map)

            }

    }
}
