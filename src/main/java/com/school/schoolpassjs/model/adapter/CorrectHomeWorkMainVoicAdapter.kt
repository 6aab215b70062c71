/*
 * Binds each voice-explanation item to a row whose text comes from NetVideo.getNetMedia on a
 * background thread, and whose voice area and delete icon call back into the hosting activity. The
 * context must be a CorrectHomeWorkCheckoutMainActivity, because both click handlers cast to it.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.util.NetVideo
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutMainActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkMainVoicAdapter(var context: Activity, data: List<CheckoutObjectiveJson.Explain>) :
    BaseQuickAdapter<CheckoutObjectiveJson.Explain, BaseViewHolder>(
        R.layout.item_correct_home_work_voice,
        data
    ) {
    override fun convert(helper: BaseViewHolder?, item: CheckoutObjectiveJson.Explain?) {
        helper?.apply {
            var tv_text: TextView = getView(R.id.tv_text)
            var ll_voice: LinearLayout = getView(R.id.ll_voice)
            var iv_del: ImageView = getView(R.id.iv_del)
            item?.let {
                // Starts a new thread on every bind so that the getNetMedia call on item.desc runs
                // off the main thread.
                object : Thread() {
                    override fun run() {
                        val netMedia = NetVideo.getNetMedia(it.desc)
                        // When the lookup returns null, the row keeps whatever text it already
                        // showed.
                        if (null != netMedia) {
                            // Views may only be changed on the UI thread, so the result is posted
                            // back through the activity.
                            context.runOnUiThread {
                                tv_text.text = netMedia
                            }
                        }
                    }
                }.start()

                ll_voice.onClick {
                    (context as CorrectHomeWorkCheckoutMainActivity).playOnlineSound(item.desc)
                }
                // The item's id is passed so the activity can delete this item.
                iv_del.onClick {
                    (context as CorrectHomeWorkCheckoutMainActivity).videoDel(item.id)
                }

            }
        }
    }
}
