/*
 * Data classes shaping a response: an error code and message wrapping a Data block that holds a
 * count and a list of entries.
 */
package com.school.schoolpassjs.model.bean

data class MicroClassJson(val data: Data,
                          val error_code: Int,
                          val msg: String) {
    data class Data(
            val count: Int,
            val list: List<ListBean>)

    data class ListBean(val id: Int,
                        val xt_ask: String,
                        val video_len: String,
                        val video_count: Int,
                        val xt_order: String = "")
}
