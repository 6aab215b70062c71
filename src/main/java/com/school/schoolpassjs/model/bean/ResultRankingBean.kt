/*
 * Models a ranking reply: error_code and msg wrap Data, whose list holds one ListBean per student
 * with rank and scores.
 */
package com.school.schoolpassjs.model.bean

data class ResultRankingBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val gc_name: String,
        val list: List<ListBean>,
        val score_sum: Double
    )

    /**
     * score_sum is a String here, unlike the Double in Data.
     */
    data class ListBean(
        val error_rate: String,
        val rank: Int,
        val score_sum: String,
        val student_id: Int,
        val student_name: String,
        val is_dp: Int,
        val dp_desc: String,
        val s_g_c_id: String,
        val room_id: String
    )
}
