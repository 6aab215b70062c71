/*
 * Wraps one Data record of image, phone, teacher id and name with error_code and msg.
 */
package com.school.schoolpassjs.model.bean

data class PersonalBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val image: String,
        val phone: String,
        val teacher_id: Int,
        val teacher_name: String
    )
}
