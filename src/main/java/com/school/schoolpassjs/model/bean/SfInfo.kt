/*
 * Holds one teacher's name and school id, and a list of Sf entries that each give a grade, class
 * and subject by both id and name.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

data class SfInfo(val teacher: Teacher):Serializable {
    data class Teacher(val name: String, val school_id: String, val sf: List<Sf>):Serializable {
        data class Sf(
            var header: String,
            var grade_id: String,
            var grade_name: String,
            var class_id: String,
            var class_name: String,
            var subject_id: String,
            var subject_name: String
        ):Serializable
    }
}
