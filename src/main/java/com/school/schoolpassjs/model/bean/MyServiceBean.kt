/*
 * Immutable response holder pairing an error code and message with one store_service string.
 */
package com.school.schoolpassjs.model.bean

data class MyServiceBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val store_service: String
    )
}
