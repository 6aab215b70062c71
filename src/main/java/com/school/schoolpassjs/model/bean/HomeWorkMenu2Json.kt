/*
 * Models a two-level menu response for an expandable multi-type list: each Data row reports level
 * and item type 1, each Child reports 2, and is_select stays mutable after parsing.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeWorkMenu2Json(
    val code: Int,
    val data: MutableList<Data>,
    val msg: String
) {
    /**
     * Top-level row whose expandable children are typed as Child.
     */
    data class Data(
        val child: MutableList<Child>,
        val id: Int,
        val ml_name: String,
        var is_select:Int,
        val is_dw:Int,
        val xt_order:String//体系排序
    ) :
        AbstractExpandableItem<Child>(),
        MultiItemEntity {
        override fun getLevel(): Int {
            return 1
        }

        override fun getItemType(): Int {
            return 1
        }
    }

    /**
     * Second-level row; it also extends AbstractExpandableItem<Child>, though its level and type
     * constants mark it as a leaf.
     */
    data class Child(
        val id: Int,
        val score: String,
        val xt_ask: String,
        var is_select:Int,
        val is_dw:Int,
        val xt_order:String//体系排序
    ) : AbstractExpandableItem<Child>(),
        MultiItemEntity {
        override fun getLevel(): Int {
            return 2
        }

        override fun getItemType(): Int {
            return 2
        }
    }
}
