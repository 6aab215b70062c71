/*
 * Holds only a reply's error_code and msg, with no payload.
 */
package com.school.schoolpassjs.model.bean

data class SendCommentJson(
    val error_code: Int,
    val msg: String
)
