/*
 * Shows one student's answer to a homework question so a teacher can correct it. The presenter
 * loads the question record. The screen then fills a card with the title, score, answer image,
 * voice explanations and a correct/incorrect mark. From there the teacher can step to the next
 * question, flip the judgement, or record a voice explanation. initView must run before initData,
 * because every presenter call reuses the grade, class, subject and time read from SpUtil and the
 * student and question ids read from the intent. loadData stores the response in mjson, which the
 * click handlers read. A finished recording goes to the presenter's upload, and upVideo forwards a
 * url to getUploadExplain.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkStudentVoicAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CheckStudenInfo1Json
import com.school.schoolpassjs.model.bean.CheckStudenInfoJson
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutQuestionContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutQuestionPresenter
import com.school.schoolpassjs.widget.AnswerDialog

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_correct_home_work_checkout_question.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * View side of the correction contract; onLoadPresenter builds the presenter with this activity,
 * so presenter results come back through loadData, showToast and upVideo.
 */
class CorrectHomeWorkCheckoutQuestionActivity : MvpBaseActivity<CorrectHomeWorkCheckoutQuestionPresenter>(),
    CorrectHomeWorkCheckoutQuestionContract.View {
    /**
     * Set only by loadData when the response and its data are non-null; the click handlers check
     * isInitialized before reading it.
     */
    lateinit var mjson: CheckStudenInfoJson
    var grade_id: Int = 0
    /**
     * Only the first element is ever sent to the presenter, so an empty list makes
     * class_id_List[0] throw in initData, refreshData, upVideo and videoDel.
     */
    var class_id_List = ArrayList<Int>()
    var subject_id: Int = 0
    var time: String = ""
    var student_id: Int = 0
    /**
     * Current question id; the next-question handler overwrites it with xia_ti_id, so refreshData
     * and the voice button always act on the question now shown.
     */
    var id: Int = 0
    /**
     * Type 1 hides mTvCard, so that screen has no next-question button.
     */
    var mType: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_correct_home_work_checkout_question

    override fun onLoadPresenter(): CorrectHomeWorkCheckoutQuestionPresenter = CorrectHomeWorkCheckoutQuestionPresenter(this)

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // These unchecked casts throw if SpUtil returns null or another type, so both objects must
        // have been stored before this screen opens.
        var assignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        grade_id = assignSubject.grade_id
        // Requires the stored list to be an ArrayList; another List implementation fails this
        // cast.
        class_id_List = assignSubject.class_id_List as ArrayList<Int>
        subject_id = assignSubject.subject_id
        student_id = intent.getIntExtra("student_id", 0)
        id = intent.getIntExtra("id", 0)//主观题的id
        mType = intent.getIntExtra("type", 0)
        if (mType == 1) {
            mTvCard.visibility = View.GONE
        }
    }

    override fun initData() {
        mPresenter.load(grade_id, class_id_List[0], subject_id, time, student_id, id)
    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        mTvCard.onClick {
            // mjson is lateinit, so taps before the first successful loadData are ignored.
            // xia_ti_id 0 means there is no next question, so the current one stays shown.
            if (!::mjson.isInitialized) return@onClick
            if (mjson.data.xia_ti_id == 0) {
                toast("已经是最后一道题了")
                return@onClick
            }
            id = mjson.data.xia_ti_id
            // Loads the next question with the same grade, class, subject, time and student;
            // loadData then replaces mjson and redraws the card.
            mPresenter.load(grade_id, class_id_List[0], subject_id, time, student_id, id)
        }

        tv_question2.onClick {
            if (!::mjson.isInitialized) return@onClick
            // Opens a dialog with the reference answer text xt_answer.
            val answerDialog = AnswerDialog(this@CorrectHomeWorkCheckoutQuestionActivity, mjson.data.xt_answer)
            answerDialog.show()
        }
        iv_img.onClick {
            if (!::mjson.isInitialized) return@onClick
            var intent = Intent(this@CorrectHomeWorkCheckoutQuestionActivity, BigImageActivity::class.java)
            intent.putExtra("url", mjson.data.answer_img)
            startActivity(intent)
        }
    }

    override fun showToast(str: String) {
        // Posted to the UI thread so the presenter may call this from a background callback.
        runOnUiThread(object : Runnable {
            override fun run() {
                var toast = Toast.makeText(this@CorrectHomeWorkCheckoutQuestionActivity, str, Toast.LENGTH_SHORT)
                toast.show()
            }
        })

    }

    override fun loadData(mHomeWorkMenu2Json: CheckStudenInfoJson?) {
        // A null response or null data leaves the screen and mjson as they were.
        if (mHomeWorkMenu2Json != null && mHomeWorkMenu2Json.data != null) {
            this.mjson = mHomeWorkMenu2Json
            //卡片右上角名字
            tv_banner.setText(mHomeWorkMenu2Json.data.xt_type)
            mTvTitle.setText(mHomeWorkMenu2Json.data.lxc_name)
            //目录名称
            tv_title1.setText(mHomeWorkMenu2Json.data.ml_name)
            //分数
            tv_score.setText("(" + mHomeWorkMenu2Json.data.score + "分)")
            //标题
            tv_title.setText(Html.fromHtml(mHomeWorkMenu2Json.data.xt_order + "、" + mHomeWorkMenu2Json.data.xt_ask, HtmlImageGetter(
                getContext(),
                tv_title
            ), null))
            // Both a real null and the literal text null skip loading the answer image.
            if (mHomeWorkMenu2Json.data.answer_img != null && mHomeWorkMenu2Json.data.answer_img != "null") {
                GlideUtil.getCircle(getContext(), mHomeWorkMenu2Json.data.answer_img, iv_img)
            }
            // A new list and adapter are built on every load, so explanations from the previous
            // question do not remain in the list.
            rl_voice.layoutManager = LinearLayoutManager(this)
            val mClassTagList = ArrayList<CheckStudenInfoJson.Explain>()
            val mHomeWorkStudent1Adapter = CorrectHomeWorkStudentVoicAdapter(this, mClassTagList)
            rl_voice.adapter = mHomeWorkStudent1Adapter
            if (mHomeWorkMenu2Json.data.explain != null) {
                for (bean in mHomeWorkMenu2Json.data.explain) {
                    mClassTagList.add(bean)
                }
            }
            mHomeWorkStudent1Adapter.notifyDataSetChanged()
            // Status 1 shows the true icon; any other value shows the false icon.
            if (mHomeWorkMenu2Json.data.status == 1) {
                iv_isture.background = getContext().getDrawable(R.mipmap.icon_objective_true)
            } else {
                iv_isture.background = getContext().getDrawable(R.mipmap.icon_objective_false)
            }

            // Listeners are reattached on each load; the lambda reads the id property when tapped,
            // so it uses the current question.
            iv_voice.onClick {
                yuYinFun(id.toString(), student_id.toString())
            }
            iv_edit.onClick {
                // Sends the opposite judgement: status 1 sends 2, any other status sends 1, keyed
                // by the answer record dtjl_id.
                if (mHomeWorkMenu2Json.data.status == 1) {
                    mPresenter.getCorrection(mHomeWorkMenu2Json.data.dtjl_id, 2)
                } else {
                    mPresenter.getCorrection(mHomeWorkMenu2Json.data.dtjl_id, 1)
                }
            }
        }
    }

    /**
     * Player for the clip now sounding; set to null by its completion listener once the clip ends.
     */
    var mediaPlayer2: MediaPlayer? = null

    /**
     * Toggles online playback. Example: while clip A plays, passing A stops it, and passing B
     * stops A and starts B. When nothing plays, a new player is made for the given url.
     */
    fun playOnlineSound(soundUrlDict: String) {
        try {
            if (url != soundUrlDict && mediaPlayer2 != null) {
                if (mediaPlayer2!!.isPlaying) {
                    mediaPlayer2?.stop()
                    val url1 = soundUrlDict
                    url = url1
                    mediaPlayer2 = MediaPlayer().apply {
                        // setDataSource may throw IOException, which the catch at the end only
                        // logs.
                        setDataSource(url1)
                        // Preparation is asynchronous, so start happens in the prepared listener
                        // rather than here.
                        prepareAsync()
                        setOnPreparedListener(MediaPlayer.OnPreparedListener() {
                            it.start()
                        })
                        setOnCompletionListener(MediaPlayer.OnCompletionListener {
                            // The player releases itself on completion and clears mediaPlayer2
                            // when it still points to it.
                            it?.release()
                            if (mediaPlayer2 === it) mediaPlayer2 = null
                        })
                        setOnErrorListener { _: MediaPlayer, i: Int, i1: Int ->
                            Log.d("JXT", "Play online sound onError: " + i + ", " + i1)
                            // Returning false tells MediaPlayer the error was not handled, which
                            // makes it call the completion listener, so the player is released and
                            // cleared.
                            false
                        }
                    }
                    return
                }
            }
            if (url == soundUrlDict) {
                // mediaPlayer2 is null once its clip has completed, so the clip is played again.
                if (mediaPlayer2?.isPlaying == true) {
                    mediaPlayer2?.stop()
                    return
                }
            }
            val url1 = soundUrlDict
            url = url1
            mediaPlayer2 = MediaPlayer().apply {
                setDataSource(url1)
                prepareAsync()
                setOnPreparedListener(MediaPlayer.OnPreparedListener() {
                    it.start()
                })
                setOnCompletionListener(MediaPlayer.OnCompletionListener {
                    it?.release()
                    if (mediaPlayer2 === it) mediaPlayer2 = null
                })
                setOnErrorListener { _: MediaPlayer, i: Int, i1: Int ->
                    Log.d("JXT", "Play online sound onError: " + i + ", " + i1)
                    false
                }
            }
        } catch (e: IOException) {
            Log.d("JXT", "url: ", e)
        }
    }

    /**
     * Stopping a null or idle player throws and is caught; finally still releases any existing
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaPlayer2?.release()
        }
    }

    /**
     * Url of the last requested clip; empty at first, so the first playOnlineSound call never
     * counts as the same clip.
     */
    var url = ""

    /**
     * Opens a recording dialog with a countdown and starts an AudioRecorder. onRecordSuccess hands
     * the file, question id and student id to the presenter's upload. The dialog's two buttons or
     * the timer end the recording.
     */
    fun yuYinFun(id: String, stid: String) {
        try {
            // On the first call audio is still null; the resulting exception is caught, and the
            // method goes on to create the recorder.
            if (audio!!.isRecording) {
                audio!!.completeRecord(true)
            } else {
                audio!!.completeRecord(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initDialog = DialogUtils(this).init(false)
        val addView = initDialog!!.addView(R.layout.yy_lu_layout)
        val ly_open_tv = addView.findViewById<TextView>(R.id.ly_open_tv)
        val lyShichangNumberTv = addView.findViewById<TextView>(R.id.ly_shichang_number_tv)
        ly_open_tv.setText("正在录音中……")
        // A limit of 62 is passed to the recorder, while the countdown below runs 61000 ms.
        audio = AudioRecorder(getContext(), RecordType.AAC, 62, object : IAudioRecordCallback {
            override fun onRecordSuccess(audioFile: File?, audioLength: Long, recordType: RecordType?) {
                if (audioFile != null) {
                    Log.d("HP", "录音结束，成功" + audioFile)
                    // Only a non-null file is uploaded, using the id and stid strings given to
                    // yuYinFun.
                    mPresenter.upLoadPic(audioFile, id, stid)
                }
            }

            override fun onRecordReachedMaxTime(maxTime: Int) {
                Log.d("HP", "到达指定的最长录音时间")
            }

            override fun onRecordReady() {
                Log.d("HP", "初始化完成回调，提供此接口用于在录音前关闭本地音视频播放（可选")
            }

            override fun onRecordCancel() {
                Log.d("HP", "录音结束， 用户主动取消录音")
            }

            override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
                println("onRecordStart" + "" + audioFile + "audioFile == " + recordType)
                if (audioFile.toString().length > 0) {
                    Log.d("HP", "开始录音回调")
                }
            }

            override fun onRecordFail() {
                Log.d("HP", "录音结束，出错")
            }

        })
        var stoppedByButton = false
        // Ticks every 1000 ms from 61000 ms; the label shows whole seconds left, e.g. 45500 ms
        // shows 45.
        var timer1 = object : CountDownTimer(61000, 1000) {

            override fun onFinish() {
                Log.d("HP", "倒计时结束了")
                // onFinish only stops recording when no button was pressed. The buttons below call
                // onFinish directly, so when it fires from the timer after a button press, the
                // check keeps the recording from being completed a second time.
                if (!stoppedByButton) {
                    audio!!.completeRecord(false)
                    addView.dismiss()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                lyShichangNumberTv.setText((millisUntilFinished / 1000).toString())
            }

        }
        timer1.start()
        // Recording starts after the timer, so the countdown and the recording begin together.
        audio!!.startRecord()
        val yy_cuo = addView.findViewById<TextView>(R.id.yy_cuo)
        // This button completes the recording with true, while yy_dui and the timer pass false.
        yy_cuo.onClick {
            stoppedByButton = true
            timer1.onFinish()
            try {
                if (audio!!.isRecording) {
                    audio!!.completeRecord(true)
                } else {
                    audio!!.completeRecord(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            addView.dismiss()
        }
        val yy_dui = addView.findViewById<TextView>(R.id.yy_dui)
        yy_dui.onClick {
            stoppedByButton = true
            timer1.onFinish()
            // Completes with false; a successful recording reaches onRecordSuccess and is
            // uploaded.
            audio!!.completeRecord(false)
            addView.dismiss()
        }
        // Shown only after all button listeners are attached.
        initDialog!!.show(0f)
    }

    var audio: AudioRecorder? = null
    var initDialog: DialogUtils? = null
    /**
     * Reloads the question currently shown, using the id that may have changed through
     * next-question taps.
     */
    override fun refreshData() {
        mPresenter.load(grade_id, class_id_List[0], subject_id, time, student_id, id)
    }

    override fun loadData1(body: CheckStudenInfo1Json?) {
        TODO("Not yet implemented")
    }

    override fun refreshImg(get: String?) {
        TODO("Not yet implemented")
    }

    /**
     * The id string is parsed with toInt, so a non-numeric value throws NumberFormatException; the
     * url is sent with the screen's grade, class, subject and time.
     */
    override fun upVideo(id: String, stuid: String, url: String) {
        mPresenter.getUploadExplain(grade_id, class_id_List[0], subject_id, time, id.toInt(), stuid, url)
    }

    /**
     * Asks the presenter to delete by the given id within the same grade, first class, subject and
     * time.
     */
    fun videoDel(id: Int) {
        mPresenter.getVideoDel(grade_id, class_id_List[0], subject_id, time, id)
    }
}
