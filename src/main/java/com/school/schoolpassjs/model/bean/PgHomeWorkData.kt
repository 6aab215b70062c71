/*
 * Holds a response made of an error code, a message and one Data record. Every Data field is
 * nullable except dp, which is a list of Dp entries that each wrap one string.
 */
package com.school.schoolpassjs.model.bean

data class PgHomeWorkData(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * The field named class is wrapped in backticks because class is a reserved Kotlin keyword.
     */
    data class Data(
        val answer_img: String?,
        val `class`: String?,
        val grade: String?,
        val dpg_num: String?,
        val xt_answer: String?,
        val homework_id: Int?,
        val lxc_id: Int?,
        val ml_id: Int?,
        val ml_name_str: String?,
        val pt_order: String?,
        val school: String?,
        val student_id: String?,
        val student_name: String?,
        val subid: String?,
        val time: String?,
        val xt_ask: String?,
        val xt_option: String?,
        val xt_order: Int?,
        val xt_type: Int?,
        val dp: List<Dp>
    ) {
        data class Dp(
            val dp: String
        )
    }
}
