/*
 * Binds a two-level homework list into RecyclerView rows: level-one rows come from
 * HomeWorkMenu2Json.Data and level-two rows from HomeWorkMenu2Json.Child. Each row has a toggle
 * button whose label and background follow the item's is_select. A tap asks the hosting
 * HomeWorkMenu2Activity to run addHomeWork and hands it an AddOrDel callback. Only when that
 * callback reports true does the row flip is_select, colour and label, so the label shown on
 * screen and is_select must stay in step. Child rows also show score, order and an HTML question,
 * and tapping the row opens another screen.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkMenu2Json
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.HomeWorkDetailActivity
import com.school.schoolpassjs.view.HomeWorkListActivity
import com.school.schoolpassjs.view.HomeWorkMenu2Activity
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The context is cast to HomeWorkMenu2Activity inside both click handlers, so the adapter must be
 * built with that activity, or a ClassCastException is thrown on the first button tap.
 */
class HomeWorkMenu2Adapter(var context: Activity, data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * View-type keys registered in init; each entity's itemType must return 1 or 2 so that convert
     * picks the matching layout and branch.
     */
    var TYPE_LIVEL1 = 1
    var TYPE_LIVEL2 = 2

    init {
        addItemType(TYPE_LIVEL1, R.layout.item_home_work2_one)
        addItemType(TYPE_LIVEL2, R.layout.item_home_work2_two)
    }

    /**
     * RecyclerView reuses rows, so every branch resets the button label and background from the
     * item rather than keeping the previous row's state.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper!!.itemViewType) {
            TYPE_LIVEL1 -> {
                val title = helper.getView<TextView>(R.id.tv_title)
                val item = item as HomeWorkMenu2Json.Data
                val tv_btn = helper.getView<TextView>(R.id.tv_btn)
                title.text = item.ml_name
                // Zero shows the blue "全选" button; any other value, not just 1, shows the red "移除"
                // button.
                if (item.is_select == 0) {
                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)
                    tv_btn.text = "全选"
                } else {
                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)
                    tv_btn.text = "移除"
                }
                tv_btn.onClick {
                    var mAddOrDel = object : AddOrDel {
                        override fun addOrDelHomeWork(code: Boolean) {

                            // When code is false the row is left exactly as it was, so a failed
                            // request does not change the selection.
                            if (code) {
                                // The label is read again when the callback runs, not taken from
                                // the moment of the click, and the toggle is based on that current
                                // text.
                                if ("全选" == tv_btn.text) {
                                    item.is_select = 1
                                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)
                                    tv_btn.text = "移除"
                                } else {
                                    item.is_select = 0
                                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)
                                    tv_btn.text = "全选"
                                }
                            }
                        }
                    }
                    var mHomeWorkMenu2Activity = (context) as HomeWorkMenu2Activity
                    // The first argument is 1 when the label reads "全选" and 0 otherwise. The
                    // second argument 1 marks a level-one row, where child rows pass 2.
                    if ("全选" == tv_btn.text) {
                        mHomeWorkMenu2Activity!!.addHomeWork(1, 1, item.id, mAddOrDel)
                    } else {
                        mHomeWorkMenu2Activity!!.addHomeWork(0, 1, item.id, mAddOrDel)
                    }
                }
            }
            TYPE_LIVEL2 -> {
                val title = helper.getView<TextView>(R.id.tv_grade)
                val tv_num = helper.getView<TextView>(R.id.tv_num)
                val titleName = helper.getView<TextView>(R.id.tv_title_name2)
                val item = item as HomeWorkMenu2Json.Child
                val tv_btn = helper.getView<TextView>(R.id.tv_btn)
                // Same rule as the level-one branch, but the unselected label is "添加" instead of
                // "全选".
                if (item.is_select == 0) {
                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)
                    tv_btn.text = "添加"
                } else {
                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)
                    tv_btn.text = "移除"
                }
                tv_btn.onClick {
                    var mAddOrDel = object : AddOrDel {
                        override fun addOrDelHomeWork(code: Boolean) {
                            if (code) {
                                // Mirrors the level-one callback; comparing against "添加" means a
                                // label change in the binding above must be made here too.
                                if ("添加" == tv_btn.text) {
                                    item.is_select = 1
                                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)
                                    tv_btn.text = "移除"
                                } else {
                                    item.is_select = 0
                                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)
                                    tv_btn.text = "添加"
                                }
                            }
                        }
                    }
                    var mHomeWorkMenu2Activity = (context) as HomeWorkMenu2Activity
                    // For example, a child whose label reads "添加" sends addHomeWork(1, 2, id,
                    // callback), and one reading "移除" sends addHomeWork(0, 2, id, callback).
                    if ("添加" == tv_btn.text) {
                        mHomeWorkMenu2Activity!!.addHomeWork(1, 2, item.id, mAddOrDel)
                    } else {
                        mHomeWorkMenu2Activity!!.addHomeWork(0, 2, item.id, mAddOrDel)
                    }
                }
                var spann = SpannableString("(${item.score}分)${item.xt_order}")
                spann.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F65D5D")),
                    0,
                    "(${item.score}分)".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spann.setSpan(
                    ForegroundColorSpan(Color.parseColor("#666666")),
                    "(${item.score}分)".length,
                    "(${item.score}分)${item.xt_order}".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // With xt_order 3 and score 5, tv_num shows "3." and the grade view shows "(5分)".
                tv_num.text = "${item.xt_order}."
                title.text = "(${item.score}分)"
                // HtmlImageGetter is given titleName, so images inside xt_ask are fetched for that
                // same TextView.
                titleName.text =
                    Html.fromHtml(item.xt_ask, HtmlImageGetter(context, titleName), null)
                helper.itemView.onClick {
                    // An is_dw of 0 opens HomeWorkDetailActivity and any other value opens
                    // HomeWorkListActivity; both receive the child's id under the "id" extra.
                    if (item.is_dw == 0) {
                        val intent = Intent(context, HomeWorkDetailActivity::class.java)
                        intent.putExtra("id", item.id)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, HomeWorkListActivity::class.java)
                        intent.putExtra("id", item.id)
                        context.startActivity(intent)
                    }

                }
            }
        }
    }

}
