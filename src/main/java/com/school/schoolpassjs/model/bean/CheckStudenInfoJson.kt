/*
 * Holds a response made of an error code, a message and one Data record, which nests a list of
 * Explain entries.
 */
package com.school.schoolpassjs.model.bean

data class CheckStudenInfoJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * Every field is a non-null type, and score, op_time and xt_order are kept as strings rather
     * than numbers.
     */
    data class Data(
        val explain: List<Explain>,
        val lxc_name: String,
        val ml_name: String,
        val op_time: String,
        val postil: String,
        val score: String,
        val student_name: String,
        val xt_title: String,
        val xt_type: String,
        val status: Int,
        val id: Int,
        val xia_ti_id: Int,
        val other_id: Int,
        val dtjl_id: Int,
        val answer_img: String,
        val xt_ask: String,
        val xt_order: String,
        val xt_answer:String
    )

    /**
     * Pairs a description with an id.
     */
    data class Explain(
        val desc: String,
        val id: Int
    )
}
