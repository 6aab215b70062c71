/*
 * Shows a two-level list for checking objective homework answers. Rows of type 1 are cast to
 * TypeTiInfoJson.Data and show a question header. Rows of type 2 are cast to TypeTiInfoJson.Answer
 * and show one student's answer with a right or wrong mark. Both types are registered with their
 * layouts in init, and convert picks a branch from the holder's view type, so each entity's item
 * type must match its bean class or the cast throws. Tapping an answer's edit icon sends the
 * opposite status through the hosting activity's presenter, and the bean and icon change only when
 * the listener's onChange runs.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.OnChangeListener
import com.school.schoolpassjs.view.BigImageActivity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjective1Activity
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutObjective1Presenter

import java.util.HashMap

import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkObjective1Adapter (var context: Activity,
                                       data: MutableList<MultiItemEntity>)
    :
    BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data) {
    /**
     * View type keys registered in init. Convert compares the holder's itemViewType against these
     * same values.
     */
    var TYPE_LIVEL1 :Int = 1
    var TYPE_LIVEL2 :Int = 2

    init {
        addItemType(TYPE_LIVEL1, R.layout.item_correct_home_work_objective1)
        addItemType(TYPE_LIVEL2,R.layout.item_correct_home_work_objective2)
    }

    /**
     * The helper is asserted non-null. The item is checked for null separately in each branch,
     * after that branch's views are fetched.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val itemViewType = helper!!.itemViewType
        if (itemViewType == TYPE_LIVEL1) {
            var mTvTitle = helper.getView<TextView>(R.id.tvTitle)
            var tv_num = helper.getView<TextView>(R.id.tv_num)
            var tv_score = helper.getView<TextView>(R.id.tv_score)
            var tv_title = helper.getView<TextView>(R.id.tv_title)
            var tv_text1 = helper.getView<TextView>(R.id.tv_text1)
            var tv_line = helper.getView<TextView>(R.id.tv_line)
            var tv_question = helper.getView<TextView>(R.id.tv_question)
            var tv_look = helper.getView<TextView>(R.id.tv_look)
            var iv_voice = helper.getView<ImageView>(R.id.iv_voice)
            var rv_all_voce = helper.getView<RecyclerView>(R.id.rv_all_voce)
            if (item == null) {
                return
            }
            val bean = item as TypeTiInfoJson.Data
            // For example, ti_rank 3 and ti_count 10 give "3/10", and the red span covers index 0
            // up to the rank's length, 1, so only "3". A rank of 12 would colour "12".
            var sum = bean.ti_rank.toString() + "/" + bean.ti_count.toString()
            var s = SpannableString(sum)
            s.setSpan(
                ForegroundColorSpan(Color.parseColor("#F65D5D")), 0,
                bean.ti_rank.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_num.text = s
            tv_score.text = "(${bean.score}分)"
            // Both type_name and title are parsed as HTML, with an HtmlImageGetter bound to the
            // TextView that will show any img tags.
            mTvTitle.text = Html.fromHtml(
                bean.type_name,
                HtmlImageGetter(context, mTvTitle), null)
            tv_title.text = Html.fromHtml(
                bean.title,
                HtmlImageGetter(context, tv_title), null)
            // These views are set to GONE on every bind because holders are reused, so a header
            // row never shows them.
            tv_text1.visibility = View.GONE
            iv_voice.visibility = View.GONE
            rv_all_voce.visibility = View.GONE
            tv_line.visibility = View.GONE
            tv_look.visibility = View.GONE
            // Toggles the title between one line and unlimited lines. The current state is read
            // from the button's own label: 展开 marks the collapsed state and is switched to 收起 when
            // expanded.
            tv_question.onClick {
                if (tv_question.text == "展开") {
                    tv_title.maxLines = Integer.MAX_VALUE
                    tv_question.text = "收起"
                } else {
                    tv_title.maxLines = 1
                    tv_question.text = "展开"
                }
            }
        }else if(itemViewType == TYPE_LIVEL2) {
            var tv_name = helper.getView<TextView>(R.id.tv_name)
            var tv_text3 = helper.getView<TextView>(R.id.tv_text3)
            var iv_img = helper.getView<ImageView>(R.id.iv_img)
            var iv_voice = helper.getView<ImageView>(R.id.iv_voice)
            var iv_isture = helper.getView<ImageView>(R.id.iv_isture)
            var iv_edit = helper.getView<ImageView>(R.id.iv_edit)
            var rv_voice = helper.getView<RecyclerView>(R.id.rv_voice)
            if (item == null) {
                return
            }
            val bean = item as TypeTiInfoJson.Answer
            tv_name.text = bean.student_name
            tv_text3.text = bean.time
            // This needs context to be a CorrectHomeWorkCheckoutObjective1Activity whose
            // mPresenter is a CorrectHomeWorkCheckoutObjective1Presenter, or the casts throw. It
            // sends the opposite of the current status: status 1 sends "2", and any other value
            // sends "1".
            iv_edit.onClick {
                var ac : CorrectHomeWorkCheckoutObjective1Activity = context  as CorrectHomeWorkCheckoutObjective1Activity
                //客观题批改 参数status（状态，1:正确 2:错误）
                if(bean.status == 1){
                    val params = HashMap<String, String>()
                    params["dtjl_id"] = bean.dtjl_id
                    params["status"] = "2"
                    (ac.mPresenter as CorrectHomeWorkCheckoutObjective1Presenter).getCorrection(
                        params,
                        object : OnChangeListener{
                            override fun onChange() {
                                // The bean and the icon change only here, when the presenter
                                // invokes onChange. Until then the row keeps showing the old
                                // status.
                                bean.status = 2
                                iv_isture.background = context.getDrawable(R.mipmap.icon_objective_false)

                            }
                        }
                    )

                }else{
                    val params = HashMap<String, String>()
                    params["dtjl_id"] = bean.dtjl_id
                    params["status"] = "1"
                    (ac.mPresenter as CorrectHomeWorkCheckoutObjective1Presenter).getCorrection(
                        params,
                        object : OnChangeListener{
                            override fun onChange() {
                                bean.status = 1
                                iv_isture.background = context.getDrawable(R.mipmap.icon_objective_true)

                            }
                        }
                    )
                }
            }
            // A null answer_img shows the placeholder. Setting it explicitly also replaces an
            // image left over from a reused holder.
            if (bean.answer_img != null) GlideUtil.getCircle(context, bean.answer_img, iv_img) else
                iv_img.setImageResource(R.mipmap.holder)
            // Any status other than 1, not just 2, shows the false icon.
            if (bean.status == 1){
                iv_isture.background = context.getDrawable(R.mipmap.icon_objective_true)
            }else{
                iv_isture.background = context.getDrawable(R.mipmap.icon_objective_false)
            }
            // Passes answer_img as-is under the key "url", so it is null when the placeholder is
            // showing.
            iv_img.onClick {
                val intent = Intent(mContext, BigImageActivity::class.java)
                intent.putExtra("url", bean.answer_img)
                mContext.startActivity(intent)
            }
            // The voice icon is hidden on every bind of an answer row.
            iv_voice.visibility = View.GONE
        }
    }
}
