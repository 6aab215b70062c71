/*
 * Shows homework questions in a list. Each row puts the score in red, the sort number and the
 * question HTML into one TextView, and HtmlImageGetter loads the images. Tapping a row opens
 * HomeWorkDetailActivity with the item's id and a state extra of 2.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkListJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.HomeWorkDetailActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkListAdapter(context: Activity, data: MutableList<HomeWorkListJson.Bean>) :
    BaseQuickAdapter<HomeWorkListJson.Bean, BaseViewHolder>(R.layout.item_home_work_list, data) {
    var context: Activity
    override fun convert(helper: BaseViewHolder?, item: HomeWorkListJson.Bean?) {
        if (helper == null) return
        helper.itemView.onClick {
            val intent = Intent(context, HomeWorkDetailActivity::class.java)
            intent.putExtra("id", item!!.id)
            intent.putExtra("state", 2)
            context.startActivity(intent)
        }
        val tv_text = helper.getView<TextView>(R.id.tv_text)
        // Example: score 5, sort 3 and xt_ask "<p>Q</p>" render a red "(5分)", then "3、", then the
        // question; item is force-unwrapped, so a null entry throws.
        var s = "<font color=\"#F65D5D\">(${item!!.score}分)</font>"+item.sort+"、"
        tv_text.text = Html.fromHtml(s + item.xt_ask, HtmlImageGetter(context, tv_text), null)
    }

    init {
        this.context = context
    }
}
