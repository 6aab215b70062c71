/*
 * Holds a response listing subject id and name pairs, with error code and message.
 */
package com.school.schoolpassjs.model.bean

data class JszyTeacherSubBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val subject_id: Int,
        val subject_name: String         //科目名称
    )
}
