/*
 * Models a homework preview response as nested lists: each Data entry holds bean groups, whose Ml
 * entries hold M2 question entries.
 */
package com.school.schoolpassjs.model.bean

data class HomeWorkPreviewJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val list: List<bean>,
        val lxc_id: Int,
        val lxc_name: String
    )

    data class bean(
        val ml_list: List<Ml>,
        val ml_name_str: String,
        val pid: Int
    )

    data class Ml(
        val list: List<M2>,
        val ml_id: Int,
        val ml_name: String,
        val pid: Int
    )

    /**
     * These entries also form the questions list of HomeWorkPreviewBean.
     */
    data class M2(
        val xt_id: Int,
        val xt_order: Int
    )
}
