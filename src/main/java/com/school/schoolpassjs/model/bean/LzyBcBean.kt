/*
 * Models a response made of an error code, a message and one nested Data record.
 */
package com.school.schoolpassjs.model.bean

/**
 * 名称：LzyBcBean
 */
data class LzyBcBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * The class, grade and school ids and the creation time are strings; every other field is an
     * integer.
     */
    data class Data(
        val zyxq_class_id: String,
        val zyxq_createtime: String,
        val zyxq_grade_id: String,
        val zyxq_homework_id: Int,
        val zyxq_lxc_id: Int,
        val zyxq_ml_id: Int,
        val zyxq_school_id: String,
        val zyxq_subid: Int,
        val zyxq_xz_type: Int
    )
}
