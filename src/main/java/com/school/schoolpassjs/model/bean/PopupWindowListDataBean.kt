/*
 * Wraps a list of Data entries with an error code and a message.
 */
package com.school.schoolpassjs.model.bean

data class PopupWindowListDataBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    /**
     * Only isBoo can change after construction; it defaults to false and counts in equals and
     * hashCode.
     */
    data class Data(
        val id: Int,
        val is_del: Int,
        val is_last: Int,
        val lxc_id: Int,
        val ml_dj: Int,
        val ml_name: String,
        val pid: Int,
        var isBoo: Boolean = false
    )
}
