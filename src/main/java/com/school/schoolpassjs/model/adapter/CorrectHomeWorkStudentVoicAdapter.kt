/*
 * Binds each Explain into a voice row whose text is looked up from its desc, and forwards play and
 * delete taps to the hosting CorrectHomeWorkCheckoutQuestionActivity. Each bind starts its own
 * thread. The item stored in the text view's tag lets a late result tell whether the row still
 * shows the same item.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckStudenInfoJson.Explain
import com.school.schoolpassjs.util.NetVideo
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutQuestionActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkStudentVoicAdapter(var context: Activity, data: MutableList<Explain>) : BaseQuickAdapter<Explain, BaseViewHolder>(R.layout.item_correct_home_work_voice, data) {

    override fun convert(helper: BaseViewHolder?, item: Explain?) {
        helper?.run {
            val tv_text = getView<TextView>(R.id.tv_text)
            val ll_voice = getView<LinearLayout>(R.id.ll_voice)
            val iv_del = getView<ImageView>(R.id.iv_del)


            item?.run {

                // Fetch the media info in the background, then show it on the UI thread
                tv_text.tag = item
                // Clearing the text first keeps a recycled row from showing the previous item's
                // text while the lookup runs.
                tv_text.setText("")
                object : Thread() {
                    override fun run() {
                        // This call runs on the worker thread, so binding does not wait for it.
                        val jo: String? = NetVideo.getNetMedia(desc)
                        // A null result leaves the row empty; a result for a row that has since
                        // been rebound to another item is dropped.
                        if (jo != null)
                            context.runOnUiThread {
                                // === compares references, so an equal but different Explain
                                // instance also counts as a rebound row.
                                if (tv_text.tag === item)
                                    tv_text.setText(jo)
                            }
                    }
                }.start()

                // The cast needs the host to be CorrectHomeWorkCheckoutQuestionActivity. The same
                // desc used for the text lookup is passed as the sound to play.
                ll_voice.onClick {
                    val activity = context as CorrectHomeWorkCheckoutQuestionActivity
                    activity.playOnlineSound(desc )
                }
                // Delete passes the item's id. This adapter does not change its own list here, so
                // removing the row is left to the activity.
                iv_del.onClick {
                    val activity = context as CorrectHomeWorkCheckoutQuestionActivity
                    activity.videoDel(id )
                }
            }
        }
    }
}
