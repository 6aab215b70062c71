/*
 * Holds a response made of a code, a message and one Data record, which carries a list of Answer
 * records. All properties are non-null vals, so values are immutable and compared by content.
 */
package com.school.schoolpassjs.model.bean

data class CheckStudenInfo1Json(
    val data: Data,
    val error_code: Int,
    val msg: String
){
    /**
     * score is a String while counts and ranks are Int, so arithmetic on score needs parsing
     * first.
     */
    data class Data(
        val addtime: String,
        val answer: String,
        val answerList: List<Answer>,
        val id: Int,
        val jiexi: String,
        val option: String,
        val room_id: String,
        val room_name: String,
        val score: String,
        val shang_student_id: Int,
        val shang_ti: Int,
        val student_count: Int,
        val student_rank: Int,
        val subject_id: Int,
        val teacher_id: Int,
        val ti_count: Int,
        val ti_rank: Int,
        val title: String,
        val type: Int,
        val type_name: String,
        val xia_student_id: Int,
        val xia_ti: Int
    )

    /**
     * Each answerList entry has this shape; get_score is also a String.
     */
    data class Answer(
        val answer_img: String,
        val dtjl_id: Int,
        val get_score: String,
        val status: Int,
        val student_name: String,
        val time: String
    )
}
