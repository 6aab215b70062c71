/*
 * Links one grade and subject to several class ids; grade and subject stay reassignable.
 */
package com.school.schoolpassjs.model.bean

import java.io.Serializable

data class AssignSubject(
    val class_id_List: List<Int>,
    var grade_id: Int,
    var subject_id: Int
):Serializable
