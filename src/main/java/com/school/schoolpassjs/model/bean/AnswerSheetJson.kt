/*
 * Holds a list of strings with error_code and msg; not Serializable.
 */
package com.school.schoolpassjs.model.bean

data class AnswerSheetJson(
    val `data`: List<String>,
    val error_code: Int,
    val msg: String
)
