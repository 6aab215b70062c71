/*
 * Holds a homework statistics response: error_code and msg plus a nullable Data payload, whose
 * list carries one ListBean row per item with its own counts and text fields.
 */
package com.school.schoolpassjs.model.bean

/**
 * 描述：作业统计
 */
data class HomeWorkStatisticsBean(
        val `data`: Data?,
        val error_code: Int,
        val msg: String
) {
    /**
     * Summary for the whole set; error_rate and mean_score are Doubles, and list is non-nullable
     * though it may be empty.
     */
    data class Data(
            val error_rate: Double,
            val gc_name: String,
            val list: List<ListBean>,
            val lxc_name: String,
            val mean_score: Double,
            val ml_name: String,
            val subject_name: String
    )

    data class ListBean(
            val error_num: Int,
            val num: Int,
            val other_id: Int,
            val ti_id: Int,
            val ti_title: String,
            val xt_ask: String,
            val xt_order: String,
            val xt_type: String,
            val lxc_id: String
    )
}
