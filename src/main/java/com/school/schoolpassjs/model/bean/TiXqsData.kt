/*
 * Holds a response whose data is one record: school, grade and class text, cw_num and zq_num as
 * strings, and a list of Dp entries.
 */
package com.school.schoolpassjs.model.bean

data class TiXqsData(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * Only the xt_ fields and xyt_id may be null.
     */
    data class Data(
        val `class`: String,
        val cw_num: String,
        val dp: List<Dp>,
        val grade: String,
        val homework_id: String,
        val id: Int,
        val pt_order: Int,
        val school: String,
        val subid: String,
        val time: String,
        val xt_answer: String?,
        val xt_ask: String?,
        val xt_option: String?,
        val xt_order: Int?,
        val xt_type: Int?,
        val xyt_id: Int?,
        val zq_num: String
    ) {
        data class Dp(
            val dp: String,
            val dp_id: Int,
            val dp_type: Int
        )
    }
}
