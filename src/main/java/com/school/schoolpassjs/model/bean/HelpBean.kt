/*
 * Response envelope carrying an error code, a message and question-answer entries.
 */
package com.school.schoolpassjs.model.bean

data class HelpBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val answer: String,
        val creatime: String,
        val question: String
    )
}
