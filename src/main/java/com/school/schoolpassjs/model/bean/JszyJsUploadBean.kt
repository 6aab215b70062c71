/*
 * Models a response holding an error code, a message and a Data payload, whose three nullable
 * lists each carry student id and name pairs.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsUploadBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val sub_name: String,
        val subid: String,
        val wpg: List<Wpg>?,
        val wsc: List<Wsc>?,
        val ypg: List<Ysc>?
    ) {
        data class Wpg(
            val student_id: Int,
            val student_name: String
        )

        data class Wsc(
            val student_id: Int,
            val student_name: String
        )

        /**
         * The ypg list uses this type, not a separate Ypg class.
         */
        data class Ysc(
            val student_id: Int,
            val student_name: String
        )
    }
}
