/*
 * Data holder nesting a second code-and-message pair inside an outer error_code and msg.
 */
package com.school.schoolpassjs.model.bean

data class EditAvatarBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val code: Int,
        val msg: String
    )
}
