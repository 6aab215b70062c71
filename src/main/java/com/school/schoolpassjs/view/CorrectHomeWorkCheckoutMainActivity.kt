/*
 * Shows one student's answer to one homework question for grading and lets the teacher step
 * through students and questions. initView fixes the assignment context from SpUtil and the
 * intent. onResume, the navigation buttons and refreshData each call mPresenter.load with that
 * context plus the current id and student_id. Each loaded item arrives in loadData, which stores
 * it in mCheckoutObjectiveJson, fills the views and rebinds the score controls to it. The
 * navigation buttons read neighbour ids from that stored item, and both voice buttons share one
 * MediaPlayer. Voice remarks go yuYinFun → AudioRecorder → upLoadPic, and picture remarks go
 * through the remark activity's result to upLoadPic2.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.basemvp.showIosDialog
import com.school.schoolpassjs.event.Over
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkMainVoicAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutMainContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutMainPresenter
import com.school.schoolpassjs.widget.AnswerDialog

import java.io.File
import java.io.IOException

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkCheckoutMainActivity : MvpBaseActivity<CorrectHomeWorkCheckoutMainPresenter>(), CorrectHomeWorkCheckoutMainContract.View {

    /**
     * Read from SpUtil.TIME in initView; the loads below send the SpUtil.STIME value held in time
     * instead.
     */
    private var mStime: String = ""
    /**
     * The item last passed to loadData; the navigation and score buttons read neighbour ids and
     * check state from it.
     */
    lateinit var mCheckoutObjectiveJson: CheckoutObjectiveJson
    /**
     * The time value sent with every load and upload, fixed once in initView.
     */
    var time = ""
    /**
     * student_id and id together select the item to load; the back and next buttons overwrite them
     * from the current item before reloading.
     */
    var student_id = 0
    var id = 0
    var subject_id = 0
    var grade_id = 0
    /**
     * Every presenter call sends only element 0, so this list must hold at least one class id or
     * the call throws.
     */
    var class_id_List = ArrayList<Int>()
    override fun onLoadPresenter(): CorrectHomeWorkCheckoutMainPresenter {
        return CorrectHomeWorkCheckoutMainPresenter(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_main
    }

    /**
     * Colours the status bar with the theme colour and asks for dark status-bar text so it stays
     * readable.
     */
    override fun initImmersionBar() {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.barColor(R.color.theme_color) //设置状态栏颜色
        mImmersionBar.statusBarDarkFont(true) //设置状态栏字体颜色是否为深色
        mImmersionBar.init()
    }

    /**
     * Needs the SUBMIT_ASSGIN_WORK, STIME and TIME objects in SpUtil and a numeric "student_id"
     * string extra. A missing or mistyped value throws at its cast or parse.
     */
    override fun initView(savedInstanceState: Bundle?) {

        var assign = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject


        val timeobj =
            SpUtil.readObject(this, SpUtil.STIME) as String
        time = timeobj

        mStime = SpUtil.readObject(
            this,
            SpUtil.TIME
        ) as String

        // The student id arrives as a string extra and is parsed here, so a missing or non-numeric
        // value throws.
        student_id = intent.getStringExtra("student_id").toInt()
        grade_id = assign.grade_id
        class_id_List = assign.class_id_List as ArrayList<Int>
        subject_id = assign.subject_id
        // id defaults to 0 and xt_type to 2 when the caller omits them.
        id = intent.getIntExtra("id", 0)
        var name = intent.getStringExtra("name")
        val typetest =  intent.getIntExtra("type", 0)
        xt_type = intent.getIntExtra("xt_type", 2)

        type  = typetest
        // Type 1 hides the bottom bar that holds the grading controls.
        if(type == 1){
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }


        findViewById<TextView>(R.id.tv_top_title).text = name.toString()
    }

    override fun initData() {
    }
    /**
     * Both fields are set from the intent in initView; the value written here only holds until
     * then.
     */
    var type = 0
    var xt_type  = 2
    /**
     * Every navigation branch scrolls sv_content to the top, shows the loading dialog and reloads.
     * The dialog is closed again by loadData or showToast.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.ll_back).onClick {
            finish()
        }
        // mCheckoutObjectiveJson is lateinit. Taps on any of these buttons before the first
        // loadData arrives are ignored.
        findViewById<TextView>(R.id.tv_result).onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            //跳答案
            val dialog = AnswerDialog(context, mCheckoutObjectiveJson.data.xt_answer.toString())
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_back).onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            // now_student_rank is compared as text, so "1" marks the first student of the current
            // question.
            if (mCheckoutObjectiveJson.data.now_student_rank == "1") {
                // At the first student, a non-zero shang_ti_id moves to the previous question, so
                // both the student and the question id change.
                if (mCheckoutObjectiveJson.data.shang_ti_id != 0) {
                    findViewById<ScrollView>(R.id.sv_content).scrollTo(0, 0)
                    student_id = mCheckoutObjectiveJson.data!!.shang_student_id
                    id = mCheckoutObjectiveJson.data!!.shang_ti_id
                    showDialogs()
                    mPresenter.load(grade_id,class_id_List.get(0),subject_id,time, id, student_id,xt_type)
                } else {
                    // A shang_ti_id of 0 means there is no earlier question, so no load starts.
                    showToast("当前是第一个学生")
                }
            } else {
                // Not the first student: only the student changes and the same question id is
                // reloaded.
                findViewById<ScrollView>(R.id.sv_content).scrollTo(0, 0)
                student_id = mCheckoutObjectiveJson.data!!.shang_student_id
                showDialogs()
                mPresenter.load(grade_id,class_id_List.get(0),subject_id, time,id, student_id,xt_type)
            }
        }
        findViewById<TextView>(R.id.tv_next).onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            // Last question and last student: grading is finished, so an Over event is posted and
            // the screen closes.
            if (mCheckoutObjectiveJson.data.ti_rank == mCheckoutObjectiveJson.data.xt_count && mCheckoutObjectiveJson.data.now_student_rank == mCheckoutObjectiveJson.data.student_sum
            ) {
                EventBus.getDefault().post(Over("clase"))
                finish()
            }else if(mCheckoutObjectiveJson.data.now_student_rank == mCheckoutObjectiveJson.data.student_sum){
                findViewById<ScrollView>(R.id.sv_content).scrollTo(0, 0)
                student_id = mCheckoutObjectiveJson.data!!.xia_student_id
                id = mCheckoutObjectiveJson.data!!.xia_ti_id
                showDialogs()
                mPresenter.load(grade_id,class_id_List.get(0),subject_id, time, id, student_id,xt_type)
            } else {
                findViewById<ScrollView>(R.id.sv_content).scrollTo(0, 0)
                student_id = mCheckoutObjectiveJson.data!!.xia_student_id
                showDialogs()
                mPresenter.load(grade_id,class_id_List.get(0),subject_id, time,id, student_id,xt_type)
            }
        }
        // Opens the question screen with the question title as its only extra.
        findViewById<TextView>(R.id.tv_question2).onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            startActivity(
                Intent(
                    context,
                    CorrectHomeWorkQuestionActivity::class.java
                )
                    .putExtra("title", mCheckoutObjectiveJson.data!!.xt_title)
            )

        }
        findViewById<TextView>(R.id.tv_question).onClick {
            // The button's own label holds the state: while it reads "展开" the title is expanded to
            // 99 lines, otherwise it collapses back to one.
            if (findViewById<TextView>(R.id.tv_question).text == "展开") {
                findViewById<TextView>(R.id.tv_title).setMaxLines(99)
                findViewById<TextView>(R.id.tv_question).text = "收起"
            } else {
                findViewById<TextView>(R.id.tv_title).setMaxLines(1)
                findViewById<TextView>(R.id.tv_question).text = "展开"
            }
        }
        //跳大图查看
        findViewById<ImageView>(R.id.iv_img).onClick {
            // Opens the answer picture of the first arr entry full size. loadData hides this image
            // when arr is empty.
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            val intent = Intent(this@CorrectHomeWorkCheckoutMainActivity,  BigImageActivity::class.java)
            intent.putExtra("url", mCheckoutObjectiveJson.data!!.arr[0].answer_img)
            startActivity(intent)
        }

    }

    /**
     * Loads on every resume, so the item is fetched again after returning from the question,
     * remark or big-image screens.
     */
    override fun onResume() {
        super.onResume()
        showDialogs()
        mPresenter.load(grade_id,class_id_List.get(0),subject_id, time, id, student_id,xt_type)
    }


    override fun showToast(str: String) {
        // Closes the loading dialog before showing the toast, so a failed load does not leave it
        // spinning. The work runs on the UI thread, so callers may be on any thread.
        runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Source of the player last created. It is set only together with a new mediaPlayer2, so a
     * matching url means the player is non-null.
     */
    var url: String = ""
    /**
     * Shared by iv_voice and iv_voice2, so starting one sound stops the other.
     */
    var mediaPlayer2: MediaPlayer? = null
    /**
     * 语音播放
     *
     * @param soundUrlDict
     */
    fun playOnlineSound(soundUrlDict: String) {
        // With no voice (an empty url, as url starts) there is nothing to play.
        if (soundUrlDict.isEmpty()) return
        // Three cases follow. A different source while one is playing stops it and starts the new
        // one. The same source while playing stops it, so a second tap works as a stop. Anything
        // else creates a fresh player for the source.
        try {

            if (url != soundUrlDict && mediaPlayer2 != null) {
                if (mediaPlayer2!!.isPlaying) {
                    mediaPlayer2?.stop() //停止音频的播放
                    url = soundUrlDict
                    mediaPlayer2 = MediaPlayer()
                    mediaPlayer2!!.setDataSource(soundUrlDict)
                    mediaPlayer2!!.prepareAsync() //prepare之后自动播放
                    mediaPlayer2!!.setOnPreparedListener {
                        it.start()
                    }
                    mediaPlayer2!!.setOnCompletionListener {
                    }
                    mediaPlayer2!!.setOnErrorListener { _, _, _ ->
                        true
                    }
                    return
                }
            }
            // mediaPlayer2!! holds here because url only matches after a player was made for it.
            if (url == soundUrlDict) {
                if (mediaPlayer2!!.isPlaying) {
                    mediaPlayer2?.stop() //停止音频的播放
                    return
                }
            }
            // Also reached when the same source has finished playing, so tapping again replays it
            // from the start.
            url = soundUrlDict
            mediaPlayer2 = MediaPlayer()
            mediaPlayer2!!.setDataSource(soundUrlDict)
            // Playback starts in the prepared callback once asynchronous preparation completes,
            // not on this line.
            mediaPlayer2!!.prepareAsync() //prepare之后自动播放
            mediaPlayer2!!.setOnPreparedListener {
                it.start()
            }
            mediaPlayer2!!.setOnCompletionListener {
            }
            // Returning true marks the error as handled, so MediaPlayer skips the completion
            // callback.
            mediaPlayer2!!.setOnErrorListener { _, _, _ ->
                true
            }
        } catch (e: IOException) {
            // setDataSource can throw IOException for a bad source; it is only logged and no sound
            // plays.
            Log.d("JXT", "url: ", e)
        }
    }

    /**
     * If nothing was ever played, mediaPlayer2 is null and the !! throws; the catch absorbs that
     * and any stop-state error.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Stops only the last player; players replaced earlier were stopped when they were
            // replaced.
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * A null json only closes the loading dialog and leaves the previous item on screen.
     */
    override fun loadData(json: CheckoutObjectiveJson?) {
        dismissDialogs()
        if (json != null) {
            mCheckoutObjectiveJson = json
            findViewById<TextView>(R.id.mTvTitle).text = json.data.ml_name_str
            val spannstr =
                SpannableString("" + json.data.ti_rank + "/" + json.data!!.xt_count)
            // Colours the question's rank red. For "3/10" the span runs from 0 to the length of
            // "3", covering just the 3.
            spannstr.setSpan(ForegroundColorSpan(Color.parseColor("#F65D5D")), 0, json.data!!.ti_rank.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_num1).text = spannstr

            val spannstr1 =
                SpannableString("(" + json.data.score + "分)" + json.data.xt_order + "、")
            // The span is as long as "(" + score + ")". For score 5 the text is "(5分)…", and the
            // span covers its first three characters, "(5分".
            spannstr1.setSpan(ForegroundColorSpan(Color.parseColor("#F65E5E")), 0, ("(" + json.data!!.score + ")").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            findViewById<TextView>(R.id.tv_score).text = spannstr1

            // The question text is HTML; HtmlImageGetter loads its images into tv_title.
            findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(json.data.xt_ask.toString(),
                HtmlImageGetter(context, findViewById<TextView>(R.id.tv_title)), null)

            // Each new item starts with the title collapsed to one line.
            findViewById<TextView>(R.id.tv_title).setMaxLines(1)
            findViewById<RecyclerView>(R.id.rv_all_voce).layoutManager =
                LinearLayoutManager(this)

            // The list is filled after the adapter is attached and then notified, so the adapter
            // sees the full explain list.
            val mClassTagList = ArrayList<CheckoutObjectiveJson.Explain>()


            val adapter = CorrectHomeWorkMainVoicAdapter(this, mClassTagList)

            findViewById<RecyclerView>(R.id.rv_all_voce).adapter = adapter
            for (bean in json.data.explain) {
                mClassTagList.add(bean)
            }
            adapter.notifyDataSetChanged()

            //录音播放
            findViewById<ImageView>(R.id.iv_voice).onClick {
                // The listener is set again on each load, replacing the old one, so it always
                // plays the current item's voice.
                playOnlineSound(
                    json.data.voice
                )
            }
            // arr[0] is the student's answer; every control in this block reads only that first
            // entry.
            if (json != null && json.data.arr != null && json.data.arr.size > 0) {
                findViewById<TextView>(R.id.tv_name).text = json.data.arr[0].student_name
                val drawable = findViewById<ImageView>(R.id.iv_img).drawable
                // A non-empty postil image replaces the answer image and shows the ll_recall
                // button. Otherwise the answer image is shown, or hidden when empty, and ll_recall
                // is hidden.
                if ("" != json.data.arr[0].postil) {
                    findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                    GlideUtil.getCircle(this, json.data.arr[0].postil, findViewById<ImageView>(R.id.iv_img))
                    findViewById<LinearLayout>(R.id.ll_recall).visibility = View.VISIBLE
                } else {
                    if (json.data.arr[0].answer_img.length == 0) {
                        findViewById<ImageView>(R.id.iv_img).visibility = View.INVISIBLE
                    } else {
                        findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                    }
                    GlideUtil.getCircle(this, json.data.arr[0].answer_img, findViewById<ImageView>(R.id.iv_img))
                    findViewById<LinearLayout>(R.id.ll_recall).visibility = View.GONE
                }


                // Shows the current mark as get_score over the full score.
                findViewById<TextView>(R.id.tv_play_score_all).text = "/" + json.data.score
                findViewById<TextView>(R.id.tv_play_score).text = json.data.arr[0].get_score
                // Odd whole scores use half-point steps: score 3 gives max 6, so each step is 0.5.
                // Even scores step by 1: score 4 gives max 4. Only the integer part counts, so
                // "2.5" is treated as 2.
                var max = 0
                if (json.data.score.toFloat().toInt() % 2 == 1) {
                    max = json.data.score.toFloat().toInt() * 2
                } else {
                    max = json.data.score.toFloat().toInt()
                }
                findViewById<SeekBar>(R.id.sb_score).max = max
                findViewById<SeekBar>(R.id.sb_score).keyProgressIncrement = 1
                // Maps the mark onto those steps: for score 3, get_score "1.5" gives progress 3.
                // For even scores a fraction is dropped, so "2.5" gives 2.
                if (json.data.score.toFloat().toInt() % 2 == 1) {
                    findViewById<SeekBar>(R.id.sb_score).progress =
                        (json.data.arr[0].get_score.toFloat() * 2).toInt()

                } else {
                    findViewById<SeekBar>(R.id.sb_score).progress =
                        json.data.arr[0].get_score.toFloat().toInt()

                }
                // All three quick-mark buttons are reset to the plain style first, so only the
                // highlight chosen below remains.
                findViewById<TextView>(R.id.tv_full_mark).background =
                    getDrawable(R.drawable.shape_radius5_eef2f5)
                findViewById<TextView>(R.id.tv_half_mark).background =
                    getDrawable(R.drawable.shape_radius5_eef2f5)
                findViewById<TextView>(R.id.tv_zero_mark).background =
                    getDrawable(R.drawable.shape_radius5_eef2f5)

                // Context.getColor(int) exists from API 23, so text colours change only there;
                // backgrounds change on every level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.tv_full_mark).setTextColor(
                        getColor(
                            R.color.tv_color_666
                        )
                    )
                    findViewById<TextView>(R.id.tv_half_mark).setTextColor(
                        getColor(
                            R.color.tv_color_666
                        )
                    )
                    findViewById<TextView>(R.id.tv_zero_mark).setTextColor(
                        getColor(
                            R.color.tv_color_666
                        )
                    )
                }
                // A highlight is shown only for a checked item (is_check ≠ 0), and at most one
                // button gets it.
                if (mCheckoutObjectiveJson.data.is_check != 0) {
                    // Compared as strings, so "5" and "5.0" do not match here.
                    if (json.data.score == json.data.arr[0].get_score) {
                        findViewById<TextView>(R.id.tv_full_mark).background =
                            getDrawable(R.drawable.shape_radius5_eef2f5_1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            findViewById<TextView>(R.id.tv_full_mark).setTextColor(
                                getColor(
                                    R.color.white
                                )
                            )
                        }
                    } else if (json.data.score.toFloat() == json!!.data.arr[0].get_score.toFloat() * 2) {
                        // Half is tested numerically: score 4 with get_score "2" gives 4 == 2 × 2.
                        findViewById<TextView>(R.id.tv_half_mark).background =
                            getDrawable(R.drawable.shape_radius5_eef2f5_1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            findViewById<TextView>(R.id.tv_half_mark).setTextColor(
                                getColor(
                                    R.color.white
                                )
                            )
                        }
                    } else if (json!!.data.arr[0].get_score.toFloat() == 0f) {
                        // A mark of 0 highlights the zero button.
                        findViewById<TextView>(R.id.tv_zero_mark).background =
                            getDrawable(R.drawable.shape_radius5_eef2f5_1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            findViewById<TextView>(R.id.tv_zero_mark).setTextColor(
                                getColor(
                                    R.color.white
                                )
                            )
                        }
                    }
                }

                // A new listener replaces the previous one on each load, so it reads the current
                // json.
                findViewById<SeekBar>(R.id.sb_score).setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        //当 滑动进度改变的时候回调
                        if (json.data.score.toFloat().toInt() % 2 == 1) {
                            // For odd scores the label shows half the progress: progress 3 on
                            // score 3 shows "1.5".
                            val pjtest = progress.toFloat() / 2
                            findViewById<TextView>(R.id.tv_play_score).text = "" + pjtest!!
                        } else {
                            findViewById<TextView>(R.id.tv_play_score).text = progress.toString()
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    // Posts the new mark only when the thumb is released, not while dragging.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        // For an odd score this division is integer division: progress 3 gives 1,
                        // so the comparison below drops a half step; the posted score keeps it.
                        var pjtest = seekBar!!.progress
                        // For score 3 with get_score "2" and progress 5: pjtest 5 / 2 is 2, equal
                        // to 2, so it posts without the dialog.
                        if (json.data.score.toFloat().toInt() % 2 == 1) {
                            pjtest = seekBar.progress / 2

                        }
                        // A changed whole mark asks first. Only a dialog result of 2 continues,
                        // and the loading dialog is shown before the post.
                        if (pjtest.toFloat().toInt() != json!!.data.arr[0].get_score.toFloat()
                                .toInt()
                        ) {
//停止拖动 滑动停止的时候回调
                            showIosDialog(R.layout.dialog_tips,
                                array = intArrayOf(R.id.tv_cancle, R.id.tv_ok))
                            { dialog, view, which ->
                                if (which == 2) {
                                    //执行更新
                                    showDialogs()
                                    // The same item is passed as both the first and third
                                    // argument.
                                    CorrectHomeWorkCheckoutMainActivityLoadDataSeekBarListener(json, this@CorrectHomeWorkCheckoutMainActivity, json).onStopTrackingTouch(seekBar)
                                }
                            }

                        } else {
                            //执行不更新
                            showDialogs()
                            // An unchanged whole mark goes to the same post without the dialog.
                            CorrectHomeWorkCheckoutMainActivityLoadDataSeekBarListener(json, this@CorrectHomeWorkCheckoutMainActivity, json).onStopTrackingTouch(seekBar)
                        }

                    }

                })


                // An item already checked (is_check ≠ 0) is posted at once. An unchecked one asks
                // first. The value sent is the question's full score.
                findViewById<TextView>(R.id.tv_full_mark).onClick {
                    // max is passed inside an IntRef because the action takes its value that way.
                    // It is the seek bar maximum, so it is doubled for odd scores.
                    if (mCheckoutObjectiveJson.data.is_check != 0) {
                        //执行不更新
                        showDialogs()
                        FullMarkAction(Ref.IntRef().apply { element = max }, this@CorrectHomeWorkCheckoutMainActivity, json).execute()
                    } else {
                        // An unchecked item asks first; only a dialog result of 2 continues to the
                        // post.
                        showIosDialog(R.layout.dialog_tips,
                            array = intArrayOf(R.id.tv_cancle, R.id.tv_ok))
                        { dialog, view, which ->
                            if (which == 2) {
                                //执行更新
                                showDialogs()
                                FullMarkAction(Ref.IntRef().apply { element = max }, this@CorrectHomeWorkCheckoutMainActivity, json).execute()
                            }
                        }

                    }

                }
                // Half mark posts half the full score. For score 3 it sends "1.5".
                findViewById<TextView>(R.id.tv_half_mark).onClick {
                    // Same flow as the full-mark button; only the action differs.
                    if (mCheckoutObjectiveJson.data.is_check != 0) {
                        //执行不更新
                        showDialogs()
                        HalfMarkAction(Ref.IntRef().apply { element = max }, this@CorrectHomeWorkCheckoutMainActivity, json).execute()
                    } else {
                        showIosDialog(R.layout.dialog_tips,
                            array = intArrayOf(R.id.tv_cancle, R.id.tv_ok))
                        { dialog, view, which ->
                            if (which == 2) {
                                //执行更新
                                showDialogs()
                                HalfMarkAction(Ref.IntRef().apply { element = max }, this@CorrectHomeWorkCheckoutMainActivity, json).execute()
                            }
                        }

                    }


                }
                // Zero posts "0" in the same way as the full and half buttons.
                findViewById<TextView>(R.id.tv_zero_mark).onClick {
                    // Same flow again; this action takes no max.
                    if (mCheckoutObjectiveJson.data.is_check != 0) {
                        //执行不更新
                        showDialogs()
                        ZeroMarkAction(this@CorrectHomeWorkCheckoutMainActivity, json).execute()
                    } else {
                        showIosDialog(R.layout.dialog_tips,
                            array = intArrayOf(R.id.tv_cancle, R.id.tv_ok))
                        { dialog, view, which ->
                            if (which == 2) {
                                //执行更新
                                showDialogs()
                                ZeroMarkAction(this@CorrectHomeWorkCheckoutMainActivity, json).execute()
                            }
                        }

                    }


                }
                //评语
                findViewById<LinearLayout>(R.id.ll_postil).onClick {
                    // Opens the remark screen with request code 66; onActivityResult only acts
                    // when that screen returns 66 with data.
                    var bun = Bundle()
                    // With no remark yet, the remark is drawn over the answer picture (blank only without one)
                    bun.putString("value", json.data.arr[0].postil.ifEmpty { json.data.arr[0].answer_img })
                    var intent = Intent(
                        this@CorrectHomeWorkCheckoutMainActivity,
                        CorrectHomeWorkRemarkActivity::class.java
                    ).putExtras(bun)
                    // The remark is tied to the answer's id, and its existing voice is passed
                    // along.
                    intent.putExtra("id", json!!.data.arr[0].id)
                    intent.putExtra("voice", json!!.data.arr[0].postil_voice)
                    startActivityForResult(intent, 66)
                }
                // Only shown when a postil exists, and it needs is_check to be exactly 1. The
                // score buttons accept any non-zero value.
                findViewById<LinearLayout>(R.id.ll_recall).onClick {
                    if(mCheckoutObjectiveJson.data.is_check == 1) {
                        // Only a result of 2 from the confirm dialog calls postilFirstArrId with
                        // the current item.
                        showIosDialog(R.layout.content_dialog2)
                        { dialog, view, which ->

                            if (which == 2) {
                                //执行更新
                                showDialogs()
                                postilFirstArrId(json)
                            }

                        }
                    }else{
                        // showToast also closes any loading dialog that is open.
                        showToast("请先批改")
                    }
                }
                // A second list for the answer's own explain entries, shown in rv_voce.
                var mClassTagList1 = ArrayList<CheckoutObjectiveJson.Explain>()
                var adapter1 = CorrectHomeWorkMainVoicAdapter(this, mClassTagList1)
                findViewById<RecyclerView>(R.id.rv_voce).layoutManager =
                    LinearLayoutManager(getContext())
                findViewById<RecyclerView>(R.id.rv_voce).adapter = adapter1
                // Assumes arr[0].explain is non-null; the loop copies its entries into the list
                // behind adapter1.
                for (bean in json!!.data.arr[0].explain) {
                    mClassTagList1.add(bean)
                }
                // This notifies the first adapter, the one behind rv_all_voce.
                adapter.notifyDataSetChanged()
                // Plays the answer's voice through the same shared player as iv_voice.
                findViewById<ImageView>(R.id.iv_voice2).onClick {
                    playOnlineSound(json!!.data.arr[0].voice)
                }


                // Shows the student position, for example "2/30", with the rank in red.
                val spnum =
                    SpannableString("" + json.data.now_student_rank + "/" + json.data.student_sum)
                spnum.setSpan(ForegroundColorSpan(Color.parseColor("#F65D5D")), 0, json.data.now_student_rank.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_num).text = spnum
                // These labels follow the same conditions as the next and back handlers, so each
                // button names the move it will make.
                if (json.data.now_student_rank == json.data.student_sum) {
                    findViewById<TextView>(R.id.tv_next).text = "下一道题"

                } else {
                    findViewById<TextView>(R.id.tv_next).text = "下一个学生"
                }
                // The back label names a question move only when a previous question exists;
                // otherwise it reads as a student move.
                if (json.data.now_student_rank == "1" && json.data.shang_ti_id != 0) {
                    findViewById<TextView>(R.id.tv_back).text = "上一道题"
                } else {
                    findViewById<TextView>(R.id.tv_back).text = "上一个学生"
                }
                // Checked last so that the finish label wins over "下一道题" on the last student of
                // the last question.
                if (json.data.ti_rank == json.data.xt_count && json.data.now_student_rank == json.data.student_sum
                ) {
                    findViewById<TextView>(R.id.tv_next).text = "完成批改"
                }
            } else {
                // With no answer entry, the image is hidden and the controls keep whatever the
                // previous item set.
                findViewById<ImageView>(R.id.iv_img).visibility = View.INVISIBLE
            }


        }
    }

    /**
     * Reloads the current item without showing the loading dialog.
     */
    override fun refreshData() {
        mPresenter.load(grade_id,class_id_List.get(0),subject_id, time,id, student_id,xt_type)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result code must both be 66, and data must be present; any other result is
        // ignored.
        if (requestCode == 66 && resultCode == 66 && data != null) {
            var path = data.getStringExtra("path")
            var id = data.getStringExtra("id")
            // The remark screen returns the file path and answer id as strings; a missing path
            // makes File(...) throw.
            mPresenter.upLoadPic2(File(path), id)

        }
    }
    /**
     * Holds the recording dialog from the latest yuYinFun call.
     */
    var initDialog: DialogUtils? = null
    /**
     * The recorder from the latest yuYinFun call; it is null until the first call.
     */
    var audio: AudioRecorder? = null

    var num = 0
    /**
     * Both branches complete the old recording the same way. The first call throws on the null
     * audio and the catch absorbs it.
     */
    fun yuYinFun(id: String, stid: String) {
        try {
            if (audio!!.isRecording) {
                audio!!.completeRecord(true)
            } else {
                audio!!.completeRecord(true)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The dialog is built with false passed to init; the countdown below and its two buttons
        // close it.
        initDialog = DialogUtils(this).init(false)

        // addView returns the layout's MaterialDialog; texttime shows the countdown inside it.
        var view = (initDialog!!.addView(R.layout.yy_lu_layout) as MaterialDialog)
        val ly_open_tv1 = view.findViewById<TextView>(R.id.ly_open_tv)
        var texttime = view.findViewById<TextView>(R.id.ly_shichang_number_tv)
        ly_open_tv1.text = "正在录音中……"
        // Records AAC with 62 as the limit argument. The callbacks only log, except success.
        audio = AudioRecorder(
            context,
            RecordType.AAC,
            62,
            object : IAudioRecordCallback {

                override fun onRecordReady() {
                    Log.d("HP", "初始化完成回调，提供此接口用于在录音前关闭本地音视频播放（可选")
                 }

                override fun onRecordStart(file: File?, type: RecordType?) {
                    println("onRecordStart" + file + "audioFile == " + type)
                    if (file.toString().length > 0) {
                        Log.d("HP", "开始录音回调")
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

                // Only success uploads: the file goes to upLoadPic with the answer id and student
                // id passed to yuYinFun.
                override fun onRecordSuccess(file: File?, time: Long, type: RecordType?) {
                    if (file != null) {

                        Log.d("HP", "录音结束，成功" + file)
                        mPresenter.upLoadPic(file, id, stid)
                    }
                }
            })
        // 录音倒计时，显示剩余秒数
        var stoppedByButton = false
        // Runs for 61000 ms and ticks every 1000 ms, so the dialog counts down from about 60.
        var timer1 = object : CountDownTimer(61000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left: 45999 ms displays 45.
                texttime.text = "" + millisUntilFinished / 1000
            }

            // Called by the timer at its end and directly by both buttons. cancel stops further
            // ticks when a button ends it early.
            override fun onFinish() {
                cancel()
                // At the countdown end without a button press the recording is completed here.
                if (!stoppedByButton) audio?.completeRecord(false)
                view.dismiss()
            }
        }.start()
        // Recording starts only after the countdown is running, so the display and the recording
        // begin together.
        audio!!.startRecord()//录音开始！
        view.findViewById<TextView>(R.id.yy_cuo).onClick {
            // The flag must be set before onFinish; otherwise onFinish would complete the
            // recording with false before this button's own call with true.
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
            view.dismiss()
        }
        // yy_dui completes with false, the same call the countdown makes when it runs out.
        view.findViewById<TextView>(R.id.yy_dui).onClick {
            stoppedByButton = true
            timer1.onFinish()

            audio!!.completeRecord(false)
            view.dismiss()
        }
        // The dialog is shown last, after the recorder and timer are already running.
        initDialog!!.show(0f);
    }

    /**
     * The id arrives as a string and is parsed here, so it must be numeric; the student id stays a
     * string.
     */
    override fun upVideo(id: String, stuid: String, url: String) {
        mPresenter.getUploadExplain(grade_id,class_id_List.get(0),subject_id, time, id.toInt(), stuid, url)
    }

    /**
     * Sends the assignment context and the id of the explanation to delete.
     */
    override fun videoDel(id: Int) {
        mPresenter.getVideoDel(grade_id,class_id_List.get(0),subject_id,time, id)
    }
}
