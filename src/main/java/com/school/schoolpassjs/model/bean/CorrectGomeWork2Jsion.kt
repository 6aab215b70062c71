/*
 * Holds a response with an error code, a message and one Data; Data and each Type implement
 * MultiItemEntity so both kinds can be mixed in one multi-type list.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CorrectGomeWork2Jsion(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val room_id: String,
        val s_g_c_id: String,
        val stime: String,
        val subject_id: String,
        val title: String,
        val typeList: List<Type>
    ):MultiItemEntity {
        /**
         * A constant 1 sets Data apart from the entries of typeList, which report 2.
         */
        override fun getItemType(): Int {
            return 1
        }
    }

    data class Type(
        val count: Int,
        val stu_count: Int,
        val type_id: Int,
        val type_name: String,
        val up_count: Int
    ):MultiItemEntity {
        /**
         * Every Type returns the same 2, whatever its type_id.
         */
        override fun getItemType(): Int {
            return 2
        }
    }
}
