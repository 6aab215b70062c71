/*
 * Wraps a single student-linked record together with an error code and message.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsPtBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * The numeric ids and student_name are non-null, while every other String field may be null.
     */
    data class Data(
        val answer_img: String?,
        val dian: String?,
        val id: Int,
        val student_id: Int,
        val student_name: String,
        val subject_id: Int,
        val ti_answer: String?,
        val ti_ask: String?,
        val ti_id: Int,
        val ti_option: String?
    )
}
