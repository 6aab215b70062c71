/*
 * Immutable holders for one response: error code, message and a single Data block of counts.
 */
package com.school.schoolpassjs.model.bean

data class CorrectHomeWorkJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val arr: List<Arr>,
        val select_count: Int,
        val stu_count: Int,
        val subject_count: Int,
        val tian_count: Int,
        val up_count: Int
    )

    /**
     * One arr entry: a type name and xt_type with its own counts.
     */
    data class Arr(
        val count: Int,
        val stu_count: Int,
        val type_name: String,
        val up_count: Int,
        val xt_type: Int
    )
}
