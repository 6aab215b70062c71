/*
 * Holds a response envelope, error_code and msg, around data listing students in two groups,
 * student_error and student_right, whose entries share the same fields.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

data class JsAccuracyBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val student_error: List<StudentError>,
        val student_right: List<StudentRight>
    ) {
        /**
         * answer_img is nullable; both entry types implement Serializable, unlike the enclosing
         * classes.
         */
        data class StudentError(
            val answer_img: String?,
            val student_id: Int,
            val student_name: String,
            val ti_id: String
        ) : Serializable

        data class StudentRight(
            val answer_img: String?,
            val student_id: Int,
            val student_name: String,
            val ti_id: String
        ) : Serializable
    }
}
