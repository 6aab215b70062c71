/*
 * Holds a reply that lists Data entries; both types implement Serializable, so instances can pass
 * through Java serialization.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

data class JszyTeacherBjBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
): Serializable {
    /**
     * isBoo is mutable and defaults to false.
     */
    data class Data(
        val bj: String,
        val class_id: Int,
        val grade_id: Int,
        val school_id: Int,
        var isBoo :Boolean = false
    ): Serializable
}
