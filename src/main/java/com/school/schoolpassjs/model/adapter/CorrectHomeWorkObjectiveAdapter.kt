/*
 * Binds a two-level list for checking objective homework: level-1 rows show a question with its
 * rank, score, HTML stem and voice explanations, and level-2 rows show one student's answer image,
 * time, right/wrong mark and voice explanations. Both row kinds open a recording dialog through
 * yuYinFun, which keeps one AudioRecorder in the audio field, runs a countdown beside it and, when
 * a recording succeeds, passes the file to the host activity's presenter for upload. Marking a
 * student's answer right or wrong also goes through that presenter, and the row changes only when
 * its callback fires. The host must be a CorrectHomeWorkCheckoutObjectiveActivity, because both
 * paths cast context to it.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CheckoutObjectiveBean
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.OnChangeListener
import com.school.schoolpassjs.view.BigImageActivity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity
import com.school.schoolpassjs.view.CorrectHomeWorkQuestionActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

import java.io.File
import java.util.ArrayList

class CorrectHomeWorkObjectiveAdapter(context: Activity, data: List<CheckoutObjectiveBean>) : BaseMultiItemQuickAdapter<CheckoutObjectiveBean, BaseViewHolder>(data) {
    var context: Activity
    /**
     * Replaced on every yuYinFun call, so it only refers to the most recently opened recording
     * dialog.
     */
    var initDialog: DialogUtils? = null
    /**
     * View-type keys: each item's type selects the layout registered in init, and convert switches
     * on the same two values.
     */
    var TYPE_LIVEL1 = 1
    var TYPE_LIVEL2 = 2
    /**
     * Shared across yuYinFun calls: each call first completes whatever recorder the previous call
     * left here, then overwrites it, so only the latest recorder is kept.
     */
    var audio: AudioRecorder? = null
    /**
     * Registers one layout per view type; an item whose type is neither 1 nor 2 has no layout
     * registered here.
     */
    init {
        this.context = context
        addItemType(TYPE_LIVEL1, R.layout.item_correct_home_work_objective1)
        addItemType(TYPE_LIVEL2, R.layout.item_correct_home_work_objective2)
    }



    /**
     * helper is assumed non-null; a null item leaves the row's views unbound, because every
     * binding sits inside item?.let.
     */
    override fun convert(helper: BaseViewHolder?, item: CheckoutObjectiveBean?) {
        val type = helper!!.itemViewType
        when (type) {
            TYPE_LIVEL1 -> {
                val mTvTitle = helper.getView<TextView>(R.id.tvTitle)
                val tv_num = helper.getView<TextView>(R.id.tv_num)
                val tv_score = helper.getView<TextView>(R.id.tv_score)
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                val tv_question = helper.getView<TextView>(R.id.tv_question)
                val tv_look = helper.getView<TextView>(R.id.tv_look)
                val iv_voice = helper.getView<ImageView>(R.id.iv_voice)
                val rv_all_voce = helper.getView<RecyclerView>(R.id.rv_all_voce)
                item?.let { it ->
                        iv_voice.onClick { _ ->
                            yuYinFun(it.id.toString(),"")
                        }
                        mTvTitle.text = it.ml_name_str
                        var span: SpannableString? = null
                        // Only the rank prefix is coloured: for ti_rank 3 and xt_count 10 the text
                        // is "3/10", and the span covers indices 0 until 1, the length of "3".
                        span = SpannableString("${it.ti_rank}/${it.xt_count}")
                        span.setSpan(ForegroundColorSpan(Color.parseColor("#F65D5D")),0, it.ti_rank.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_num.text =span
                        tv_score.text = "(${it.score}分)"

                        // The order number and the question text are joined into one HTML string;
                        // the image getter is tied to tv_title so inline images are drawn into
                        // that view.
                        val spanned = Html.fromHtml("${it.xt_order}、${it.xt_ask}",HtmlImageGetter(context!!,tv_title),null)
                        tv_title.text = spanned


                            rv_all_voce.layoutManager = LinearLayoutManager(context!!)

                            // A fresh list and adapter are built on every bind, so a recycled row
                            // never shows the explanations of the item it showed before.
                            val mClassTagList = ArrayList<CheckoutObjectiveJson.Explain>()
                            val adapter = CorrectHomeWorkVoicAdapter(context!!,mClassTagList)
                            rv_all_voce.adapter = adapter
                          // The list is filled after it is handed to the adapter, which is why
                          // notifyDataSetChanged is called afterwards.
                          for ( i in it.explain){
                              mClassTagList.add(i)
                          }
                         adapter.notifyDataSetChanged()


                        tv_look.onClick { _ ->
                            context!!.startActivity(Intent(context!!, CorrectHomeWorkQuestionActivity::class.java).putExtra("title",it.xt_title))
                        }

                        // The button's own text holds the state: if it shows the first label, the
                        // title is given unlimited lines and the label is swapped; any other text
                        // collapses the title to one line.
                        tv_question.onClick {
                            if (tv_question.text == "展开"){
                                tv_title.maxLines = Int.MAX_VALUE
                                tv_question.text = "收起"
                            }else{
                                tv_title.maxLines = 1
                                tv_question.text = "展开"
                            }

                        }


                    }
            }
            TYPE_LIVEL2 -> {
                val tv_name = helper.getView<TextView>(R.id.tv_name)
                val tv_text3 = helper.getView<TextView>(R.id.tv_text3)
                val iv_img = helper.getView<ImageView>(R.id.iv_img)
                val iv_voice = helper.getView<ImageView>(R.id.iv_voice)
                val iv_isture = helper.getView<ImageView>(R.id.iv_isture)
                val iv_edit = helper.getView<ImageView>(R.id.iv_edit)
                val rl_voice = helper.getView<RecyclerView>(R.id.rl_voice)
                item?.let {
                            tv_name.text = it.student_name
                            tv_text3.text = it.op_time

                          // Student-level recordings are keyed by other_id together with the
                          // student id, unlike question-level ones, which use the item id.
                          iv_voice.onClick { _ ->

                              yuYinFun(it.other_id.toString(),it.student_id.toString())
                          }

                            // Requests the opposite mark: status 1 asks for 2, and any other
                            // status asks for 1. it.status and the icon change only inside
                            // onChange, so the row keeps its old mark until the presenter reports
                            // back.
                            iv_edit.onClick { _ ->
                                if (it.status == 1){
                                    (context as CorrectHomeWorkCheckoutObjectiveActivity).mPresenter.getCorrection(it.id,2,object : OnChangeListener {
                                        override fun onChange() {
                                            it.status = 2
                                            iv_isture.background  = context.getDrawable(R.mipmap.icon_objective_false)
                                        }

                                    })
                                }else{
                                    (context as CorrectHomeWorkCheckoutObjectiveActivity).mPresenter.getCorrection(it.id,1,object : OnChangeListener {
                                        override fun onChange() {
                                            it.status = 1
                                            iv_isture.background  = context.getDrawable(R.mipmap.icon_objective_true)
                                        }
                                    })
                                }
                            }
                            // Loads the answer image cropped to a circle; tapping it opens the
                            // full image.
                            GlideUtil.getCircle(context,it.answer_img,iv_img)
                          // Both branches set the icon because rows are recycled; only status 1
                          // shows the true icon, and every other value shows the false one.
                          if (it.status == 1){
                              iv_isture.background  = context.getDrawable(R.mipmap.icon_objective_true)
                          }else{
                              iv_isture.background  = context.getDrawable(R.mipmap.icon_objective_false)
                          }

                            // Uses the base adapter's mContext rather than the context field; both
                            // lead to the same kind of startActivity call.
                            iv_img.onClick { _ ->
                                val intent = Intent(mContext, BigImageActivity::class.java)
                                intent.putExtra("url", it.answer_img)
                                mContext.startActivity(intent)
                            }

                            // Same rebuild-then-notify pattern as the question row, here filled
                            // from this student item's explanations.
                            val mClassTagList = ArrayList<CheckoutObjectiveJson.Explain>()
                            val adapter = CorrectHomeWorkVoicAdapter(context,mClassTagList)
                            rl_voice.layoutManager = LinearLayoutManager(context)
                            rl_voice.adapter = adapter
                            for ( i in it.explain){
                                mClassTagList.add(i)
                            }
                            adapter.notifyDataSetChanged()
                        }
            }
        }
    }

    /**
     * id and stid are only captured by the success callback and forwarded to upLoadPic together
     * with the recorded file.
     */
    fun yuYinFun(id: String,stid :String){
        try {
            // Both branches complete the previous recorder the same way; on the first call audio
            // is still null, so the !! throws, and the catch prints the exception and lets the
            // method go on.
            if(audio!!.isRecording()){
                audio!!.completeRecord(true)
            }else{
                audio!!.completeRecord(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initDialog = DialogUtils(context!!).init(false)
        val addView = initDialog!!.addView(R.layout.yy_lu_layout)
        val ly_open_tv = addView.findViewById<TextView>(R.id.ly_open_tv)
        val lyShichangNumberTv = addView.findViewById<TextView>(R.id.ly_shichang_number_tv)
        ly_open_tv.text = "正在录音中……"

        // A new recorder is built per call in AAC; the 62 passed here is the same figure the
        // countdown below is derived from.
        audio =  AudioRecorder(context, RecordType.AAC, 62, object : IAudioRecordCallback {
            override fun onRecordReady() {
                Log.d("HP", "初始化完成回调，提供此接口用于在录音前关闭本地音视频播放（可选")
            }

            override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
                println("onRecordStart$audioFile" + "audioFile == " + recordType)
                if("$audioFile".isNotEmpty())
                    Log.d("HP","开始录音回调")
            }

            override fun onRecordSuccess(audioFile: File?, audioLength: Long, recordType: RecordType?) {
                // Uploading happens only here, so a failed, cancelled or null-file recording
                // uploads nothing.
                if (audioFile != null) {
                    Log.d("HP", "录音结束，成功" + audioFile)
                    (context as CorrectHomeWorkCheckoutObjectiveActivity).mPresenter.upLoadPic(audioFile,id,stid)
                }
            }

            override fun onRecordFail() {
                Log.d("HP", "录音结束，出错")
            }

            override fun onRecordCancel() {
                Log.d("HP", "录音结束， 用户主动取消录音")
            }

            override fun onRecordReachedMaxTime(maxTime: Int) {
                Log.d("HP", "到达指定的最长录音时间")
            }
        })


        // Captured by the timer and by both button handlers, so setting it in a handler changes
        // what a later onFinish does.
        var closedByHand = false
        // Counts down (62 - 1) * 1000 = 61000 ms in 1000 ms steps; a tick at 60500 ms left shows
        // "60" through integer division.
        var timer1: CountDownTimer = object : CountDownTimer((62 - 1) * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                lyShichangNumberTv.text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                Log.d("HP","倒计时结束了")
                // onFinish is also called by hand from both dialog buttons; the closedByHand check
                // means only a countdown that really ran out completes the recording here, so a
                // manual close does not complete it twice.
                if (!closedByHand) {
                    audio!!.completeRecord(false)
                    addView.dismiss()
                }
            }
        }
        // The countdown starts before startRecord, so the label is already counting when recording
        // begins.
        timer1.start()



        audio!!.startRecord()
        // Calling onFinish by hand does not stop the timer; it keeps ticking, and its real finish
        // later only logs because closedByHand is already true.
        addView.findViewById<View>(R.id.yy_cuo).onClick {
            closedByHand = true
            timer1.onFinish()
            try {
                // This button completes the recording with true, as the restart step does, and
                // wraps the call in try so that a recorder error still reaches dismiss.
                if(audio!!.isRecording()){
                    audio!!.completeRecord(true)
                }else{
                    audio!!.completeRecord(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            addView.dismiss()

        }

        // This button completes the recording with false, the same value the countdown's own
        // finish uses, and has no try around it.
        addView.findViewById<View>(R.id.yy_dui).onClick {
            closedByHand = true
            timer1.onFinish()
            audio!!.completeRecord(false)
            addView.dismiss()
        }






        // The dialog is shown only after the recorder has started and both buttons are wired.
        initDialog!!.show(0f)


    }


}
