/*
 * Builds one entry of an expandable, multi-type corrected-homework list whose type is both its
 * nesting level and its view type; each secondary constructor fills one optional payload: a
 * question list, an id with an error rate, or a single question.
 */
package com.school.schoolpassjs.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson.Arr
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson.ArrX

/**
 * Equality and hashing cover only type and name, so entries that differ only in id, error_rate or
 * questions compare equal.
 */
data class CorrectHomeWorkInfoBean(
    var type: Int,
    var name: String
) : AbstractExpandableItem<CorrectHomeWorkInfoBean>(), MultiItemEntity {
    var id = ""
    var error_rate = ""
    var questionList: MutableList<Arr> = ArrayList()
    var mQuestion : ArrX? = null

    constructor(type: Int, name: String, questionList: MutableList<Arr>) : this(type, name) {
        this.questionList = questionList
    }

    constructor(type: Int, name: String, id: String, error_rate: String) : this(type, name) {
        this.id = id
        this.error_rate = error_rate
    }
    constructor(name: String,type: Int,question : ArrX) : this(type, name) {
        this.mQuestion = question
    }
    override fun getLevel(): Int {
        return type
    }

    override fun getItemType(): Int {
        return type
    }
}
