/*
 * Data classes hold a teacher-edit response: an envelope with error_code and msg wraps Data, which
 * lists grades with their classes and subjects, plus Sf entries that each pair one class, grade
 * and subject. As data classes, they get equals, hashCode, copy and toString from their
 * constructor properties.
 */
package com.school.schoolpassjs.model.bean

data class TeacherEditBean(
        val data: Data,
        val error_code: Int,
        val msg: String
) {
    data class Data(
            val grade: List<Grade>,
            val school_id: Int,
            val school_name: String,
            val sf: List<Sf>,
            val teacher_id: Int,
            val token_id: String
    )

    data class Grade(
            val classes: List<Classe>,
            val grade_id: Int,
            val grade_name: String,
            val subject: List<Subject>,
            val subject_id: String
    ) {
        data class Classe(
                val class_id: Int,
                val class_name: String
        )

        data class Subject(
                val subject_id: Int,
                val subject_name: String
        )
    }

    data class Sf(
            val `class`: Class,
            val grade: GradeX,
            val header: Int,
            val subject: SubjectX
    ) {
        /**
         * These nested types repeat the id/name pairs of Grade's nested types as separate classes,
         * so values of one cannot be passed where the other is expected.
         */
        data class Class(
                val class_id: Int,
                val class_name: String
        )

        data class GradeX(
                val grade_id: Int,
                val grade_name: String
        )

        data class SubjectX(
                val subject_id: Int,
                val subject_name: String
        )
    }
}
