/*
 * Bundles class, subject and grade ids with the class and subject names, all read-only.
 */
package com.school.schoolpassjs.model.bean

data class PopWindowClassAndSubjectBean(
    val class_id: Int,
    val class_name: String,
    val subject_id: Int,
    val subject_name: String,
    val grade_id: Int
)
