/*
 * Holds a response: an error code, a message, and two student lists.
 */
package com.school.schoolpassjs.model.bean

data class TiRowNumBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val cw: List<Cw>,
        val zq: List<Zq>
    ) {
        data class Cw(
            val student_id: Int,
            val student_name: String
        )
        /**
         * Same fields as Cw, yet a distinct type.
         */
        data class Zq(
            val student_id: Int,
            val student_name: String
        )
    }
}
