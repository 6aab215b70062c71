/*
 * Holds a login response: a status, a token id and the teacher's profile, wrapped with an error
 * code and message.
 */
package com.school.schoolpassjs.model.bean

data class LoginBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val status: Int,
        val teacher: Teacher,
        val token_id: String
    ) {
        /**
         * The grow_number field is typed Any, so it accepts a value of any type.
         */
        data class Teacher(
            val class_id: Int,
            val creatime: Int,
            val dz: Int,
            val grade_id: Int,
            val grow_number: Any,
            val image: String,
            val is_del: Int,
            val phone: String,
            val pwd: String,
            val school_id: Int,
            val sex: Int,
            val teacher_id: Int,
            val teacher_name: String
        )
    }
}
