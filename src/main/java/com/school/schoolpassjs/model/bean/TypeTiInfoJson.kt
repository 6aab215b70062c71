/*
 * Holds one parsed question response: Data carries the question and its answerList of student
 * Answers, beside error_code and msg, and both Data and Answer report an item type so a multi-type
 * list adapter can show them in one list.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TypeTiInfoJson(val data: Data, val error_code: Int, val msg: String) {
    data class Data(
        val addtime: String,
        val answer: String,
        val answerList: List<Answer>,
        val id: Int,
        val jiexi: String,
        val option: String,
        val room_id: Int,
        val room_name: String,
        val score: String,
        val student_rank: String,
        val subject_id: Int,
        val teacher_id: Int,
        val ti_count: Int,
        val ti_rank: Int,
        val title: String,
        val type: Int,
        val type_name: String,
        val xia_student_id: Int,
        val xia_ti: String,
        val shang_ti: String,
        val shang_student_id: Int,
        val is_check: Int,
        val upload_stu_count: String
    ) : MultiItemEntity {
        /**
         * Type 1 marks the question row and must stay distinct from Answer's 2 so each gets its
         * own layout.
         */
        override fun getItemType(): Int = 1
    }

    data class Answer(
        val answer_img: String,
        val dtjl_id: String,
        val get_score: String,
        var status: Int,
        val student_name: String,
        val time: String
    ) : MultiItemEntity {
        /**
         * Only status is var, so it can change after parsing.
         */
        override fun getItemType(): Int = 2
    }
}
