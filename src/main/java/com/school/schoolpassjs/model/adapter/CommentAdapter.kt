/*
 * Binds each CommentBean to the item_comment layout, showing its text and a checked or unchecked
 * background taken from is_check.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CommentBean

class CommentAdapter(context: Activity, data: List<CommentBean>):BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_comment,data){

    var context=context

    override fun convert(helper: BaseViewHolder?, item: CommentBean?) {
        // A null holder is skipped and nothing is bound. A null item throws at the text
        // assignment.
        helper?.run {
            val tv_text: TextView = getView(R.id.tv_text)
            tv_text.text=item!!.text


            val tv_check: TextView = getView(R.id.tv_check)
            // Both cases set a background, so a recycled row never keeps the check state of the
            // previous comment.
            if (item.is_check){
                tv_check.setBackgroundResource(R.mipmap.check_true)
            }else{
                tv_check.setBackgroundResource(R.mipmap.check_false)
            }
        }
    }
}
