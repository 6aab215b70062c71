/*
 * Shows homework tags as selectable chips whose look follows each tag's choseTag flag: a blue
 * background with white text when chosen, and a white background with grey text otherwise. A tap
 * changes the selection in one of two modes picked by isRadio, then calls changeState on the
 * hosting HomeworkAssignActivity. The context must therefore be that activity, or the cast fails.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.os.Build
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkTag
import com.school.schoolpassjs.view.HomeworkAssignActivity

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkTagAdapter(
    var context: Context,
    data: MutableList<HomeWorkTag>,
    var isRadio: Boolean
) :
    BaseQuickAdapter<HomeWorkTag, BaseViewHolder>(R.layout.item_tag, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeWorkTag?) {
        val tag = helper!!.getView<TextView>(R.id.tv_tag)
        tag.text = item!!.name
        // Text colour is set only on API level 23 and up, because Context.getColor needs it; older
        // devices change only the background.
        if (item!!.choseTag) {
            tag.background = context.getDrawable(R.drawable.shape_radius5_blue_s2)
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                tag.textColor = context.getColor(R.color.white)
            }
        } else {
            tag.background = context.getDrawable(R.drawable.shape_radius5_white)
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                tag.textColor = context.getColor(R.color.color_999999)
        }
        tag.onClick {
            (context as HomeworkAssignActivity).run {
                // In multi-select mode, only the tapped chip is repainted and its flag flipped,
                // with no adapter refresh.
                if (!isRadio) {
                    if (item!!.choseTag) {
                        tag.background = context.getDrawable(R.drawable.shape_radius5_white)
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            tag.textColor = context.getColor(R.color.color_999999)
                        }

                        item.choseTag = false
                    } else if (!item.choseTag) {
                        tag.background = context.getDrawable(R.drawable.shape_radius5_blue_s2)
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            tag.textColor = context.getColor(R.color.white)
                        }
                        item.choseTag = true
                    }
                } else {
                    // Single choice: only the clicked tag stays selected
                    data.forEach {
                        // Every other entry is cleared, so at most one tag stays chosen.
                        if (it == item && it.classId == item!!.classId) {
                            it.choseTag = true
                        } else {
                            it.choseTag = false
                        }
                    }


                    // A full refresh is needed here because the other visible chips may have just
                    // lost their selection.
                    notifyDataSetChanged()
                }
                // Runs in both modes, after the flags are updated.
                changeState()
            }
        }
    }

}
