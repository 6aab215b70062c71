/*
 * Models a response with an error code, a message and named groups, each listing StudentInfo
 * records; every field is non-null.
 */
package com.school.schoolpassjs.model.bean

data class PhoneListInfoJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val g_c_name: String,
        val list: List<StudentInfo>
    )

    data class StudentInfo(
        val class_id: Int,
        val id: Int,
        val source: Int,
        val uname: String,
        val zm: String
    )
}
