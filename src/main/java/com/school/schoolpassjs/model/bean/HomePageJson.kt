/*
 * Response envelope holding two counts and a list of class-subject entries.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

/**
 * Each nested type also implements Serializable, since Java serialization fails on any
 * non-serializable field.
 */
data class HomePageJson(
    val data: Data,
    val error_code: Int,
    val msg: String
):Serializable {
    data class Data(
        val c_g_s: List<CGS>,
        val check_num: Int,
        val publish_num: Int
    ):Serializable

    data class CGS(
        val class_id: Int,
        val gc_name: String,
        val grade_id: Int,
        val s_name: String,
        val subject_id: Int
    ):Serializable
}
