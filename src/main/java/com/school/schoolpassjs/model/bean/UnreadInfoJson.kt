package com.school.schoolpassjs.model.bean

/**
 * Answer to the unread-message count request.
 */
data class UnreadInfoJson(
    val data: Int,
    val error_code: Int,
    val msg: String
)
