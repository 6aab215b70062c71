/*
 * Minimal response with only message and error code, here typed String.
 */
package com.school.schoolpassjs.model.bean

data class ResultJson(
    val error_code: String,
    val msg: String
)
