/*
 * Models a homework-correction response in which error_code and msg wrap a Data whose lxcList
 * nests Lxc entries, then Pid entries via pids, then Type entries via typeList. Each of these
 * three nested classes is an expandable, multi-type list entry whose mutable type field serves as
 * both its depth and its view type.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class CorrectHomeWork1Json(
    val data: Data,
    val error_code: Int,
    val msg: String

) {
    data class Data(
        val lxcList: List<Lxc>,
        val stu_count: Int,
        val up_count: Int

    )

    /**
     * As a data class, equals and hashCode use only constructor fields, so the expanded flag and
     * sub-items inherited from AbstractExpandableItem never affect equality.
     */
    data class Lxc(
        val lxc_id: Int,
        val lxc_name: String,
        val pids: List<Pid>,
        var type: Int
    ):  AbstractExpandableItem<HomeWorkPreviewBean>(), MultiItemEntity {
        override fun getLevel(): Int {
            return type
        }
        override fun getItemType(): Int {
            return type
        }
    }

    data class Pid(
        val ml_id: Int,
        val ml_name_str: String,
        val pid: Int,
        val typeList: List<Type>,
        var type: Int
    ) :  AbstractExpandableItem<HomeWorkPreviewBean>(), MultiItemEntity {
        override fun getLevel(): Int {
            return type
        }
        override fun getItemType(): Int {
            return type
        }
    }

    data class Type(
        val count: Int,
        val type_name: String,
        val xt_type: Int,
        val stu_count: Int,
        val up_count: Int,
        var type: Int,
        val lxc_id: Int,
        val lxc_name: String,
        val pid: Int,
        val ml_name_str: String,
        val ml_id: Int

    ) :  AbstractExpandableItem<HomeWorkPreviewBean>(), MultiItemEntity {
        override fun getLevel(): Int {
            return type
        }
        override fun getItemType(): Int {
            return type
        }
    }
}
