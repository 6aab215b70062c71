/*
 * Models a response made of an error code, a message and one teacher Data record.
 */
package com.school.schoolpassjs.model.bean

/**
 * 名称：MeBeans
 */
data class MeBeans(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * Only teacher_id is numeric.
     */
    data class Data(
        val image: String,
        val teacher_id: Int,
        val teacher_name: String,
        val subject_name: String
    )
}
