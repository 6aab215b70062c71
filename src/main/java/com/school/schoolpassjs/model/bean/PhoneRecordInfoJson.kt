/*
 * Pairs a list of nested Data records with an error code and a message; every value is read-only.
 */
package com.school.schoolpassjs.model.bean

data class PhoneRecordInfoJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val user_id: Int,
        val is_to: Int,
        val len: String,
        val stime: String,
        val type: Int,
        val uname: String
    )
}
