/*
 * Response envelope listing past messages; of each entry's fields only message_content may be
 * null.
 */
package com.school.schoolpassjs.model.bean

data class HistoricalNewsBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val creatime: String,
        val message_content: String?,
    val message_order: Int,
        val message_title: String
    )
}
