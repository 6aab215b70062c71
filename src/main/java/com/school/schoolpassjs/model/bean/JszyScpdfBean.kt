/*
 * Holds a reply whose data is a single non-null string, along with an error code and a message.
 */
package com.school.schoolpassjs.model.bean

data class JszyScpdfBean(
    val data: String,
    val error_code: Int,
    val msg: String
)
