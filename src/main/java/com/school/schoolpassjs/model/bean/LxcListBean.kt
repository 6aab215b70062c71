/*
 * Holds a response listing id and name pairs, with error code and message.
 */
package com.school.schoolpassjs.model.bean

data class LxcListBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val id: Int,
        val lxc_name: String
    )
}
