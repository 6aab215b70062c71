/*
 * Shows a list of Explain entries, each row holding a text, a voice area and a delete icon. At
 * bind the text is cleared, then filled from a background lookup on the entry's desc that is
 * posted back through the Activity's UI thread. Taps go to
 * CorrectHomeWorkCheckoutObjectiveActivity: the voice area plays desc and the delete icon passes
 * the entry's id.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson.Explain
import com.school.schoolpassjs.util.NetVideo
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * context must be a CorrectHomeWorkCheckoutObjectiveActivity, because both click handlers cast it
 * and any other Activity throws ClassCastException on tap.
 */
class CorrectHomeWorkVoicAdapter(var context: Activity,data:List<Explain>):BaseQuickAdapter<Explain,BaseViewHolder>(R.layout.item_correct_home_work_voice,data) {

    override fun convert(helper: BaseViewHolder?, item: Explain?) {
        helper?.run {
            val tv_text = getView<TextView>(R.id.tv_text)
            val ll_voice = getView<LinearLayout>(R.id.ll_voice)
            val iv_del = getView<ImageView>(R.id.iv_del)
            item?.run {
                tv_text.text = ""
                // The tag marks which item this recycled view now shows, so a lookup started for
                // an earlier item finds a different tag and cannot overwrite the text.
                tv_text.tag = item
                object : Thread(){
                    override fun run() {
                        val netMedia = NetVideo.getNetMedia(item.desc)
                        // When the lookup returns null the text stays empty as set at bind.
                        if (netMedia != null) {
                            context.runOnUiThread {
                                if (tv_text.tag === item) {
                                    tv_text.text = netMedia
                                }
                            }
                        }
                    }
                }.start()
                ll_voice.onClick {
                    (context as CorrectHomeWorkCheckoutObjectiveActivity).playOnlineSound(item.desc)
                }

                iv_del.onClick {
                    (context as CorrectHomeWorkCheckoutObjectiveActivity).videoDel(item.id)
                }
            }

        }
    }
}
