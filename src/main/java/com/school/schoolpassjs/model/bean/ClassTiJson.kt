/*
 * Response holding an error code, message and a two-level list: each Data groups Bean entries
 * under a room and type, and both act as expandable, multi-type items for one list adapter.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class ClassTiJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val is_select: Int,
        val list: List<Bean>,
        val room_id: String,
        val type_id: Int,
        val type_name: String
    ) : AbstractExpandableItem<HomeWorkMenu2Json.Child>(), MultiItemEntity {
        /**
         * Data reports level and item type 1 and Bean reports 2, so an adapter can tell headers
         * from entries.
         */
        override fun getLevel(): Int = 1
        override fun getItemType(): Int = 1
    }

    data class Bean(
        val id: String,
        val is_select: Int,
        val room_id: String,
        val title: String,
        val score: String
    ) : AbstractExpandableItem<HomeWorkMenu2Json.Child>(), MultiItemEntity {
        override fun getLevel(): Int = 2
        override fun getItemType(): Int = 2
    }
}
