/*
 * Immutable response holder: an error code and message around Data, which nests one Per and a list
 * of Pm.
 */
package com.school.schoolpassjs.model.bean

data class RankingTodayBeans(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val per: Per,
        val pm: List<Pm>
    ) {
        data class Per(
            val dz: Int,
            val grow_number: Int,
            val pa: Int,
            val teacher_name: String
        )

        /**
         * Here grow_number is a String, while Per holds it as Int.
         */
        data class Pm(
            val dz: Int,
            val grow_number: String,
            val image: String,
            val paa: Int,
            val teacher_id: Int,
            val teacher_name: String
        )
    }
}
