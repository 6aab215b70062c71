/*
 * Binds a sectioned list of ListRecordEntity items. Header entries show their header text. Content
 * entries show the name from their ListRecord payload and register a child click on
 * phone_stu_view.
 */
package com.school.schoolpassjs.model.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ListRecordEntity
import com.school.schoolpassjs.model.bean.ListRecordEntity.ListRecord

class ListsAdapter(data: List<ListRecordEntity>) :
    BaseSectionQuickAdapter<ListRecordEntity, BaseViewHolder>(
        R.layout.item_phone_list_content,
        R.layout.item_phone_list_header,
        data
    ) {

    override fun convertHead(helper: BaseViewHolder?, item: ListRecordEntity?) {
        helper?.setText(R.id.phone_class_name, item?.header)
    }

    override fun convert(helper: BaseViewHolder?, item: ListRecordEntity?) {
        // Content entries must carry a non-null ListRecord in t, because this non-nullable cast
        // throws otherwise.
        val t = item?.t as ListRecord
        helper?.setText(R.id.phone_stu_name, t.name)
        helper?.addOnClickListener(R.id.phone_stu_view)
    }
}
