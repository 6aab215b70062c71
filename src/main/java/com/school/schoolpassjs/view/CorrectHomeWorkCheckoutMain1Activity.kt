/*
 * Shows one student's answer to one homework question and lets the teacher score it, then steps on
 * through the students and the questions. Every load puts xt_id, room_id, s_g_c_id, stime and
 * student_id into a map and passes it to mPresenter.load; the reply comes back through loadData,
 * which keeps it in mCheckoutObjectiveJson and rebuilds the screen. The back and next handlers
 * read that stored reply to choose the neighbouring student or question, write the new ids into
 * the fields and load again. Scores are set with a SeekBar or three preset buttons, and the result
 * is handed to ScoreSeekBarListener or the *ScoreLambda objects. It also records audio in a
 * countdown dialog, and its upload, video and delete calls reuse the grade, class, subject and
 * time read in initView.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.event.Over
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutMain1Contract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutMain1Presenter
import com.school.schoolpassjs.widget.AnswerDialog

import java.io.File
import java.io.IOException

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_correct_home_work_main.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * Acts as the View side of CorrectHomeWorkCheckoutMain1Contract. The request fields (xt_id,
 * room_id, s_g_c_id, stime, student_id) must be filled by initView before onResume sends the first
 * request, because every load reads them as they stand.
 */
