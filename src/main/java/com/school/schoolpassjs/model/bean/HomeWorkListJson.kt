/*
 * Models a JSON reply carrying one homework's questions: this envelope pairs an error code and
 * message with one Data record, whose list holds Bean questions that each embed one VideoBean.
 */
package com.school.schoolpassjs.model.bean

/**
 * All properties here and in the nested classes are declared non-null.
 */
data class HomeWorkListJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * Here score is a String, whereas each Bean's score is a Double.
     */
    data class Data(
        /** 作业 id */
        val id: Int,
        val is_select: Int,
        /** 题目列表 */
        val list: List<Bean>,
        val ml_name: String,
        val name_str: String,
        /** 题目介绍 */
        val xt_ask: String,
        /** 题目标题 */
        val xt_title: String,
        /** 分数 */
        val score: String,
        /** 排序 */
        val sort: String,
        val xt_order: String
    )

    data class Bean(
        /** 题目 id */
        val id: Int,
        /** 知识点 */
        val knowledge: String,
        /** 分数 */
        val score: Double,
        /** 题目答案 */
        val xt_answer: String,
        /** 问题 */
        val xt_ask: String,
        /** 题目解析 */
        val xt_jiexi: String,
        /** 本题选项 */
        val xt_option: String,
        /** 题目标题 */
        val xt_title: String,
        /** 附带视频 */
        val xt_video: VideoBean,
        /** 题目排序 */
        val sort: String
    )

    /**
     * Each Bean holds exactly one of these, not a list or a nullable value.
     */
    data class VideoBean(
        val video_title: String,
        val video_url: String,
        /**
         * 视频缩略图（视频封面）
         */
        val video_img: String
    )
}
