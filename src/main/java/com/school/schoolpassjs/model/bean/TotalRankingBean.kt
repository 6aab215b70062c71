/*
 * Models a response whose data pairs one Per record with a list of Pm records, both sharing dz,
 * grow_number and teacher_name.
 */
package com.school.schoolpassjs.model.bean

data class TotalRankingBean(
    val `data`: Data,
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
            val pb: Int,
            val teacher_name: String
        )

        /**
         * Unlike Per, each Pm adds image and teacher_id and has pbb in place of pb.
         */
        data class Pm(
            val dz: Int,
            val grow_number: Int,
            val image: String,
            val pbb: Int,
            val teacher_id: Int,
            val teacher_name: String
        )
    }
}
