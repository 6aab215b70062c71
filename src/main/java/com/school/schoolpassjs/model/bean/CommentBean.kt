/*
 * Text entry whose is_check flag, unlike text, can change after creation.
 */
package com.school.schoolpassjs.model.bean

data class CommentBean(
    var is_check: Boolean,
    val text: String
)
