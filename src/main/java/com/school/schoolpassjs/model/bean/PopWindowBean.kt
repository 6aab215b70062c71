/*
 * Holds a class id and name; equality compares both values.
 */
package com.school.schoolpassjs.model.bean

data class PopWindowBean(
    val class_id: Int,
    val class_name: String
)
