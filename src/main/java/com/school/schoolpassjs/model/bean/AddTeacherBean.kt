/*
 * Models a nested response: an error_code and msg envelope wraps school and teacher data, whose
 * grades each carry their own classes and subjects, all Serializable.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

data class AddTeacherBean(
    val `data`: Data,
    val error_code: Int,
    val msg: String
):Serializable {
    data class Data(
        val grade: List<Grade>,
        val school_id: Int,
        val school_name: String,
        val teacher_id: String,
        val token_id: String
    ):Serializable {
        /**
         * isBoos is a var constructor property, so toggling it changes equals, hashCode and copy
         * results; subject_id here is a String, while Subject.subject_id is an Int.
         */
        data class Grade(
            val classes: List<Classe>,
            val grade_id: Int,
            val grade_name: String,
            val subject: List<Subject>,
            val subject_id: String,
            var isBoos: Boolean = false
        ):Serializable {
            data class Classe(
                val class_id: Int,
                val class_name: String,
                var isBoos: Boolean = false
            ):Serializable

            data class Subject(
                val subject_id: Int,
                val subject_name: String,
                var isBoos: Boolean = false
            ):Serializable
        }
    }
}
