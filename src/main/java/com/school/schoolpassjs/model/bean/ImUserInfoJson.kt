/*
 * Wraps an error code and message around one user's avatar and name.
 */
package com.school.schoolpassjs.model.bean

data class ImUserInfoJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val avatar: String,
        val uname: String
    )
}
