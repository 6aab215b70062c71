/*
 * Binds a multi-level, expandable homework menu in which each item's type picks its row layout and
 * row behaviour. Level-one rows show an expand arrow, and deeper levels go through setVel, which
 * styles grouped cards and shows an add/remove button. Branch rows expand or collapse their
 * children through the base adapter, and leaf rows open HomeWorkMenu2Activity with the item id.
 * Add/remove requests are passed to the hosting HomeWorkMenu1Activity, which reports back through
 * an AddOrDel callback that updates the item's is_select and the button.
 */
package com.school.schoolpassjs.model.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkMenu1Bean1
import com.school.schoolpassjs.view.HomeWorkMenu1Activity
import com.school.schoolpassjs.view.HomeWorkMenu2Activity
import com.school.schoolpassjs.view.adapterinterface.AddOrDel

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 我的作业Menu1的adapter
 */
@SuppressLint("ResourceAsColor")
class HomeWorkMenu1Adapter(var context: Activity, data: MutableList<HomeWorkMenu1Bean1>) :
    BaseMultiItemQuickAdapter<HomeWorkMenu1Bean1, BaseViewHolder>(data) {

    /**
     * Item type values are matched against each bean's itemViewType, so they must stay 0 to 4 in
     * this order. Levels three to five share one layout.
     */
    var TYPE_LIVEL1 = 0
    var TYPE_LIVEL2 = 1
    var TYPE_LIVEL3 = 2
    var TYPE_LIVEL4 = 3
    var TYPE_LIVEL5 = 4

    /**
     * Each type must be registered with a layout here, before any binding happens.
     */
    init {
        addItemType(TYPE_LIVEL1, R.layout.item_home_work1_one)
        addItemType(TYPE_LIVEL2, R.layout.item_home_work1_two)
        addItemType(TYPE_LIVEL3, R.layout.item_home_work1_three)
        addItemType(TYPE_LIVEL4, R.layout.item_home_work1_three)
        addItemType(TYPE_LIVEL5, R.layout.item_home_work1_three)
    }

    /**
     * Context.getColor(int), used in setVel, needs API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: HomeWorkMenu1Bean1?) {

        // The holder is assumed non-null, and the `!!` throws if it is null.
        when (helper!!.itemViewType) {
            TYPE_LIVEL1 -> {
                item as HomeWorkMenu1Bean1
                val tv_text = helper.getView<TextView>(R.id.tv_text)
                val iv_arrow = helper.getView<ImageView>(R.id.iv_arrow)

                // Views are recycled, so the arrow is reset on every bind to match the item's
                // current expanded state.
                if (item.isExpanded) {
                    iv_arrow.background = context.getDrawable(R.mipmap.icon_up)
                } else {
                    iv_arrow.background = context.getDrawable(R.mipmap.icon_arrow_down)
                }
                tv_text.text = item.ml_name

                // is_last == 0 marks a branch row. Any other value is handled as a leaf that opens
                // the next screen.
                if (item.is_last == 0) {
                    helper.itemView.onClick {
                        if (item.isExpanded) {
                            // adapterPosition is read at click time because expanding or
                            // collapsing earlier rows shifts positions after binding.
                            collapse(helper.adapterPosition)
                            iv_arrow.background = context.getDrawable(R.mipmap.icon_arrow_down)
                        } else {
                            expand(helper.adapterPosition)
                            iv_arrow.background = context.getDrawable(R.mipmap.icon_up)
                        }
                    }
                } else {
                    helper.itemView.onClick {
                        val intent = Intent(context, HomeWorkMenu2Activity::class.java)
                        intent.putExtra("id", item.id)
                        context.startActivity(intent)
                    }
                }
            }
            TYPE_LIVEL2 -> {
                setVel(helper, item)
            }
            TYPE_LIVEL3 -> {
                setVel(helper, item)
            }
            TYPE_LIVEL4 -> {
                setVel(helper, item)
            }
            TYPE_LIVEL5 -> {
                setVel(helper, item)
            }
        }
    }

    /**
     * Binds rows of level two and deeper. Every branch below assigns a click listener, replacing
     * the one left on a recycled view.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun setVel(helper: BaseViewHolder?, item: MultiItemEntity?) {
        helper?.let {
            item as HomeWorkMenu1Bean1
            val tv_text = helper.getView<TextView>(R.id.tv_text)
            val ll_bg = helper.getView<LinearLayout>(R.id.ll_bg)
            val tv_line = helper.getView<TextView>(R.id.tv_line)
            val tv_btn = helper.getView<TextView>(R.id.tv_btn)


            // The button appears only for leaf items with is_down == 1. Its starting label and
            // colour come from is_select: 0 shows the blue "添加" (add) style, and anything else
            // shows the red "移除" (remove) style.
            if (item.is_last == 1 && item.is_down == 1) {
                tv_btn.visibility = View.VISIBLE
                if (item.is_select == 0) {
                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)
                    tv_btn.text = "添加"
                } else {
                    tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)
                    tv_btn.text = "移除"
                }
                tv_btn.onClick {
                    // This cast requires the adapter to be hosted by HomeWorkMenu1Activity. With
                    // any other Activity it throws a ClassCastException.
                    val mHomeWorkMenu1Activity = context as HomeWorkMenu1Activity
                    val mAddOrDel1 = object : AddOrDel {
                        override fun addOrDelHomeWork(code: Boolean) {
                            if (code) {
                                // The callback re-reads the label when the reply arrives and
                                // changes state only when code is true. For example, with
                                // is_select = 0, a tap sends addHomeWork(1, 0, id, cb). Then
                                // cb(true) sets is_select = 1 and a red "移除", while cb(false)
                                // leaves everything unchanged.
                                if ("添加" == tv_btn.text) {
                                    item.is_select = 1
                                    tv_btn.background =
                                        context.getDrawable(R.drawable.shape_radius5_red_s)
                                    tv_btn.text = "移除"
                                } else {
                                    item.is_select = 0
                                    tv_btn.background =
                                        context.getDrawable(R.drawable.shape_radius5_blue_s)
                                    tv_btn.text = "添加"
                                }
                            }
                        }
                    }
                    // The first argument is 1 to add and 0 to remove, chosen from the label
                    // currently shown.
                    if ("添加" == tv_btn.text) {
                        mHomeWorkMenu1Activity.addHomeWork(1, 0, item.id, mAddOrDel1)
                    } else {
                        mHomeWorkMenu1Activity.addHomeWork(0, 0, item.id, mAddOrDel1)
                    }
                }
            } else {
                tv_btn.visibility = View.GONE
            }

            tv_text.text = item.ml_name

            // Rounded corners follow the row's place in its group. A lone row gets a fully rounded
            // card, the first row gets rounded top corners, the last row gets rounded bottom
            // corners, and the others get plain white. The divider is hidden on the last row.
            if (item.isFirst && item.isBottom) {
                ll_bg.background = context.getDrawable(R.drawable.shape_radius8_white)
                tv_line.visibility = View.GONE
            } else if (item.isFirst) {
                ll_bg.background = context.getDrawable(R.drawable.shape_radius8_white_top)
            } else if (item.isBottom) {
                ll_bg.background = context.getDrawable(R.drawable.shape_radius8_white_bottom)
                tv_line?.visibility = View.GONE
            } else {
                ll_bg.backgroundColor = context.getColor(R.color.white)
            }
            // Row taps mirror the button rules: branches toggle, downloadable leaves open
            // HomeWorkMenu2Activity with the item id, and other leaves show a toast.
            if (item.is_last == 0) {
                helper.itemView.onClick {
                    if (item.isExpanded) {
                        collapse(helper.adapterPosition)
                    } else {
                        expand(helper.adapterPosition)
                    }

                }
            } else if (item.is_last == 1 && item.is_down == 1) {
                helper.itemView.onClick {
                    val intent = Intent(context, HomeWorkMenu2Activity::class.java)
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
            } else {
                // This path also depends on the host being HomeWorkMenu1Activity.
                helper.itemView.onClick {
                    (context as HomeWorkMenu1Activity).showToast("已经留过作业了")
                }
            }

        }
    }
}
