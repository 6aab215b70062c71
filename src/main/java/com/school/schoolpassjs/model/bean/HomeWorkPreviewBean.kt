/*
 * Represents one node of an expandable, multi-type list tree, where tier sets both the nesting
 * depth and the layout.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeWorkPreviewBean(
    val id: Int,
    val tier: Int,
    val name: String,
    var p_id: Int?,
    val questions: List<HomeWorkPreviewJson.M2>?,
    val type: Int?
) : AbstractExpandableItem<HomeWorkPreviewBean>(), MultiItemEntity {
    override fun getLevel(): Int {
        return tier
    }

    /**
     * Reusing tier as the view type gives each depth level its own layout.
     */
    override fun getItemType(): Int {
        return tier
    }
}
