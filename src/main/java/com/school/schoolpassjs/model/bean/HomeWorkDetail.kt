/*
 * Immutable data classes for one response: an envelope with an error code and message that wraps a
 * single Data record, which in turn nests one Video.
 */
package com.school.schoolpassjs.model.bean

data class HomeWorkDetail(
    val `data`: Data,
    val error_code: Int,
    val msg: String
){
    data class Video(
        val video_img: String,
        val video_url: String,
        val video_title: String
    )
    /**
     * The video field is an untyped List<Any> beside the typed xt_video, and score is held as a
     * String.
     */
    data class Data(
        val id: Int,
        val is_select: Int,
        val knowledge: String,
        val ml_name: String,
        val name_str: String,
        val video: List<Any>,
        val xt_answer: String,
        val xt_video: Video,
        val xt_ask: String,
        val xt_jiexi: String,
        val xt_option: String,
        val xt_title: String,
        val xt_order: String,
        val score: String
    )
}
