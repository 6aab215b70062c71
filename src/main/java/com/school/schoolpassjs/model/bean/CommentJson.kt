/*
 * Envelope of error code, message and a plain list of strings.
 */
package com.school.schoolpassjs.model.bean

data class CommentJson(
    val data: List<String>,
    val error_code: Int,
    val msg: String
)
