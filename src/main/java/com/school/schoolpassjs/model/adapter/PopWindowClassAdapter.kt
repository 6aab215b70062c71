/*
 * Fills a pop-up list with one row per class entry, showing the class name. Tapping a row passes
 * that entry's class, subject and grade fields to choseClass on the hosting screen. The Activity
 * given as context must be a ResultRankingActivity, because the click handler casts it to that
 * type.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.PopWindowClassAndSubjectBean
import com.school.schoolpassjs.view.ResultRankingActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

class PopWindowClassAdapter (var context:Activity, datas:MutableList<PopWindowClassAndSubjectBean>) : BaseQuickAdapter<PopWindowClassAndSubjectBean, BaseViewHolder>(R.layout.item_popwindow_class, datas) {
    override fun convert(helper: BaseViewHolder?, item: PopWindowClassAndSubjectBean?) {
        helper?.run {
            val tv_name=this.getView<TextView>(R.id.tv_name)
            tv_name.text=item!!.class_name
            val  view= this.getView<TextView>(R.id.tv_sub_text)
            val  ll_all= this.getView<LinearLayout>(R.id.ll_all)
            // The listener captures the item bound at this time, so a recycled row reports the
            // entry it was last bound to.
            ll_all.onClick {
                val resultRankingActivity = context as ResultRankingActivity
                resultRankingActivity.choseClass(item.class_name,item.class_id,item.subject_id,item.subject_name,item.grade_id)
            }
        }
    }

}
