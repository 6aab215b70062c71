/*
 * Models a question response, where an error code and message wrap one Data record holding ask,
 * option and order text plus an optional video.
 */
package com.school.schoolpassjs.model.bean

data class QuestionInfoJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val id: Int,
        val xt_ask: String,
        val xt_option: String,
        val xt_video: XtVideo?,
        val xt_order: String
    )

    /**
     * Every field here is a non-null string, including len, is_open and id.
     */
    data class XtVideo(
        val video_img: String,
        val video_title: String,
        val video_url: String,
        val len:String,
        val is_open:String,
        val id:String

    )
}
