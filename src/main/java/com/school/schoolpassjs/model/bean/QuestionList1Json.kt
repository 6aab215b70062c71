/*
 * Holds a response made of a list of Data records, an integer error_code and a msg string, all as
 * read-only values.
 */
package com.school.schoolpassjs.model.bean

data class QuestionList1Json(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val id: Int,
        val not_pg_count: Int,
        val pg_count: Int,
        val room_id: String,
        val stime: String,
        val stu_count: Int,
        val title: String,
        val type: Int,
        val type_name: String,
        val s_g_c_id:String
    )
}
