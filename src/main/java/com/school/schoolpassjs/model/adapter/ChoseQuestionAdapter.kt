/*
 * Shows a tree of question categories as a flat, expandable list. Each row's view type picks its
 * layout, and convert binds the row's name and its click behaviour. The init block registers view
 * types 0 to 6 against layouts, and convert branches on the holder's view type. Top-level rows
 * only expand or collapse. Deeper rows expand or collapse when they have children, and otherwise
 * open the question list for their id.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ChoseQuestionJson
import com.school.schoolpassjs.view.QuestionListActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChoseQuestionAdapter(var context: Activity, data: MutableList<ChoseQuestionJson.Child>) :
    BaseMultiItemQuickAdapter<ChoseQuestionJson.Child, BaseViewHolder>(data) {

    /**
     * View-type codes passed to addItemType in init and matched in convert. Codes 3 to 6 reuse the
     * level-2 layout and are handled by convert's else branch.
     */
    var ITEM_LEVEL0: Int = 0
    var ITEM_LIVEL1: Int = 1
    var ITEM_LIVEL2: Int = 2
    var ITEM_LIVEL3: Int = 3
    var ITEM_LIVEL4: Int = 4
    var ITEM_LIVEL5: Int = 5
    var ITEM_LIVEL6: Int = 6
    /**
     * Runs for each bound row; a null holder skips binding entirely. Click listeners are set again
     * on every bind, so a recycled view takes the behaviour of its current item.
     */
    override fun convert(helper: BaseViewHolder?, item: ChoseQuestionJson.Child?) {
        if (helper != null) {
            when (helper.itemViewType) {
                ITEM_LEVEL0 -> {
                    val tv_text = helper.getView<TextView>(R.id.tv_text)
                    val iv_arrow = helper.getView<ImageView>(R.id.iv_arrow)
                    // The arrow is set from the item's state on every bind, so a recycled view
                    // does not keep the icon of a previous row. Up means expanded and down means
                    // collapsed.
                    if (item!!.isExpanded) {
                        iv_arrow.background = context.getDrawable(R.mipmap.icon_up)
                    } else {
                        iv_arrow.background = context.getDrawable(R.mipmap.icon_arrow_down)
                    }
                    // Reads adapterPosition when clicked rather than when bound, because expanding
                    // or collapsing earlier rows shifts positions. The arrow is flipped here
                    // directly so the icon changes at once.
                    helper.itemView.onClick {
                        if (item!!.isExpanded) {
                            collapse(helper.adapterPosition)
                            iv_arrow.background = context.getDrawable(R.mipmap.icon_arrow_down)
                        } else {
                            expand(helper.adapterPosition)
                            iv_arrow.background = context.getDrawable(R.mipmap.icon_up)
                        }
                    }
                    tv_text.text = item.ml_name
                }
                ITEM_LIVEL1 -> {
                    val tv_text = helper.getView<TextView>(R.id.tv_text)
                    tv_text.text = item!!.ml_name
                    helper.itemView.onClick {
                        // A leaf (empty child list) opens QuestionListActivity with the item's id
                        // under the "id" extra, and a branch toggles its expansion instead. For
                        // example, a level-1 row with two children expands to show them, while one
                        // with none opens the list.
                        if (item!!.child.isEmpty()) {
                            val intent = Intent(context, QuestionListActivity::class.java)
                            intent.putExtra("id", item.id)
                            context.startActivity(intent)
                        } else {
                            if (item!!.isExpanded) {
                                collapse(helper.adapterPosition)
                            } else {
                                expand(helper.adapterPosition)
                            }
                        }
                    }
                }
                ITEM_LIVEL2 -> {
                    val tv_text = helper.getView<TextView>(R.id.tv_text)
                    tv_text.text = item!!.ml_name
                    helper.itemView.onClick {
                        if (item!!.child.isEmpty()) {
                            val intent = Intent(context, QuestionListActivity::class.java)
                            intent.putExtra("id", item.id)
                            context.startActivity(intent)
                        } else {
                            if (item!!.isExpanded) {
                                collapse(helper.adapterPosition)
                            } else {
                                expand(helper.adapterPosition)
                            }
                        }
                    }
                }

                else -> {
                    // Handles types 3 to 6, and any unregistered type, with the same
                    // leaf-or-toggle rule as levels 1 and 2.
                    val tv_text = helper.getView<TextView>(R.id.tv_text)
                    tv_text.text = item!!.ml_name
                    helper.itemView.onClick {
                        if (item!!.child.isEmpty()) {
                            val intent = Intent(context, QuestionListActivity::class.java)
                            intent.putExtra("id", item.id)
                            context.startActivity(intent)
                        } else {
                            if (item!!.isExpanded) {
                                collapse(helper.adapterPosition)
                            } else {
                                expand(helper.adapterPosition)
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        // Maps every view-type code to a layout before any row is created, so each type convert
        // matches has a layout to inflate.
        addItemType(ITEM_LEVEL0, R.layout.item_chose_question0)
        addItemType(ITEM_LIVEL1, R.layout.item_chose_question1)
        addItemType(ITEM_LIVEL2, R.layout.item_chose_question2)
        addItemType(ITEM_LIVEL3, R.layout.item_chose_question2)
        addItemType(ITEM_LIVEL4, R.layout.item_chose_question2)
        addItemType(ITEM_LIVEL5, R.layout.item_chose_question2)
        addItemType(ITEM_LIVEL6, R.layout.item_chose_question2)
    }
}
