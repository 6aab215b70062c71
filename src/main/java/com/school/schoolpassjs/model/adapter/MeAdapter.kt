/*
 * Shows one row per MeBean with its title and icon. Only the row titled 清除缓存 also shows the total
 * cache size, read from the activity on each bind. The divider line is hidden on the last row
 * only.
 */
package com.school.schoolpassjs.model.adapter

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.MeBean
import com.school.schoolpassjs.util.CacheUtils

class MeAdapter(var activity: FragmentActivity, data: List<MeBean>) :
    BaseQuickAdapter<MeBean, BaseViewHolder>(R.layout.me_rv_item_layout, data) {
    override fun convert(helper: BaseViewHolder?, item: MeBean?) {
        item!!
        if (item.title == "清除缓存") {
            helper!!.setText(R.id.title_tv, item.title)
                .setText(R.id.cache_size_tv, CacheUtils.getTotalCacheSize(activity))
                .setImageResource(R.id.icon_img, item.icon)
        } else {
            // The size text is cleared explicitly because recycled views may still hold a cache
            // size from an earlier bind.
            helper!!.setText(R.id.title_tv, item.title)
                .setText(R.id.cache_size_tv, "")
                .setImageResource(R.id.icon_img, item.icon)
        }

        // With 5 items, only the row at position 4 (itemCount - 1) loses its divider.
        if (itemCount - 1 == helper.adapterPosition) {
            helper.setVisible(R.id.line, false)
        } else {
            helper.setVisible(R.id.line, true)
        }

    }

}
