/*
 * Binds teacher ranking entries, showing pbb, teacher_name, grow_number and dz, plus a heart that
 * turns red when tapped. Tapped entries are remembered in likedItems for as long as the adapter
 * lives.
 */
package com.school.schoolpassjs.model.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TotalRankingBean

import org.jetbrains.anko.sdk27.coroutines.onClick

class TotalRankingAdapter(data:MutableList<TotalRankingBean.Data.Pm>):BaseQuickAdapter<TotalRankingBean.Data.Pm, BaseViewHolder>(R.layout.ranking_item_layout,data){
    /**
     * Membership follows Pm's equals and hashCode. Entries are only ever added, so a heart never
     * goes back to grey.
     */
    private val likedItems = mutableSetOf<TotalRankingBean.Data.Pm>()
    override fun convert(helper: BaseViewHolder?, item: TotalRankingBean.Data.Pm?) {
        helper!!.setText(R.id.ranking_tv,"${item!!.pbb}")
                .setText(R.id.ranking_name,item.teacher_name)
                .setText(R.id.ranking_czz,"${item.grow_number}")
                .setText(R.id.ranking_number,"${item.dz}")
        val rankingLove = helper.getView<ImageView>(R.id.ranking_love)
        // The heart image is set on every bind, so a reused view never shows another row's heart.
        rankingLove.setImageResource(if (item in likedItems) R.mipmap.red_love else R.mipmap.gray_love)
        rankingLove.onClick {
            // The liked item is kept in the adapter, so the red heart follows it when rows are bound again.
            likedItems.add(item)
            rankingLove.setImageResource(R.mipmap.red_love)
        }
    }
}