class CorrectHomeWorkCheckoutMain1Activity : MvpBaseActivity<CorrectHomeWorkCheckoutMain1Presenter>(),
    CorrectHomeWorkCheckoutMain1Contract.View {
    /**
     * Comes from the AssignSubject stored in SpUtil and is only passed on by upVideo and videoDel.
     */
    var grade_id = 0
    override fun onLoadPresenter(): CorrectHomeWorkCheckoutMain1Presenter {
        return CorrectHomeWorkCheckoutMain1Presenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_main
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
            init()
        }
    }

    /**
     * Only the first entry is ever used, as the class id in upVideo and videoDel.
     */
    var class_id_List = ArrayList<Int>()
    var subject_id = 0
    /**
     * Fills the request fields from two sources. The grade, class list, subject and time come from
     * objects stored in SpUtil, and the ids of the current question and student come from the
     * launching Intent. The casts assume SpUtil holds an AssignSubject and two Strings under those
     * keys.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val mQuestionClassTabJson = SpUtil.readObject(
            this,
            SpUtil.SUBMIT_ASSGIN_WORK
        ) as AssignSubject
        time = SpUtil.readObject(
            this,
            SpUtil.STIME
        ) as String
        mStime = SpUtil.readObject(
            this,
            SpUtil.TIME
        ) as String
        grade_id = (mQuestionClassTabJson.grade_id)
        class_id_List = (mQuestionClassTabJson.class_id_List as ArrayList<Int>)
        subject_id = (mQuestionClassTabJson.subject_id)
        // The same "id" extra seeds both mId and xt_id. Later navigation changes only xt_id, so
        // mId keeps the question the screen was opened with.
        mId = intent.getStringExtra("id")
        xt_id = intent.getStringExtra("id")
        stime = intent.getStringExtra("stime")
        room_id = intent.getStringExtra("room_id")
        s_g_c_id = intent.getStringExtra("s_g_c_id")
        // The student id arrives as a String extra and is kept as an Int, so it is converted back
        // to a String each time a request map is built.
        student_id = intent.getStringExtra("student_id").toInt()
        val name = intent.getStringExtra("name")
        type = intent.getIntExtra("type", 0)
        xt_type = intent.getIntExtra("xt_type", 2)
        // With type 1 the bottom bar is hidden, which leaves the screen for viewing only.
        if (type == 1) {
            ll_bottom.visibility = View.GONE
        }

        tv_top_title.text = name.toString()
        tv_line.visibility = View.GONE
        tv_text1.visibility = View.GONE
        iv_voice.visibility = View.GONE
        rv_all_voce.visibility = View.GONE
        cl_bottom.visibility = View.GONE
        tv_question2.visibility = View.GONE

    }

    var mId = ""
    private var mStime = ""
    override fun initData() {

    }


    /**
     * The handlers that depend on the loaded reply return early until loadData has stored
     * mCheckoutObjectiveJson.
     */
    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        tv_result.onClick {
            // mCheckoutObjectiveJson is lateinit and set only in loadData, so taps before the
            // first load are ignored.
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            val answer = AnswerDialog(context, mCheckoutObjectiveJson.data.answer.toString())
            answer.show()
        }
        // Goes back one student. On the first student it goes to the previous question, or shows a
        // toast when there is none.
        tv_back.onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            if (mCheckoutObjectiveJson.data.student_rank == "1") {
                // A shang_ti of "0" means there is no earlier question. In that case nothing is
                // loaded and only the toast appears.
                if (mCheckoutObjectiveJson.data.shang_ti != "0") {
                    sv_content.scrollTo(0, 0)
                    // Moving to the previous question takes both the student id and the question
                    // id from the reply, so the ids of the new pair come from the server.
                    student_id = mCheckoutObjectiveJson.data.shang_student_id
                    xt_id = mCheckoutObjectiveJson.data.shang_ti
                    showDialogs()
                    val map = HashMap<String, String>()
                    map["xt_id"] = xt_id
                    map["room_id"] = room_id
                    map["s_g_c_id"] = s_g_c_id
                    map["stime"] = stime
                    map["student_id"] = student_id.toString()
                    mPresenter.load(map)

                } else {
                    showToast("当前是第一个学生")
                }
            } else {
                // Inside the same question only student_id changes, and xt_id stays as it is.
                sv_content.scrollTo(0, 0)
                student_id = mCheckoutObjectiveJson.data.shang_student_id
                showDialogs()
                val map = HashMap<String, String>()
                map["xt_id"] = xt_id
                map["room_id"] = room_id
                map["s_g_c_id"] = s_g_c_id
                map["stime"] = stime
                map["student_id"] = student_id.toString()
                mPresenter.load(map)
            }


        }

        // Picks one of three cases from the ranks in the reply. If this is the last student of the
        // last question it ends grading; if it is the last student of this question it moves to
        // the next question; otherwise it moves to the next student.
        tv_next.onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            // The ranks are compared as they are given, with no number parsing. For example,
            // ti_rank 5 of ti_count 5 together with student_rank 30 of upload_stu_count 30 ends
            // the session.
            if (mCheckoutObjectiveJson.data.ti_rank == mCheckoutObjectiveJson.data.ti_count && mCheckoutObjectiveJson.data.student_rank == mCheckoutObjectiveJson.data.upload_stu_count) {
                // Posts an Over event before closing, so subscribers elsewhere learn that grading
                // has finished.
                EventBus.getDefault().post(Over("clase"))
                finish()
            } else if (mCheckoutObjectiveJson.data.student_rank == mCheckoutObjectiveJson.data.upload_stu_count) {
                sv_content.scrollTo(0, 0)
                student_id = mCheckoutObjectiveJson.data.xia_student_id
                // At a question boundary the next student id and question id both come from the
                // xia_ fields of the reply.
                xt_id = mCheckoutObjectiveJson.data.xia_ti
                showDialogs()
                val map = HashMap<String, String>()
                map["xt_id"] = xt_id
                map["room_id"] = room_id
                map["s_g_c_id"] = s_g_c_id
                map["stime"] = stime
                map["student_id"] = student_id.toString()
                mPresenter.load(map)
            } else {
                sv_content.scrollTo(0, 0)
                // Moves to the next student within the same question, so xt_id is left unchanged.
                student_id = mCheckoutObjectiveJson.data.xia_student_id
                showDialogs()
                val map = HashMap<String, String>()
                map["xt_id"] = xt_id
                map["room_id"] = room_id
                map["s_g_c_id"] = s_g_c_id
                map["stime"] = stime
                map["student_id"] = student_id.toString()
                mPresenter.load(map)
            }
        }
        // Toggles the question text between one line and up to 99 lines. The button label ("展开" /
        // "收起") doubles as the state.
        tv_question.onClick {
            if (tv_question.text == "展开") {
                tv_title.maxLines = 99
                tv_question.text = "收起"
            } else {
                tv_title.maxLines = 1
                tv_question.text = "展开"
            }
        }
        //点击图片放大
        iv_img.onClick {
            if (!::mCheckoutObjectiveJson.isInitialized) return@onClick
            // Opens the first answer's image at full size in BigImageActivity. When the user
            // returns, onResume reloads the same student.
            val intent = Intent(this@CorrectHomeWorkCheckoutMain1Activity, BigImageActivity::class.java)
            intent.putExtra("url", mCheckoutObjectiveJson.data.answerList[0].answer_img)
            startActivity(intent)
        }
    }

    /**
     * Set only by loadData, so the click handlers check isInitialized before they read it.
     */
    lateinit var mCheckoutObjectiveJson: TypeTiInfoJson
    /**
     * Called with the presenter's reply. It first closes the progress dialog opened before each
     * load, then redraws the question, the answer, the score controls and the navigation labels. A
     * null reply changes nothing except closing the dialog.
     */
    override fun loadData(mHomeWorkMenu2Json: TypeTiInfoJson?) {
        dismissDialogs()
        if (mHomeWorkMenu2Json != null) {
            val json = mHomeWorkMenu2Json
            mCheckoutObjectiveJson = mHomeWorkMenu2Json
            mTvTitle.text = json.data.type_name
            // Only the digits of ti_rank are coloured. For example, in "3/10" the span covers
            // index 0 up to 1, which is "3".
            val spannstr = SpannableString("${json.data.ti_rank}/${json.data.ti_count}")

            spannstr.setSpan(
                ForegroundColorSpan(Color.parseColor("#F65D5D")), 0,
                (json.data.ti_rank.toString()).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_num1.text = spannstr
            val spannstr1 = SpannableString("(${json.data.score}分)")

            // The span length is that of "(score)" without "分". So for score 5 the first three
            // characters "(5分" are coloured and the closing parenthesis is not.
            spannstr1.setSpan(
                ForegroundColorSpan(Color.parseColor("#F65E5E")), 0,
                ("(${json.data.score})").length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_score.text = spannstr1
            val linkText = json.data.title.toString()
            // The title is rendered as HTML, and HtmlImageGetter supplies the drawables for any
            // image tags in it.
            tv_title.text = Html.fromHtml(
                linkText, HtmlImageGetter(
                    context,
                    tv_title
                ), null
            )
            tv_title.maxLines = 1
            rv_all_voce.layoutManager = LinearLayoutManager(this)
            iv_voice.onClick { }
            // All answer details come from the first entry of answerList. An empty or null list
            // only hides the image.
            if (json.data.answerList != null && json.data.answerList.size > 0) {
                tv_name.text = json.data.answerList[0].student_name
                iv_img.drawable
                // An empty image URL hides the image but keeps its space (INVISIBLE), so the
                // layout does not shift between students.
                if (json.data.answerList[0].answer_img.isEmpty()) {
                    iv_img.visibility = View.INVISIBLE
                } else
                    iv_img.visibility = View.VISIBLE
                val mImg = json.data.answerList[0].answer_img

                GlideUtil.getCircle(this, mImg, iv_img)

                ll_recall.visibility = View.GONE
                tv_play_score_all.text = "/${json.data.score}"
                tv_play_score.text =
                    json.data.answerList[0].get_score

                // Re-enabled on every load, because onStartTrackingTouch may have disabled it for
                // the previous answer.
                val sb_score_view = sb_score
                sb_score_view.isEnabled = true
                var max1 = 0
                // The bar counts half points when the full score is odd. For example, score 5
                // gives a maximum of 10, so 2.5 points can be reached. An even score such as 4
                // gives a maximum of 4 in whole points.
                if (json.data.score.toFloat().toInt() % 2 == 1) {
                    max1 = json.data.score.toFloat().toInt() * 2
                } else {
                    max1 = json.data.score.toFloat().toInt()
                }
                sb_score_view.max = max1
                sb_score_view.keyProgressIncrement = 1
                // The stored score is turned into bar units the same way. With full score 5, a
                // get_score of 3.5 becomes progress 7; with full score 4, a get_score of 2 becomes
                // progress 2.
                if (json.data.score.toFloat().toInt() % 2 == 1) {
                    sb_score_view.progress = (json.data.answerList[0].get_score.toFloat() * 2).toInt()
                } else
                    sb_score_view.progress = json.data.answerList[0].get_score.toFloat().toInt()

                // All three preset buttons are reset to the plain style first. Then at most one of
                // them is highlighted below, and only for an answer already checked.
                tv_full_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                tv_half_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                tv_zero_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_full_mark.textColor = getColor(R.color.tv_color_666)
                    tv_half_mark.textColor = getColor(R.color.tv_color_666)
                    tv_zero_mark.textColor = getColor(R.color.tv_color_666)
                }

                if (mCheckoutObjectiveJson.data.is_check != 0) {
                    // A full mark is matched by comparing score and get_score exactly as given.
                    // The half mark is matched numerically, for example score 4 and get_score 2
                    // give 4.0 == 2.0 * 2.
                    if (json.data.score == json.data.answerList[0].get_score) {
                        tv_full_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5_1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_full_mark.textColor = getColor(R.color.white)
                        }
                    } else if (json.data.score.toFloat() == json.data.answerList[0].get_score.toFloat() * 2) {
                        tv_half_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5_1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_half_mark.textColor = getColor(R.color.white)
                        }
                    } else if (json.data.answerList[0].get_score.toFloat() == 0.0f) {
                        tv_zero_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5_1)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_zero_mark.textColor = getColor(R.color.white)
                        }
                    }
                }

                // A new listener is installed on each load. It captures the current json, so the
                // bar always refers to the answer that is shown.
                sb_score.setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        //当发生改变的时候
                        if (seekBar.isEnabled) {
                            // The preset buttons follow the bar position: 0 highlights zero, max
                            // highlights full, max / 2 highlights half, and any other value
                            // highlights none. For example, with max 10, progress 5 highlights
                            // half.
                            if (progress == 0) {
                                tv_full_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                tv_half_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                tv_zero_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5_1)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    tv_full_mark.setTextColor(getColor(R.color.tv_color_666))
                                    tv_half_mark.setTextColor(getColor(R.color.tv_color_666))
                                    tv_zero_mark.setTextColor(getColor(R.color.white))
                                }
                            } else if (progress == seekBar.max) {
                                tv_full_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5_1)
                                tv_half_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                tv_zero_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    tv_full_mark.setTextColor(getColor(R.color.white))
                                    tv_half_mark.setTextColor(getColor(R.color.tv_color_666))
                                    tv_zero_mark.setTextColor(getColor(R.color.tv_color_666))
                                }
                            } else if (progress == (seekBar.max / 2)) {
                                tv_full_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                tv_half_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5_1)
                                tv_zero_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    tv_full_mark.setTextColor(getColor(R.color.tv_color_666))
                                    tv_half_mark.setTextColor(getColor(R.color.white))
                                    tv_zero_mark.setTextColor(getColor(R.color.tv_color_666))
                                }
                            } else {
                                tv_full_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                tv_half_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                tv_zero_mark.background =
                                    getDrawable(R.drawable.shape_radius5_eef2f5)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    tv_full_mark.setTextColor(getColor(R.color.tv_color_666))
                                    tv_half_mark.setTextColor(getColor(R.color.tv_color_666))
                                    tv_zero_mark.setTextColor(getColor(R.color.tv_color_666))
                                }
                            }
                            // Shown score follows the bar unit: progress halved for an odd full
                            // score, e.g. progress 7 shows 3.5, and progress itself for an even one.
                            if (json.data.score.toFloat().toInt() % 2 == 1) {
                                tv_play_score.text = (progress / 2.toFloat()).toString()
                            } else {
                                tv_play_score.text = progress.toFloat().toString()
                            }
                        } else {
                            // While the bar is disabled, each change is reverted to the stored
                            // get_score, so a checked answer cannot be rescored by dragging.
                            tv_play_score.text =
                                "${json.data.answerList[0].get_score}"
                            sb_score.progress =
                                json.data.answerList[0].get_score.toDouble().toInt()
                        }
                    }

                    // Once an answer is checked (is_check not 0), the bar is disabled at the start
                    // of a drag, so onProgressChanged takes its reverting branch.
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        //当按住的时候
                        if (json.data.is_check != 0) {
                            seekBar.isEnabled = false
                        } else {
                            seekBar.isEnabled = true
                        }

                    }

                    // When the finger lifts, the shown value is written once more in bar units
                    // (halved for an odd full score). The SeekBar is then passed to a
                    // ScoreSeekBarListener built from this json.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        //当离开的时候
                        if (json.data.score.toFloat().toInt() % 2 == 1) {
                            tv_play_score.text = (seekBar.progress / 2.toFloat()).toString()
                        } else {
                            tv_play_score.text =
                                seekBar.progress.toFloat().toString()
                        }
                        ScoreSeekBarListener(json, this@CorrectHomeWorkCheckoutMain1Activity, json).onStopTrackingTouch(seekBar)
                    }
                })
                // Passes max1, the bar maximum in bar units, to MaxScoreLambda, then highlights
                // only the full-mark button.
                tv_full_mark.onClick {
                    MaxScoreLambda(Ref.IntRef().apply { element = max1 }, this@CorrectHomeWorkCheckoutMain1Activity, json).play()
                    tv_full_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5_1)
                    tv_half_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_zero_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_full_mark.setTextColor(getColor(R.color.white))
                        tv_half_mark.setTextColor(getColor(R.color.tv_color_666))
                        tv_zero_mark.setTextColor(getColor(R.color.tv_color_666))
                    }
                }
                // maxs is max1 lowered to an even number if it is odd. That value is handed to
                // HalfScoreLambda before the half-mark button is highlighted.
                tv_half_mark.onClick {
                    var maxs = max1
                    if (max1 % 2 == 1) {
                        maxs -= 1
                    }
                    HalfScoreLambda(Ref.IntRef().apply { element = maxs }, this@CorrectHomeWorkCheckoutMain1Activity, json).play()
                    tv_full_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_half_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5_1)
                    tv_zero_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_full_mark.setTextColor(getColor(R.color.tv_color_666))
                        tv_half_mark.setTextColor(getColor(R.color.white))
                        tv_zero_mark.setTextColor(getColor(R.color.tv_color_666))
                    }
                }
                // ZeroScoreLambda receives only the activity and the json, because a zero score
                // needs no maximum.
                tv_zero_mark.onClick {
                    ZeroScoreLambda(this@CorrectHomeWorkCheckoutMain1Activity, json).play()
                    tv_full_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_half_mark.background = getDrawable(R.drawable.shape_radius5_eef2f5)
                    tv_zero_mark.background =
                        getDrawable(R.drawable.shape_radius5_eef2f5_1)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_full_mark.setTextColor(getColor(R.color.tv_color_666))
                        tv_half_mark.setTextColor(getColor(R.color.tv_color_666))
                        tv_zero_mark.setTextColor(getColor(R.color.white))
                    }
                }
                ll_postil.visibility = View.GONE
                ll_recall.visibility = View.GONE
                // Shows the student position as "rank/count", with the rank coloured the same way
                // as the question number above.
                val spnum = SpannableString("${json.data.student_rank}/${json.data.upload_stu_count}")
                spnum.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F65D5D")), 0,
                    json.data.student_rank.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_num.text = spnum
                // The next and back labels follow the same rank tests as the tv_back and tv_next
                // handlers, so each label names the step a tap will take.
                if (json.data.student_rank == json.data.upload_stu_count) {
                    tv_next.text = "下一道题"
                } else {
                    tv_next.text = "下一个学生"
                }

                if (json.data.student_rank == "1" && json.data.shang_ti != "0") {
                    tv_back.text = "上一道题"
                } else {
                    tv_back.text = "上一个学生"
                }
                // Checked last, so on the final student of the final question it overrides the
                // "下一道题" label set just above.
                if (json.data.ti_rank == json.data.ti_count && json.data.student_rank == json.data.upload_stu_count) {
                    tv_next.text = "完成批改"
                }

            } else {
                iv_img.visibility = View.INVISIBLE
            }
        }
    }

    var audio: AudioRecorder? = null
    /**
     * Loads on every resume, including the first start and every return from another screen, so
     * the shown answer always comes fresh from the presenter.
     */
    override fun onResume() {
        super.onResume()
        showDialogs()
        val map = HashMap<String, String>()
        map["xt_id"] = xt_id
        map["room_id"] = room_id
        map["s_g_c_id"] = s_g_c_id
        map["stime"] = stime
        map["student_id"] = student_id.toString()
        mPresenter.load(map)
    }

    var initDialog: DialogUtils? = null

    var type = 0
    var xt_type = 2
    var xt_id = ""
    var stime = ""
    var num = 0
    /**
     * Posted to the UI thread so the presenter can call it from any thread. It also closes any
     * progress dialog left open by a failed load.
     */
    override fun showToast(str: String) {
        runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }

    var url = ""
    var student_id = 0
    var mediaPlayer2: MediaPlayer? = null
    /**
     * Toggles or switches playback of one URL at a time. The same URL while playing stops it; a
     * different URL while playing stops the old sound and starts the new one; anything else starts
     * the URL in a new player.
     */
    fun playOnlineSound(soundUrlDict: String) {
        try {
            // Only reached when a player exists and a different URL is asked for. If the old
            // player is not playing, control falls through to the generic start below.
            if (url != soundUrlDict && mediaPlayer2 != null) {
                if (mediaPlayer2!!.isPlaying) {
                    mediaPlayer2?.stop()
                    url = soundUrlDict
                    mediaPlayer2 = MediaPlayer()
                    mediaPlayer2!!.setDataSource(soundUrlDict)
                    mediaPlayer2!!.prepareAsync()
                    mediaPlayer2!!.setOnPreparedListener { it.start() }
                    mediaPlayer2!!.setOnCompletionListener { }
                    // Returning false from the error listener means the error is not handled, so
                    // MediaPlayer goes on to call the completion listener.
                    mediaPlayer2!!.setOnErrorListener { _, _, _ -> false }
                    return
                }
            }
            // A second call with the URL that is playing acts as a stop button and creates no new
            // player.
            if (url == soundUrlDict) {
                if (mediaPlayer2!!.isPlaying) {
                    mediaPlayer2?.stop()
                    return
                }
            }
            // The URL is stored before preparation begins, so a quick second tap on the same sound
            // is seen as a stop request.
            url = soundUrlDict
            mediaPlayer2 = MediaPlayer()
            mediaPlayer2!!.setDataSource(soundUrlDict)
            mediaPlayer2!!.prepareAsync()
            mediaPlayer2!!.setOnPreparedListener { it.start() }
            mediaPlayer2!!.setOnCompletionListener { }
            mediaPlayer2!!.setOnErrorListener { _, _, _ -> false }
        } catch (e: IOException) {
            Log.d("JXT", "url: ", e)
        }
    }

    /**
     * The try also absorbs the exception that the !! throws when nothing was ever played, as well
     * as a stop call in a wrong player state.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Repeats the onResume request without opening a progress dialog, so the presenter can reload
     * the current student in the background.
     */
    override fun refreshData() {
        val map = HashMap<String, String>()
        map["xt_id"] = xt_id
        map["room_id"] = room_id
        map["s_g_c_id"] = s_g_c_id
        map["stime"] = stime
        map["student_id"] = student_id.toString()
        mPresenter.load(map)
    }

    var room_id = ""
    var s_g_c_id = ""
    var time=""
    var mRoomId = ""
    /**
     * Records a voice note for answer id and student stid inside a countdown dialog. A recording
     * that completes reaches onRecordSuccess, which uploads the file through mPresenter.upLoadPic
     * with these two ids.
     */
    fun yuYinFun(id: String, stid: String) {
        try {
            // Both branches complete any earlier recorder so it cannot keep running. On the first
            // call audio is still null, and the resulting exception is caught.
            if (audio!!.isRecording()) {
                audio!!.completeRecord(true)
            } else {
                audio!!.completeRecord(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //弹出Dialog
        initDialog = DialogUtils(this).init(false)
        val addView = initDialog!!.addView(R.layout.yy_lu_layout)
        val ly_open_tv = addView.findViewById<TextView>(R.id.ly_open_tv)
        val ly_shichang_number_tv = addView.findViewById<TextView>(R.id.ly_shichang_number_tv)
        ly_open_tv.text = "正在录音中……"
        // A new recorder is built for each call and replaces the previous reference, so later
        // calls complete only this one.
        audio = AudioRecorder(
            context,
            RecordType.AAC,
            62,
            object : IAudioRecordCallback {
                override fun onRecordReady() {
                    Log.d("HP", "初始化完成回调，提供此接口用于在录音前关闭本地音视频播放（可选")
                }

                override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
                    println("onRecordStart" + audioFile + "audioFile == " + recordType)
                    if (audioFile.toString().length > 0) Log.d("HP", "开始录音回调")
                }

                override fun onRecordSuccess(
                    audioFile: File?,
                    audioLength: Long,
                    recordType: RecordType?
                ) {
                    if (audioFile != null) {
                        Log.d("HP", "录音结束，成功" + audioFile)
                        mPresenter.upLoadPic(audioFile, id, stid)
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
            }
        )
        //录音倒计时61秒
        var stoppedByButton = false
        // Counts down 61 seconds and shows the remaining whole seconds. For example, 45300 ms left
        // shows "45".
        val timer1 = object : CountDownTimer(61000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                ly_shichang_number_tv.text = (millisUntilFinished / 1000).toString()
            }

            // Also called directly by both dialog buttons. cancel() stops further ticks in either
            // case, and the dialog is dismissed here.
            override fun onFinish() {
                cancel()
                // At the countdown end without a button press the recording is completed here.
                if (!stoppedByButton) audio?.completeRecord(false)
                addView.dismiss()
            }
        }.start()
        // Recording starts only after the dialog and countdown exist, so the first tick is already
        // on screen.
        audio!!.startRecord()
        val yy_cuo = addView.findViewById<TextView>(R.id.yy_cuo)
        // stoppedByButton is set before timer1.onFinish() runs, which keeps onFinish from
        // completing the recording itself. The button then completes it with true.
        yy_cuo.onClick {
            stoppedByButton = true
            timer1.onFinish()
            try {
                if (audio!!.isRecording()) {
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
        // Same order as yy_cuo, but here the recording is completed with false.
        yy_dui.onClick {
            stoppedByButton = true
            timer1.onFinish()
            audio!!.completeRecord(false)
            addView.dismiss()
        }
        initDialog!!.show(0F)

    }

    /**
     * Sends the uploaded file URL with grade_id, the first class id, subject_id and the SpUtil
     * time. The answer id arrives as a String and is converted to Int.
     */
    override fun upVideo(id: String, stuid: String, url: String) {
        val grade_id=this.grade_id
        mPresenter.getUploadExplain(
            grade_id,
            class_id_List[0],
            subject_id,
            time,
            id.toInt(),
            stuid,
            url
        )

    }

    /**
     * Uses the same grade, first class, subject and time context as upVideo, together with the id
     * of the item to delete.
     */
    override fun videoDel(id: Int) {
        val grade_id=this.grade_id
        mPresenter.getVideoDel(
            grade_id,
            class_id_List[0],
            subject_id,
            time,
            id
        )
    }

    /**
     * Acts only when both the request code and the result code are 66 and data is present. It then
     * uploads the file at the returned "path" under the returned "id".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 66 && resultCode == 66 && null != data) {
            val uri = data.getStringExtra("path")
            val id = data.getStringExtra("id")
            var file = File(uri)
            mPresenter.upLoadPic2(file, id)
        }
    }
}
