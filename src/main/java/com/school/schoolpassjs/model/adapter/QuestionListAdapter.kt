/*
 * Drives a two-level expandable question list. Group rows (type 0) show a section name and toggle
 * their children when tapped. Child rows (type 1) show a numbered question, rendered from HTML
 * through HtmlImageGetter, and its score. Tapping a child opens ReadyRecordActivity with the
 * question's id under the "id" extra.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.VideoQuestionListJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.ReadyRecordActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

class QuestionListAdapter(var context: Activity, datas: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Each entity's item type must equal one of these values. Type 0 entries are cast to
     * VideoQuestionListJson.Data and type 1 entries to VideoQuestionListJson.ListBean.
     */
    var ITEM_LEVEL0 = 0
    var ITEM_LIVEL1 = 1

    init {
        addItemType(ITEM_LEVEL0, R.layout.item_question_list0)
        addItemType(ITEM_LIVEL1, R.layout.item_question_list1)

    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        helper?.run {
            when (itemViewType) {
                ITEM_LEVEL0 -> {
                    val itemBean = item as VideoQuestionListJson.Data
                    val tv_text = helper.getView<TextView>(R.id.tv_name)
                    // Tapping a group row toggles its children
                    helper.itemView.onClick {
                        // Both the expansion state and adapterPosition are read when the tap
                        // happens, so the toggle acts on the row's current position.
                        if (itemBean.isExpanded) {
                            collapse(adapterPosition)
                        } else {
                            expand(adapterPosition)
                        }
                    }
                    tv_text.text = itemBean.ml_name
                }
                ITEM_LIVEL1 -> {
                    val itemBean = item as VideoQuestionListJson.ListBean
                    val tv_text = helper.getView<TextView>(R.id.tv_name)
                    val tv_store = helper.getView<TextView>(R.id.tv_store)
                    val tv_num = helper.getView<TextView>(R.id.tv_num)
                    // The order is followed by the "、" separator, so an order of 5 shows as "5、".
                    tv_num.text="${itemBean.xt_order}、"
                    tv_text.text = Html.fromHtml(itemBean.xt_ask,  HtmlImageGetter(context ,tv_text), null)
                    tv_store.text = itemBean.score
                    helper.itemView.onClick {
                        val intent = Intent(context, ReadyRecordActivity::class.java)
                        intent.putExtra("id", itemBean.id)
                        context.startActivity(intent)
                    }
                }

            }
        }
    }


}
