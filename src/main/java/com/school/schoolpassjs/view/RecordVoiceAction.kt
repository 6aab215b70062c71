/*
 * Starts the activity's voice recording through yuYinFun for json.data.id, the data's own id
 * rather than the first item's id that the mark actions send.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

internal class RecordVoiceAction(private final val activity: CorrectHomeWorkCheckoutMainActivity,
        private final val json: CheckoutObjectiveJson) {
    fun execute() {
        // Passes the item id as a string with an empty second argument.
        activity.yuYinFun(json.data.id.toString(), "")
    }
}
