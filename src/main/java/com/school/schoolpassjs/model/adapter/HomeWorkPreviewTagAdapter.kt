/*
 * Draws each HomeWorkTag as a label whose look shows whether it is chosen: a blue background with
 * white text when choseTag is true, and a gray background with gray text otherwise.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.os.Build
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkTag

class HomeWorkPreviewTagAdapter(
    var context: Context,
    data: MutableList<HomeWorkTag>,
    var isRadio:Boolean
) : BaseQuickAdapter<HomeWorkTag, BaseViewHolder>(R.layout.item_tag, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeWorkTag?) {
       // Both the holder and the item are assumed non-null; either being null throws.
       val tag = helper!!.getView<TextView>(R.id.tv_tag)
        //状态
        if (item!!.choseTag){
            tag .setBackground(context.getDrawable(R.drawable.shape_radius5_blue_s2))//蓝色
            // Text color is set only on API 23 and above, where Context.getColor exists; on older
            // devices the label keeps its default color.
            if (Build.VERSION.SDK_INT >= 23) {
                tag.setTextColor(context.getColor(R.color.white))
                tag.text = item.name
            }
        }else{
            tag .setBackground(context.getDrawable(R.drawable.shape_radius5_gray_s))//灰色
            if (Build.VERSION.SDK_INT >= 23) {
                tag.setTextColor(context.getColor(R.color.color_999999))
                tag.text = item.name
            }
        }
        // Runs on every API level, so the name is shown even where the branches above skip setting
        // it.
        tag.text = item.name
    }
}
