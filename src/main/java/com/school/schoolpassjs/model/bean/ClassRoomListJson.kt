/*
 * Response envelope of an error code, a message and entries, each with id, string is_select and
 * title.
 */
package com.school.schoolpassjs.model.bean

data class ClassRoomListJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val id: String,
        val is_select: String,
        val title: String
    )
}
