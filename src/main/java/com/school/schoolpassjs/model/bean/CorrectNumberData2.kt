/*
 * Wraps a Data payload with an error code and message.
 */
package com.school.schoolpassjs.model.bean

data class CorrectNumberData2(
    val `data`: Data,
    val error_code: Int,
    val msg: String
)
