/*
 * Wraps one Data record of key, secret, area and bucket strings with error_code and msg.
 */
package com.school.schoolpassjs.model.bean

data class OssJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val key_id: String,
        val oss_area: String,
        val secret: String,
        val oss_bucket: String
    )
}
