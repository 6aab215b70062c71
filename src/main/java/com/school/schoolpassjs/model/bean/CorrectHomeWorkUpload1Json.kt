/*
 * Immutable holders for a response listing groups, each with type, time, count and students.
 */
package com.school.schoolpassjs.model.bean

data class CorrectHomeWorkUpload1Json(
    val data: kotlin.collections.List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val count: Int,
        val hw_type: Int,
        val info: kotlin.collections.List<Info>,
        val time: String,
        val type: Int,
        val type_name: String
    )

    /**
     * One student, by id and name, inside a group's info list.
     */
    data class Info(
        val student_id: Int,
        val student_name: String
    )
}
