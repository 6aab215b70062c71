/*
 * Wraps an error code and message around one item with its author, title, content, image, intro,
 * count and time.
 */
package com.school.schoolpassjs.model.bean

data class InformationMessageDetailJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val author: String,
        val content: String,
        val id: Int,
        val img: String,
        val intro: String,
        val num: Int,
        val time: String,
        val title: String
    )
}
