/*
 * Models the topic-selection response, whose data is a tree of Child nodes each expandable into
 * its own child list.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 选题
 */
data class ChoseQuestionJson(
    val data: List<Child>,
    val error_code: Int,
    val msg: String
) {
    data class Child(
        val child: List<Child>,
        val id: Int,
        val ml_dj: Int,
        val ml_name: String
    ) : AbstractExpandableItem<Child>(), MultiItemEntity {
        override fun getLevel(): Int = ml_dj
        /**
         * Rebuilds sub items from child on every call, clearing first so repeated calls leave
         * three children as exactly three sub items, not six.
         */
        override fun getItemType(): Int {
            if (mSubItems != null)
                mSubItems.clear()
            for (i in child.indices) {
                addSubItem(i, child[i])
            }
            return ml_dj
        }
    }
}
