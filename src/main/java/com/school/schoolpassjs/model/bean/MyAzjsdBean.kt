/*
 * Immutable response holder: an error code and message wrapping one edition record.
 */
package com.school.schoolpassjs.model.bean

data class MyAzjsdBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * Edition fields; creatime and edition_newnumber are plain Ints, edition_number a String.
     */
    data class Data(
        val creatime: Int,
        val edition_apk: String,
        val edition_describe: String,
        val edition_id: Int,
        val edition_number: String,
        val edition_newnumber: Int,
        val is_qzgx: Int,
        val type: Int
    )
}
