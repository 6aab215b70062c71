/*
 * Calls the presenter's postil with the id of the first arr entry, between "0" and an empty
 * string.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson

internal fun CorrectHomeWorkCheckoutMainActivity.postilFirstArrId(json: CheckoutObjectiveJson) {
    mPresenter.postil("0", json.data.arr[0].id.toString(), "")
}
