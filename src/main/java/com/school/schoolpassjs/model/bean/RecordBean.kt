/*
 * Immutable record holding a type, name, date text and period number.
 */
package com.school.schoolpassjs.model.bean

data class RecordBean(
    val type: Int,
    val name: String,
    val date: String,
    val period: Int
)
