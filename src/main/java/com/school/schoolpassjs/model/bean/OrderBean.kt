/*
 * Pairs a list of Data records with an error_code and msg, and each record is a data class
 * compared by value across all its fields.
 */
package com.school.schoolpassjs.model.bean

data class OrderBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    /**
     * zyxq_xz_type is the only var, so it alone can be reassigned after construction; the xt_
     * fields and zyxq_xz_type accept null, and the rest do not.
     */
    data class Data(
        val creatime: String,
        val id: Int,
        val is_del: Int,
        val lxc_id: Int,
        val ml_id: Int,
        val ml_name_str: String,
        val ml_str: String,
        val subject_id: Int,
        val xt_answer: String?,
        val xt_ask: String?,
        val xt_jiexi: String?,
        val xt_option: String?,
        val xt_order: Int?,
        val xt_status: Int?,
        val xt_type: String?,
        var zyxq_xz_type: Int?
    )
}
