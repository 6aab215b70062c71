/*
 * Wraps a list of entries with an error code and message.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsHomeWorkTitleBean(
    val `data`: List<Data>,
    val error_code: Int,
    val msg: String
) {
    /**
     * Only isBoo is mutable, and it defaults to false.
     */
    data class Data(
        val lxc_id: Int,
        val lxc_name: String,
        val ml_id: Int,
        val ml_name_str: String,
        val xt_order: Int,
        var isBoo : Boolean = false
    )
}
