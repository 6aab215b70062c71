/*
 * Models a response holding error_code, msg and a Data payload that pairs an ErrorTiList, whose
 * own list may also be null, with Lxc entries.
 */
package com.school.schoolpassjs.model.bean

data class ErrorSubjectBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val error_ti_list: ErrorTiList?,
        val lxc_list: List<Lxc>
    )

    data class ErrorTiList(
        val id: Int,
        val list: List<SubjectBean>?,
        val lxc_id: Int,
        val lxc_name: String,
        val ti_sum: Int
    )

    data class Lxc(
        val id: Int,
        val lxc_id: Int,
        val lxc_name: String
    )

    /**
     * Only is_check is declared var, so it alone can change after construction; every other field
     * is read-only.
     */
    data class SubjectBean(
        val count: Int,
        val creatime: Int,
        val d_count: Int,
        val error_rate: String,
        val other_id: Int,
        val xt_ask: String,
        var is_check:Boolean,
        val xt_order: String
    )
}
