/*
 * Awards half the question's full score. It moves the score slider to half its maximum and shows
 * the halved score as a decimal. It then sends the first answer record's id, that score and status
 * "1" to the activity's presenter.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TypeTiInfoJson

import kotlin.jvm.internal.Ref

class HalfScoreLambda(private val max: Ref.IntRef, private val activity: CorrectHomeWorkCheckoutMain1Activity, private val homeWorkMenu2Json: TypeTiInfoJson) {
    fun play() {
        // max.element / 2 is integer division, so an odd max such as 5 puts the slider at 2.
        activity.findViewById<SeekBar>(R.id.sb_score).progress = max.element / 2
        activity.findViewById<TextView>(R.id.tv_play_score).text = (homeWorkMenu2Json.data.score.toFloat() / 2).toString()
            val map = hashMapOf(
                    "dtjl_id" to activity.mCheckoutObjectiveJson.data.answerList[0].dtjl_id,// 题目答案记录ID
                "score" to "${homeWorkMenu2Json.data.score.toFloat() / 2}",// 得分
                "status" to "1"// 状态
        )
        activity.mPresenter.playScore(map)
    }
}
