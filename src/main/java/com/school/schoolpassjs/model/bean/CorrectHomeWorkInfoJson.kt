/*
 * Models a response holding an error code, a message and a payload with one student, a list of
 * subjects carrying full question records, and a list of objects carrying an error rate and brief
 * per-question entries; there is no logic here.
 */
package com.school.schoolpassjs.model.bean

data class CorrectHomeWorkInfoJson(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val `object`: List<Object>,
        val subject: List<Subject>,
        val student: Student
    )

    data class Student(
        val shang_id: Int,
        val xia_id: Int,
        val student_id: Int,
        val student_name: String
    )

    data class Subject(
        val arr: List<ArrX>,
        val ml_id: Int,
        val ml_name: String
    )

    data class Object(
        val arr: List<Arr>,
        val error_rate: String,
        val ml_id: Int,
        val ml_name: String
    )

    data class ArrX(
        val answer_img: String,
        val dtjl_id: Int,
        var get_score: String,
        val other_id: Int,
        val postil: String,//备注
        val score: String,//满分
        val xt_answer: String,//标准答案
        val xt_ask: String,
        val xt_id: Int,
        val xt_jiexi: String,
        val xt_option: String,
        val xt_title: String,// 题干
        val xt_type: Int,//题型
        val xt_order: String // 客观题序号
    )

    /**
     * Holds just a status and identifiers, not the question text.
     */
    data class Arr(
        val status: Int,
        val xt_id: Int,
        val xt_order: String,
        val other_id: Int
    )
}
