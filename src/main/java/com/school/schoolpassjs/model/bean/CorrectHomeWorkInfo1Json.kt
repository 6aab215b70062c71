/*
 * Data classes that mirror one nested response about a student's corrected homework. The root
 * holds an error code, a message and a Data payload. Data holds the title, the student and two
 * lists of question groups. Each group holds an error rate, a type id and name, and its
 * per-question answer records.
 */
package com.school.schoolpassjs.model.bean

data class CorrectHomeWorkInfo1Json(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val `object`: List<Object>,
        val student: Student,
        val subject: List<Subject>,
        val title: String
    )

    data class Student(
        val shang_id: Int,
        val student_id: String,
        val student_name: String,
        val xia_id: Int
    )

    /**
     * Object and Subject share the same fields and differ only in the element type of list.
     */
    data class Object(
        val error_rate: String,
        val list: List<TypeAnswerDetail>,
        val type_id: Int,
        val type_name: String
    )

    data class Subject(
        val error_rate: String,
        val list: List<SubjectAnswerDetail>,
        val type_id: Int,
        val type_name: String
    )

    /**
     * Scores and error rates are kept as strings, so callers must parse them before any
     * arithmetic. SubjectAnswerDetail has the same fields.
     */
    data class TypeAnswerDetail(
        val answer:String,
        val answer_img:String,
        val dtjl_id:Int,//答题记录id
        val get_score: String,
        val id:String,
        val rank: Int,
        val room_id: Int,
        val s_g_c_id: String,
        val score: String,
        val status:Int,
        val stime: Int,
        val title: String,
        val type: Int
    )

    data class SubjectAnswerDetail(
        val answer:String,
        val answer_img:String,
        val dtjl_id:Int,//答题记录id
        val get_score: String,
        val id:String,
        val rank: Int,
        val room_id: Int,
        val s_g_c_id: String,
        val score: String,
        val status:Int,
        val stime: Int,
        val title: String,
        val type: Int
    )
}
