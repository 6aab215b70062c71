/*
 * Response holder whose Data carries one student_id that may be null.
 */
package com.school.schoolpassjs.model.bean

data class NextStudentData(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val student_id: Int?
    )
}
