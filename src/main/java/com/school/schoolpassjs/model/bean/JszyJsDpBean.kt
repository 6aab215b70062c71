/*
 * Holds a response envelope whose data carries its own nested code and msg.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsDpBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val code: Int,
        val msg: String
    )
}
