/*
 * Data classes model a response holding error_code, msg and a list of flat Data records, in which
 * only xt_ask and xt_order are nullable.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsHomeWorkListBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val `class`: String,
        val grade: String,
        val homework_id: Int,
        val id: Int,
        val ml_name: String,
        val pdfxq_id: Int,
        val pt_order: Int,
        val school: String,
        val subid: String,
        val time: String,
        val xt_ask: String?,
        val xt_order: Int?
    )
}
