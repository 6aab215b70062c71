/*
 * Models a response with error_code and msg, whose Data nests a second code and msg.
 */
package com.school.schoolpassjs.model.bean

data class FeedbackBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val code: Int,
        val msg: String
    )
}
