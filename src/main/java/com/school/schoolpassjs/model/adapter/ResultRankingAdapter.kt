/*
 * Shows one student's ranking per row: rank, name, error rate, total score and an operate label.
 * Tapping the label opens a comment dialog on the hosting activity. The value of is_dp decides
 * which label and which dialog apply.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ResultRankingBean
import com.school.schoolpassjs.view.ResultRankingActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class ResultRankingAdapter(var context:Activity,
                           data:MutableList<ResultRankingBean.ListBean>):BaseQuickAdapter<ResultRankingBean.ListBean, BaseViewHolder>(R.layout.item_result_ranking, data){
    override fun convert(helper: BaseViewHolder?, item: ResultRankingBean.ListBean?) {
        helper?.let {
            val tv_index = it.getView<TextView>(R.id.tv_index)
            val tv_name = it.getView<TextView>(R.id.tv_name)
            val tv_cwv = it.getView<TextView>(R.id.tv_cwv)
            val tv_score = it.getView<TextView>(R.id.tv_score)
            val tv_operate = it.getView<TextView>(R.id.tv_operate)
            if (item != null) {
                // When is_dp is 1, a tap passes the stored dp_desc to showCommentDialog1. Any
                // other value passes student_id to showCommentDialog instead.
                if (item.is_dp==1){
                    tv_operate.text="已点评"
                    // The listener is replaced on every bind, so a recycled row acts on its
                    // current item. The cast to ResultRankingActivity runs only when the label is
                    // tapped.
                    tv_operate.onClick {
                        (context as ResultRankingActivity).showCommentDialog1(item.dp_desc)
                    }
                }else{
                    tv_operate.text="点评"
                    tv_operate.onClick {
                        (context as ResultRankingActivity).showCommentDialog(item.student_id)
                    }
                }
                tv_index.text=item.rank.toString()
                tv_name.text=item.student_name
                tv_cwv.text=item.error_rate
                tv_score.text=item.score_sum
            }else{
                // A null item stops binding with an exception instead of leaving the row blank.
                throw NullPointerException()
            }
        }
    }
}
