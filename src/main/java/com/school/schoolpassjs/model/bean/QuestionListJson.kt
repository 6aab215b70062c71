/*
 * Wraps a list of Data records with an integer error_code and msg string.
 */
package com.school.schoolpassjs.model.bean

data class QuestionListJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    /**
     * Only xt_jiexi and xt_cateid may be null; all other fields are non-null.
     */
    data class Data(
        val check_count: Int,
        val id: Int,
        val is_not_check: Int,
        val xt_ask: String,
        val sum_count: Int,
        val sort: String,
        val xt_order: String,
        val xt_type: String,
        val xt_jiexi: String?,
        val xt_cateid: String?
    )
}
