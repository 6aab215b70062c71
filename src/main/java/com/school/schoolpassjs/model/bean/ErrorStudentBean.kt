/*
 * Pairs an outer error_code and msg with a list of Data entries, each holding a student's integer
 * id, name and string fields.
 */
package com.school.schoolpassjs.model.bean

data class ErrorStudentBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val student_id: Int,
        val student_name: String,
        val s_g_c_id: String,
        val room_id: String,
        val stime: String
    )
}
