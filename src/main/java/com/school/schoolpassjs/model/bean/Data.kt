package com.school.schoolpassjs.model.bean

/**
 * Holds one record's class, grade, school, subid and time, plus three student lists, each with its
 * own count field.
 */
data class Data(
    val `class`: String,
    val grade: String,
    val school: String,
    val subid: String,
    val time: String,
    val pgz: List<Pgz>,
    val pgz_num: Int,
    val wpg: List<Wpg>,
    val wpg_num: Int,
    val ypg: List<Ypg>,
    val ypg_num: Int
) {
    data class Pgz(
        val student_id: Int,
        val student_name: String
    )

    /**
     * Same fields as Pgz; only the list it sits in tells entries apart.
     */
    data class Wpg(
        val student_id: Int,
        val student_name: String
    )

    data class Ypg(
        val student_id: Int,
        val student_name: String
    )
}
