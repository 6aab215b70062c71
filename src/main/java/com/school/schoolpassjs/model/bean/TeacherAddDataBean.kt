/*
 * Immutable value holder pairing a nested integer status with an error code and message.
 */
package com.school.schoolpassjs.model.bean

data class TeacherAddDataBean(
    val data: Data,
    val error_code: Int,
    val msg: String
)
{
    data class Data(
        val status: Int
    )
}
