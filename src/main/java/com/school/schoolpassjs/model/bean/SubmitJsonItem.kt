/*
 * One grade and class pair by integer id. Two items are equal when both ids match.
 */
package com.school.schoolpassjs.model.bean

data class SubmitJsonItem(val grade_id: Int, val class_id: Int)
