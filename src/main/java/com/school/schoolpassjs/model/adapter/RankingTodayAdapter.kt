/*
 * Binds each ranking entry to a row with its paa, teacher name, grow number, dz count and a heart.
 * Tapping the heart stores the entry in a set, so the heart stays red when the row is bound again.
 */
package com.school.schoolpassjs.model.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.RankingTodayBeans
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class RankingTodayAdapter(data: List<RankingTodayBeans.Data.Pm>) :
    BaseQuickAdapter<RankingTodayBeans.Data.Pm, BaseViewHolder>(R.layout.ranking_item_layout,data){
    /**
     * Holds the tapped entries. Membership relies on the entry type's own equality.
     */
    private val likedItems = mutableSetOf<RankingTodayBeans.Data.Pm>()
    override fun convert(helper: BaseViewHolder?, item: RankingTodayBeans.Data.Pm?) {
        helper!!.setText(R.id.ranking_tv,item!!.paa.toString())
            .setText(R.id.ranking_name,item.teacher_name)
            .setText(R.id.ranking_czz,item.grow_number)
            .setText(R.id.ranking_number,item.dz.toString())
        var rankingLove=helper.getView<ImageView>(R.id.ranking_love)
        // This runs on every bind because recycled rows would otherwise keep the heart of the
        // entry they showed before.
        rankingLove.imageResource = if (item in likedItems) R.mipmap.red_love else R.mipmap.gray_love

        // The red heart is kept for the tapped item in the adapter only; it is not sent anywhere.
        rankingLove.onClick {
            likedItems.add(item)
            rankingLove.imageResource = R.mipmap.red_love
        }
    }
}
