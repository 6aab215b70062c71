/*
 * Registration response holder: error code, message, and Data with status, teacher id and token.
 */
package com.school.schoolpassjs.model.bean

data class RegisterBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val status: Int,
        val teacher_id: String,
        val token_id: String
    )
}
