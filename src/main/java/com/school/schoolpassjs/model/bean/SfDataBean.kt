/*
 * Models a teacher with a name, school_id and a list of Sf entries.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

/**
 * Every nested class is Serializable, so the whole tree can be serialized.
 */
data class SfDataBean(
    val teacher: Teacher
):Serializable{
    data class Teacher(
        val name: String,
        val school_id: String,
        val sf: List<Sf>
    ):Serializable{
        data class Sf(
            val grade_class: String,
            val header: String,
            val subject: String
        ):Serializable
    }
}
