/*
 * Models a homework practice response, where an error code and message wrap one Data record.
 */
package com.school.schoolpassjs.model.bean

data class QescHomeWorkData(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    /**
     * Every field is non-null; the ids are Int, except s_g_c_id and subject_id, which are strings.
     */
    data class Data(
        val homework_id: Int,              //题库id
        val homework_time: String,         //练习时间
        val lxc_id: Int,                   //练习册
        val ml_name_str: String,           //目录名称
        val ml_str: String,                //目录排序
        val s_g_c_id: String,
        val student_id: Int,               //学生id
        val subject_id: String             //科目id
    )
}
