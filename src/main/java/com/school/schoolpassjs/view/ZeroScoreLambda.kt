/*
 * Gives the question zero. It resets the score slider and label to 0 and submits the first answer
 * record's id with score "0". Status "2" matches what the slider listener sends for a zero score.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TypeTiInfoJson

class ZeroScoreLambda(private val activity: CorrectHomeWorkCheckoutMain1Activity, private val homeWorkMenu2Json: TypeTiInfoJson) {
    fun play() {
        activity.findViewById<SeekBar>(R.id.sb_score).progress = 0
        activity.findViewById<TextView>(R.id.tv_play_score).text = "0"
            val map = hashMapOf(
                    "dtjl_id" to activity.mCheckoutObjectiveJson.data.answerList[0].dtjl_id,// 题目答案记录ID
                "score" to "0",// 得分
                "status" to "2"// 状态
        )
        activity.mPresenter.playScore(map)
    }
}
