/*
 * Data classes modelling a response that carries an error code, a message and a Data payload,
 * where each group of students has a count, a type code, a type name and per-student Info entries.
 */
package com.school.schoolpassjs.model.bean

data class CorrectHomeWorkUploadJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val arr: List<Arr>,
        val check: Check,
        val not_update: NotUpdate,
        val upload: Upload
    )

    /**
     * Only Arr has time, and it is the one nullable field in these classes.
     */
    data class Arr(
        val count: Int,
        val info: List<Info>,
        val type: Int,
        val type_name: String,
        val time:String?
    )

    data class Check(
        val count: Int,
        val info: List<Info>,
        val type: Int,
        val type_name: String
    )

    data class NotUpdate(
        val count: Int,
        val info: List<Info>,
        val type: Int,
        val type_name: String
    )

    data class Upload(
        val count: Int,
        val info: List<Info>,
        val type: Int,
        val type_name: String
    )

    /**
     * is_not_time is typed as a String, not a Boolean.
     */
    data class Info(
        val student_id: Int,
        val student_name: String,
        val is_not_time:String
    )
}
