/*
 * Pairs a single integer payload with an error code and message.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsPjsBeansss(
    val `data`: Int,
    val error_code: Int,
    val msg: String
)
