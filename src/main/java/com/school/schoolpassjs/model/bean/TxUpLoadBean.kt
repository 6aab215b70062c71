/*
 * Response carrying an outer error code and message plus a nested code and message.
 */
package com.school.schoolpassjs.model.bean

data class TxUpLoadBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val code: Int,
        val msg: String
    )
}
