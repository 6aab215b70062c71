/*
 * Wraps each row of a sectioned list as either a header string or one ListRecord item.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.SectionEntity

class ListRecordEntity : SectionEntity<ListRecordEntity.ListRecord> {

    private var isMore: Boolean = false

    /**
     * Builds a header row and also keeps an isMore flag for it.
     */
    constructor(isHeader: Boolean, header: String?, isMore: Boolean) : super(isHeader, header) {
        this.isMore = isMore
    }

    /**
     * Builds a content row carrying one ListRecord, which may be null.
     */
    constructor(listRecord: ListRecord?) : super(listRecord)

    class ListRecord(
        val name: String,
        val id: Int,
        val class_id: Int,
        val source: Int
    )


}
