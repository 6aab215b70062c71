/*
 * Groups a chapter's questions for the expandable list: each Data row at level 0 carries its
 * ListBean questions, which are item type 1.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The questions of a chapter for recording a micro-lesson: each section (level 0) expands into its
 * questions (level 1).
 */
data class VideoQuestionListJson(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val list: List<ListBean>,
        val ml_name: String
    ) : AbstractExpandableItem<ListBean>(), MultiItemEntity {
        override fun getLevel(): Int = 0
        /**
         * Each call rebuilds the sub-items from list. mSubItems may still be null here, so it is
         * cleared only when present. Example: with 3 questions, repeated calls always leave
         * exactly those 3, in order, with no duplicates.
         */
        override fun getItemType(): Int {
            if (mSubItems != null)
                mSubItems.clear()
            for (i in list.indices) {
                addSubItem(i, list[i])
            }
            return 0
        }
    }

    data class ListBean(
        val id: Int,
        val score: String,
        val xt_ask: String,
        val xt_order: Int
    ) : MultiItemEntity {
        override fun getItemType(): Int = 1
    }
}
