/*
 * Binds each QuestionListJson.Data question to one row of item_correct_home_work_checkout through
 * BaseQuickAdapter's convert callback. The constructor's types value picks one of four branches.
 * Values 0, 1 and 3 to 5 start CorrectHomeWorkCheckoutObjectiveActivity with intent extras; every
 * other value calls back into the hosting CorrectHomeWorkCheckoutActivity instead. Inside each
 * branch, item.is_not_check decides the button's label, its background, and what the button and
 * the whole row do when tapped. The fields context, types and name are shared by all rows, and the
 * launched screens receive them unchanged.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutActivity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * context serves as the HtmlImageGetter context, the drawable source and the launcher of every
 * started activity. For types values outside 0, 1 and 3 to 5 it must also be a
 * CorrectHomeWorkCheckoutActivity. name is only forwarded as the "name" extra.
 */
class CorrectHomeWorkCheckoutAdapter(
    var context: Activity, data: MutableList<QuestionListJson.Data>, var types: Int,
    var name: String
) :
    BaseQuickAdapter<QuestionListJson.Data, BaseViewHolder>(
        R.layout.item_correct_home_work_checkout,
        data
    ) {
    /**
     * BaseQuickAdapter calls this for each bound position. When helper or item is null, the method
     * returns early and the row keeps whatever views and listeners it already had.
     */
    override fun convert(helper: BaseViewHolder?, item: QuestionListJson.Data?) {
        if (item == null) {
            return
        }
        if (helper == null) {
            return
        }
        var tv_title = helper.getView<TextView>(R.id.tv_title)
        var tv_num = helper.getView<TextView>(R.id.tv_num)
        var tv_connect = helper.getView<TextView>(R.id.tv_connect)
        var tv_check = helper.getView<TextView>(R.id.tv_check)
        var tv_one_check = helper.getView<TextView>(R.id.tv_one_check)

        // Line breaks, tabs and "&nbsp;" are stripped before Html.fromHtml, and this cleaned
        // string, not the raw xt_ask, is what later travels as the "title" extra.
        val str = item.xt_ask.replace("\r", "")
            .replace("\n", "").replace("\t", "").replace("&nbsp;", "")
        // Branches 0 and 1 differ only in tv_check's listener when is_not_check is 0. Here it is
        // an OpenObjectiveCheckoutClick built from the adapter, holder and item; in branch 1 it is
        // an inline lambda sending type and id.
        if (types == 0) {
            tv_one_check.visibility = View.GONE
            // The question number gets a Chinese enumeration comma appended, so xt_order 3 shows
            // as "3、".
            tv_num.text = item.xt_order.toString() + "、"
            tv_title.text = Html.fromHtml(str, HtmlImageGetter(context, tv_title), null)
            var spannableString =
                SpannableString("已批改" + item.check_count + "/" + item.sum_count + "名")
            // The colour span starts after the three-character prefix and covers just the count
            // digits. For example, with check_count 12 and sum_count 30 the text is "已批改12/30名".
            // The span runs from index 3 to 3 + "12/30".length = 8, so "12/30" is coloured and the
            // trailing "名" is not.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2EA5FF")), 3,
                3 + (item.check_count.toString() + "/" + item.sum_count.toString()).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_connect.text = spannableString
            if (item.is_not_check == 0) {
                // Listeners are reassigned on every bind because BaseViewHolder views are
                // recycled; each branch must set both tv_check and itemView, or a reused row would
                // keep the previous item's id and target.
                // "id" and "type" go in as Ints, as the receiving activity reads them
                // (getIntExtra); the question id under any other key would open question 0.
                tv_check.onClick(handler = OpenObjectiveCheckoutClick(this, helper, item))
                helper.itemView.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    // "where" is sent as the String "1" here and "0" in the unchecked branch. This
                    // row click sends only where and id, with no name, title, answer or
                    // categoryId.
                    intent.putExtra("where", "1")
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
                tv_check.text = "已校验"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius13_green_s2)
            } else {
                tv_check.text = "去校验"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius13_blue_s)
                // The unchecked button sends the full question: type as an Int, name, id, the
                // cleaned str as title, xt_jiexi as answer and xt_cateid as categoryId.
                tv_check.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("type", types)
                    intent.putExtra("name", name)
                    intent.putExtra("id", item.id)
                    intent.putExtra("title", str)
                    intent.putExtra("answer", item.xt_jiexi)
                    intent.putExtra("categoryId", item.xt_cateid)
                    context.startActivity(intent)
                }
                // The unchecked row click sends the same question data as the button, but with
                // where "0" in place of type.
                helper.itemView.onClick {
                    var intent =
                        Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("where", "0")
                    intent.putExtra("name", name)
                    intent.putExtra("title", str)
                    intent.putExtra("answer", item.xt_jiexi)
                    intent.putExtra("categoryId", item.xt_cateid)
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
            }
        } else if (types == 1) {
            tv_num.text = item.xt_order.toString() + "、"
            tv_one_check.visibility = View.GONE
            tv_title.text = Html.fromHtml(str, HtmlImageGetter(context, tv_title), null)
            var spannableString =
                SpannableString("已批改" + item.check_count + "/" + item.sum_count + "名")
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2EA5FF")), 3,
                3 + (item.check_count.toString() + "/" + item.sum_count.toString()).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_connect.text = spannableString
            if (item.is_not_check == 0) {
                tv_check.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("type", types)
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
                helper.itemView.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("where", "1")
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
                tv_check.text = "已校验"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius13_green_s2)
            } else {
                tv_check.text = "去校验"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius13_blue_s)
                tv_check.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("type", types)
                    intent.putExtra("name", name)
                    intent.putExtra("id", item.id)
                    intent.putExtra("title", str)
                    intent.putExtra("answer", item.xt_jiexi)
                    intent.putExtra("categoryId", item.xt_cateid)
                    context.startActivity(intent)
                }
                helper.itemView.onClick {
                    var intent =
                        Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("where", "0")
                    intent.putExtra("name", name)
                    intent.putExtra("title", str)
                    intent.putExtra("categoryId", item.xt_cateid)
                    intent.putExtra("answer", item.xt_jiexi)
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
            }
        } else if (types == 3 || types == 4 || types == 5) {
            tv_num.text = item.xt_order.toString() + "、"
            tv_one_check.visibility = View.GONE
            tv_title.text = Html.fromHtml(str, HtmlImageGetter(context, tv_title), null)
            var spannableString =
                SpannableString("已批改" + item.check_count + "/" + item.sum_count + "名")
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2EA5FF")), 3,
                3 + (item.check_count.toString() + "/" + item.sum_count.toString()).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_connect.text = spannableString
            if (item.is_not_check == 0) {
                tv_check.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("type", types)
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
                // The row listener is an OpenObjectiveCheckoutRowClick built from the adapter,
                // holder and item, rather than an inline lambda.
                helper.itemView.onClick(handler = OpenObjectiveCheckoutRowClick(this, helper, item))
                // Both label cases are written out because recycled rows would otherwise keep the
                // previous item's text and background.
                if (item.check_count == item.sum_count) {
                    tv_check.text = "已校验"
                    tv_check.background =
                        context.getDrawable(R.drawable.shape_radius13_green_s2)
                } else {
                    tv_check.text = "去校验"
                    tv_check.background =
                        context.getDrawable(R.drawable.shape_radius13_blue_s)
                }
            } else {
                tv_check.text = "去校验"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius13_blue_s)
                tv_check.onClick {
                    var intent = Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("type", types)
                    intent.putExtra("name", name)
                    intent.putExtra("id", item.id)
                    intent.putExtra("title", str)
                    intent.putExtra("categoryId", item.xt_cateid)
                    intent.putExtra("answer", item.xt_jiexi)
                    context.startActivity(intent)
                }
                helper.itemView.onClick {
                    var intent =
                        Intent(context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                    intent.putExtra("where", "0")
                    intent.putExtra("name", name)
                    intent.putExtra("title", str)
                    intent.putExtra("categoryId", item.xt_cateid)
                    intent.putExtra("answer", item.xt_jiexi)
                    intent.putExtra("id", item.id)
                    context.startActivity(intent)
                }
            }
        } else {
            // Any other types value lands here, including 2. The cast throws ClassCastException
            // unless the adapter was constructed with a CorrectHomeWorkCheckoutActivity, so
            // callers using these values must pass that activity.
            val ctx = context as CorrectHomeWorkCheckoutActivity
            tv_num.text = item.xt_order.toString() + "、"
            tv_title.text = Html.fromHtml(str, HtmlImageGetter(context, tv_title), null)
            var spannableString =
                SpannableString("已批改" + item.check_count + "/" + item.sum_count + "名")
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2EA5FF")), 3,
                3 + (item.check_count.toString() + "/" + item.sum_count.toString()).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_connect.text = spannableString
            // In this branch no new screen is opened from here; both the button and the row hand
            // item.id to the host activity's getCorrectHomeworkDetailList.
            if (item.is_not_check == 0) {
                tv_one_check.visibility = View.GONE
                tv_check.onClick {
                    ctx.getCorrectHomeworkDetailList(item.id)
                }
                helper.itemView.onClick {
                    ctx.getCorrectHomeworkDetailList(item.id)
                }
                // This branch labels a checked question "已批改" on the smaller-radius green shape,
                // not "已校验".
                tv_check.text = "已批改"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius4_green_s)
            } else {
                // tv_one_check is shown only while some submissions remain uncorrected: 12/30
                // shows it and 30/30 hides it. Both cases set visibility so a recycled row never
                // keeps the previous state.
                if (item.check_count == item.sum_count) {
                    tv_one_check.visibility = View.GONE
                } else {
                    tv_one_check.visibility = View.VISIBLE
                }
                tv_check.text = "去批改"
                tv_check.background =
                    context.getDrawable(R.drawable.shape_radius13_blue_s)
                // The button and the row pass 0 as the second argument, while tv_one_check passes
                // 1. The host activity decides what each value means.
                tv_check.onClick {
                    ctx.getCorrectHomeWorkDetail(item.id, 0)
                }
                helper.itemView.onClick {
                    ctx.getCorrectHomeWorkDetail(item.id, 0)
                }
                // tv_one_check gets a listener only in this branch. Every other path sets it to
                // GONE, so a listener left over from a recycled row cannot be tapped.
                tv_one_check.onClick {
                    ctx.getCorrectHomeWorkDetail(item.id, 1)
                }
            }
        }
    }
}
