/*
 * Models a response carrying a List of Int, with error_code and msg both typed String.
 */
package com.school.schoolpassjs.model.bean

data class HasDate(
    val data: List<Int>,
    val error_code: String,
    val msg: String
)
