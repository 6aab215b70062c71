/*
 * Models a response with an error code, a message and a list of entries.
 */
package com.school.schoolpassjs.model.bean

data class HomeWorkTimeJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    /**
     * Each entry gives its start and end twice: as an integer and as a date string.
     */
    data class Data( //作业时间
        val etime: Int,
        val etime_date: String,
        val is_check: Int,
        val is_check_desc: String,
        val s_g_c_id: String,
        val stime: Int,
        val stime_date: String,
        val subject_id: Int,
        val title: String,
        val hw_type: String,
    )
}
