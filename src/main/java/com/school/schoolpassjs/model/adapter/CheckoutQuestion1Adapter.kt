/*
 * Lists the students' answers to one question, showing each name, time, score followed by 分, and
 * answer image. Tapping the image opens BigImageActivity with the image address, and tapping the
 * edit view builds a request map and passes it to playScore on the host's presenter. The full
 * score for a flip to right comes from the host's mjson, so the adapter only works inside
 * CorrectHomeWorkCheckoutQuestion1Activity.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckStudenInfo1Json
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.view.BigImageActivity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutQuestion1Activity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * One student's answers to one classroom-test question: answer image, score and right/wrong mark.
 * Tapping the mark flips it (status 1 right with the full score, 2 wrong with 0) through the host
 * activity's presenter, which reloads the question afterwards (refreshImg).
 */
class CheckoutQuestion1Adapter(var context: Activity, data: MutableList<CheckStudenInfo1Json.Answer>) :
    BaseQuickAdapter<CheckStudenInfo1Json.Answer, BaseViewHolder>(R.layout.item_checkout_question1, data) {

    override fun convert(helper: BaseViewHolder?, item: CheckStudenInfo1Json.Answer?) {
        // The library hands nullable parameters, so they are checked once here and used directly
        // below.
        if (helper == null || item == null) {
            return
        }
        // This cast ties the adapter to CorrectHomeWorkCheckoutQuestion1Activity: any other host
        // throws ClassCastException on the first bind.
        val activity = context as CorrectHomeWorkCheckoutQuestion1Activity
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_time = helper.getView<TextView>(R.id.tv_time)
        val tv_get_score = helper.getView<TextView>(R.id.tv_get_score)
        val iv_img = helper.getView<ImageView>(R.id.iv_img)
        val iv_isture = helper.getView<ImageView>(R.id.iv_isture)
        val iv_edit = helper.getView<TextView>(R.id.iv_edit)

        tv_name.text = item.student_name
        tv_time.text = item.time
        tv_get_score.text = "${item.get_score}分"
        // A Kotlin null, an empty string and the literal text "null" all count as no image, and no
        // load is started for them.
        if (item.answer_img != null && item.answer_img != "" && item.answer_img != "null") {
            GlideUtil.getImg(context, item.answer_img, iv_img)
        }
        iv_img.onClick {
            // The full-size viewer receives the raw answer_img value under the key "url".
            context.startActivity(Intent(context, BigImageActivity::class.java).putExtra("url", item.answer_img))
        }
        // 1 正确 2 错误
        if (item.status == 1) {
            iv_isture.background = context.getDrawable(R.mipmap.icon_objective_true)
        } else {
            // Every status other than 1, not only 2, shows the wrong mark.
            iv_isture.background = context.getDrawable(R.mipmap.icon_objective_false)
        }
        iv_edit.onClick {
            val map = HashMap<String, String>()
            map["dtjl_id"] = item.dtjl_id.toString()
            // Example: a right answer (status 1) is sent as score "0" and status "2"; a wrong one
            // is sent with the question's full score from mjson.data.score and status "1".
            if (item.status == 1) {
                map["score"] = "0"
                map["status"] = "2"
            } else {
                map["score"] = activity.mjson.data.score
                map["status"] = "1"
            }
            // Nothing on this row changes locally; the shown mark changes only once new data is
            // bound.
            activity.mPresenter.playScore(map)
        }
    }
}
