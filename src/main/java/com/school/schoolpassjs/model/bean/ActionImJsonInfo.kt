/*
 * Holds a response with error_code, msg and a non-null Data block naming a room and two users.
 */
package com.school.schoolpassjs.model.bean

/**
 *
 * @ProjectName:    schoolpassjs
 */
data class ActionImJsonInfo(
        val data: Data,
        val error_code: Int,
        val msg: String
) {
    data class Data(
        val room_id: String,
        val user1: String,
        val user2: String
    )
}
