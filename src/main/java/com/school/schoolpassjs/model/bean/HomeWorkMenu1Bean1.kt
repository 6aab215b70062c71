/*
 * Holds one node of an expandable, multi-type list, where tier serves as both its nesting level
 * and its view type.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeWorkMenu1Bean1(
    val id: Int,
    val is_last: Int,
    val tier: Int,
    val ml_name: String,
    val isFirst: Boolean,
    val isBottom: Boolean,
    var is_select: Int,
    val is_down: Int,
): AbstractExpandableItem<HomeWorkMenu1Bean1>(), MultiItemEntity {
    override fun getLevel(): Int {
        return tier
    }

    /**
     * Returns the same value as getLevel, so every item of one tier shares one layout.
     */
    override fun getItemType(): Int {
        return tier

    }
}
