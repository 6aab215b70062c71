/*
 * Awards the full score. It sets the score slider to the shared maximum and shows the question's
 * score in the label. It then submits the first answer record's id with that score and status "1"
 * through the activity's presenter.
 */
package com.school.schoolpassjs.view

import android.widget.SeekBar
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TypeTiInfoJson

import kotlin.jvm.internal.Ref

class MaxScoreLambda(private val max: Ref.IntRef, private val activity: CorrectHomeWorkCheckoutMain1Activity, private val homeWorkMenu2Json: TypeTiInfoJson) {
    fun play() {
        // max is a Ref.IntRef, so this reads its value at call time, not at construction.
        activity.findViewById<SeekBar>(R.id.sb_score).progress = max.element
        activity.findViewById<TextView>(R.id.tv_play_score).text = homeWorkMenu2Json.data.score.toString()
            val map = hashMapOf(
                    "dtjl_id" to activity.mCheckoutObjectiveJson.data.answerList[0].dtjl_id,// 题目答案记录ID
                "score" to "${homeWorkMenu2Json.data.score}",// 得分
                "status" to "1"// 状态
        )
        activity.mPresenter.playScore(map)
    }
}
