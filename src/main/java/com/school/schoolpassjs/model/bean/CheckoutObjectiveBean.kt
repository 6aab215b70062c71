/*
 * Holds one student's objective-question result as an expandable, multi-type list entry whose
 * nested entries are CorrectHomeWorkInfoBean.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class CheckoutObjectiveBean(
    val answer_img: String,
    val explain: List<CheckoutObjectiveJson.Explain>,
    val id: Int,
    val op_time: String,
    val postil: String,
    var status: Int,
    val student_id: Int,
    val student_name: String,
    val ml_name_str: String,
    val score: String,
    val ti_rank: Int,
    val xia_ti_id: Int,
    val xt_answer: String,
    val xt_ask: String,
    val xt_count: Int,
    val xt_id: Int,
    val xt_jiexi: String?,
    val xt_option: String,
    var type: Int,
    var other_id: Int,
    var xt_title: String,
    var xt_order: String
) : AbstractExpandableItem<CorrectHomeWorkInfoBean>(), MultiItemEntity {
    /**
     * Both level and item type return type, so reassigning it changes the nesting depth and the
     * view kind together.
     */
    override fun getLevel(): Int = type
    override fun getItemType(): Int = type
}
