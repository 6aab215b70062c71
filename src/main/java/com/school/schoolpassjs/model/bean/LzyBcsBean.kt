package com.school.schoolpassjs.model.bean

/**
 * 名称：LzyBcsBean
 */
data class LzyBcsBean(
    val data: Any,
    val error_code: Int,
    val msg: String
)
