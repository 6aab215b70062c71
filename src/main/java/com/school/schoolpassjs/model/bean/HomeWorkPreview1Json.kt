/*
 * Holds a nested preview response: Data carries a room id, title and Bean groups, each listing
 * Entity rows with id, rank, title and type.
 */
package com.school.schoolpassjs.model.bean

data class HomeWorkPreview1Json(
    val data: Data,
    val error_code: Int,
    val msg: String
){
    data class Data(
        val list: MutableList<Bean>,
        val room_id: Int,
        val title: String
    )
    //章节
    data class Bean(
        val list: MutableList<Entity>,
        val type_id: Int,
        val type_name: String
    )
    //目录
    data class Entity(
        val id: Int,
        val rank: Int,
        val title: String,
        val type: Int,
        val type_name: String

    )
}
