/*
 * Response carrying only an error code and a message, with no data payload.
 */
package com.school.schoolpassjs.model.bean

data class HomeWorkAddOrDel(
    val error_code: Int,
    val msg: String
)
