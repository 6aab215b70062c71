/*
 * Passes the first arr entry's other_id and student_id, as strings, to the activity's yuYinFun.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

internal fun CorrectHomeWorkCheckoutMainActivity.yuYinFirstArr(json: CheckoutObjectiveJson) {
    // 语音
    yuYinFun(
        json.data.arr[0].other_id.toString(),
        json.data.arr[0].student_id.toString()
    )
}
