/*
 * Passes the question's id, as a string, with an empty second argument to the activity's yuYinFun.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.model.bean.TypeTiInfoJson

class PlayVoiceLambda(private val activity: CorrectHomeWorkCheckoutMain1Activity, private val homeWorkMenu2Json: TypeTiInfoJson) {
    fun play() {
        activity.yuYinFun(homeWorkMenu2Json.data.id.toString(), "")
    }
}
