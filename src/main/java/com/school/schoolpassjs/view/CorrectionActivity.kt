/*
 * Lets a teacher grade one student's homework answer and attach voice comments to it. getDatas
 * loads the current question, shows the question text, the answer image and the existing voice
 * comments in a horizontal list, and overwrites the school, class_, grade, time, subid and
 * student_id fields with the server's values, so later requests use the server's values. The
 * correct and wrong buttons send a grade through getPjData. A recorded voice clip goes through
 * upLoadYY and then getJszyJsDpData, which reloads the question through getDatas. viewEvent
 * dereferences pjAdapter2 with !!, so viewSetData must have run first and built the adapter.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.PjAdapter2
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.NextStudentData
import com.school.schoolpassjs.model.bean.PgHomeWorkData
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.DialogUtils
import com.zzhoujay.richtext.RichText

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_correction.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectionActivity : JxtJzAct() {
    companion object {
        /**
         * Broadcast action made from the class's simple name plus "action", which gives
         * "CorrectionActivityaction". In this class it is sent only from onDestroy, and only after
         * a grade button was pressed.
         */
        val ACTION = CorrectionActivity::class.java.simpleName + "action"
    }

    /**
     * Replaced by a new recorder on every yuYinFun call. It stays null until the first call, so
     * the isRecording!! check at the start of yuYinFun throws then, and its catch absorbs the
     * exception.
     */
    var audio: AudioRecorder? = null
    /**
     * Homework id taken from the latest getDatas response. It stays 0 until a load succeeds, and
     * getPjData receives it as a string.
     */
    var id : Int = 0
    var ti_id: Int = 0
    var mediaPlayer2: MediaPlayer? = null
    private var pjAdapter2: PjAdapter2? = null
    /**
     * These start from the intent extras and are replaced by each successful getDatas response.
     */
    private var school = ""
    private var class_ = ""
    private var grade = ""
    private var time = ""
    /**
     * String copy of dpg_num. The same value is shown in dpg_tv.
     */
    var dpg = ""
    private var status: Int?  = 0
    private var t_ids: Int? = status
    /**
     * Built as "" + xt_ask + xt_option, so a null part becomes the text "null". The question
     * dialog removes every "null" substring before rendering.
     */
    private var ti_ask_options = ""
    /**
     * Stays empty until a response carries an answer image URL. answer_img opens PicActivity only
     * when this is non-empty.
     */
    private var imgUrl = ""
    private var student_id = ""
    private var subject_id = ""
    /**
     * Filled from the response's homework_id. upLoadYY passes it to getJszyJsDpData as the ti_id
     * argument.
     */
    private var homework_id = ""
    private var subid = ""
    /**
     * Starts true, and either grade button sets it to false. When it is false, onDestroy
     * broadcasts ACTION.
     */
    var isBoos = true

    /**
     * First backing list of the adapter. getDatas later swaps the adapter's data through
     * setNewData.
     */
    private var yy_data: MutableList<PgHomeWorkData.Data.Dp> = ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_correction

    override fun viewSetData() {
        try {
            // If any extra is missing, its !! throws into the catch below. The adapter setup and
            // the first load are then skipped, and pjAdapter2 stays null.
            school = intent.getStringExtra("school")!!
            class_ = intent.getStringExtra("class")!!
            grade = intent.getStringExtra("grade")!!
            time = intent.getStringExtra("time")!!
            subid = intent.getStringExtra("subid")!!
            student_id = intent.getStringExtra("student_id")!!
            // Voice comment items are laid out in one horizontal row.
            var linearLayout = LinearLayoutManager(getContext())
            linearLayout.orientation = LinearLayoutManager.HORIZONTAL
            xsdp_recycler_view.layoutManager = linearLayout
            pjAdapter2 = PjAdapter2(this, yy_data)
            xsdp_recycler_view.adapter = pjAdapter2
            // The callbacks of getDatas close this loading dialog.
            showDialogs()
            getDatas(school, class_, grade, time, subid, student_id)
        } catch (e: Exception) {
            e?.toString()
        }
    }

    override fun viewEvent() {
        // Tapping a comment item plays the URL in that item's dp field.
        pjAdapter2!!.setOnItemClickListener { baseQuickAdapter, view, i ->
            playOnlineSound(pjAdapter2!!.data[i].dp)
        }
        pjAdapter2!!.setViewData(CorrectionActivityViewEventFace(this))
        yk_back_img.onClick {
            finish()
        }

        check_questions_tv.onClick {
            val dialogUtils = DialogUtils(this@CorrectionActivity).init(true)
            dialogUtils.addView(R.layout.dialog_check_questions_layout)?.apply {
                try {
                    if (ti_ask_options.isNotEmpty()) {
                        // Renders the question only when some text has been loaded; before the
                        // first load the dialog body stays empty.
                        RichText.from(ti_ask_options.replace("null", "")).singleLoad(false).into(findViewById(R.id.questions_content))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                findViewById<View>(R.id.qd_btn).onClick {
                    with(CorrectionActivityViewEventConfirmClick(this@apply)) { invoke(it) }
                }
                findViewById<View>(R.id.close_img).onClick {
                    with(CorrectionActivityViewEventCancelClick(this@apply)) { invoke(it) }
                }
            }
            dialogUtils.show(12f)
        }
        // Grades the answer as correct with type "1". cuo_rl below sends "2" for the same homework
        // id and student.
        dui_rl.onClick {
            isBoos = false
            showDialogs()
            getPjData(school, class_, grade, time, subid, id.toString(), "1", student_id)
        }
        cuo_rl.onClick {
            isBoos = false
            showDialogs()
            getPjData(school, class_, grade, time, subid, id.toString(), "2", student_id)
        }
        // Tapping the student name also closes the screen.
        student_name_tv.onClick {
            finish()
        }
        answer_img.onClick {
            if (imgUrl.isNotEmpty()) {
                startActivity(Intent(this@CorrectionActivity, PicActivity::class.java).putExtra("imgUrl", imgUrl))
            }
        }
        click_yy_ll.onClick {
            yuYinFun()
        }
    }

    /**
     * Each call releases the previous player before creating a new one. Only the latest player is
     * reachable for the stop in onDestroy.
     */
    fun playOnlineSound(soundUrlDict: String) {
        try {
            // Stops and frees the previous clip, so only one plays at a time.
            mediaPlayer2?.release()
            mediaPlayer2 = MediaPlayer()
            mediaPlayer2?.setDataSource(soundUrlDict)
            mediaPlayer2?.run {
                // Preparation runs asynchronously, and playback starts only in the prepared
                // listener below.
                prepareAsync()
            }
            mediaPlayer2?.setOnPreparedListener { mp ->
                mp.start()
            }
            mediaPlayer2?.setOnCompletionListener {
            }
            // Returning false lets MediaPlayer call the completion listener after the error.
            mediaPlayer2?.setOnErrorListener { _, _, _ ->
                Log.d("JXT", "网络错误")
                false
            }
        } catch (e: IOException) {
            Log.d("JXT", "url: ", e)
        }
    }

    /**
     *  答题教师评分
     */
    fun getPjData(school: String, `class`: String, grade: String, time: String, subid: String, id: String, type: String, student_id: String) {
        // The response goes to CorrectionActivityPjCallback, which receives this activity, the
        // location fields and the student id.
        RetrofitClient2.init(this)?.getJszyJsPjs(school, `class`, grade, time, subid, id, type, student_id)?.enqueue(CorrectionActivityPjCallback(this, school, `class`, grade, time, subid, student_id))
    }

    /**
     * 获取下一个学生
     */
    internal fun getNextStudent(school: String, class2: String, grade2: String, time2: String, subid2: String) {
        // Asks the server for the next student. An id of "0", an empty id or a missing body is
        // treated as the end of the list: the dialog closes, both grade buttons turn gray and are
        // disabled, and a toast appears.
        RetrofitClient2.init(this@CorrectionActivity)?.getNextStudent(school, class2, grade2, time2, subid2)?.enqueue(object : Callback<NextStudentData> {
            override fun onFailure(call: Call<NextStudentData>, t: Throwable) {
                com.tencent.mm.opensdk.utils.Log.d("TTT", "接口报错")
                dismissDialogs()
                Toast.makeText(this@CorrectionActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<NextStudentData>, response: Response<NextStudentData>) {
                response.body() ?.run {
                    // The string concatenation turns a null id into "null", which is neither empty
                    // nor "0", so that case still goes on to getDatas.
                    student_id = "" + data.student_id
                    if (student_id != null && student_id!!.isNotEmpty()) {
                        if (student_id != "0") {
                            // getDatas closes the loading dialog when its response arrives.
                            getDatas(school, class2, grade2, time2, subid2, student_id)
                        } else {
                            dismissDialogs()
                            dui_rl.backgroundResource = R.drawable.shape_radius10_gray_s
                            cuo_rl.backgroundResource = R.drawable.shape_radius10_gray_s
                            dui_rl.isEnabled = false
                            cuo_rl.isEnabled = false
                            Toast.makeText(this@CorrectionActivity, "已是最后一一个学生了", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        dismissDialogs()
                        dui_rl.backgroundResource = R.drawable.shape_radius10_gray_s
                        cuo_rl.backgroundResource = R.drawable.shape_radius10_gray_s
                        dui_rl.isEnabled = false
                        cuo_rl.isEnabled = false
                        Toast.makeText(this@CorrectionActivity, "已是最后一一个学生了", Toast.LENGTH_SHORT).show()
                    }
                } ?: run {
                    dismissDialogs()
                    dui_rl.backgroundResource = R.drawable.shape_radius10_gray_s
                    cuo_rl.backgroundResource = R.drawable.shape_radius10_gray_s
                    dui_rl.isEnabled = false
                    cuo_rl.isEnabled = false
                    Toast.makeText(this@CorrectionActivity, "已是最后一一个学生了", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 语音功能
     */
    fun yuYinFun() {
        try {
            // Ends any recording left over from an earlier dialog before a new recorder is
            // created. Both branches pass true.
            if (audio?.isRecording!!) {
                audio?.completeRecord(true)
            } else {
                audio?.completeRecord(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val dialogUtils = DialogUtils(this).init(false)
        dialogUtils.addView(R.layout.yy_lu_layout)?.apply {
            var ly_open_tv = findViewById<TextView>(R.id.ly_open_tv)
            var ly_shichang_number_tv = findViewById<TextView>(R.id.ly_shichang_number_tv)
            ly_open_tv.text = "正在录音中……"
            // Each dialog gets a fresh recorder, and its results are delivered to callback.
            audio = AudioRecorder(this@CorrectionActivity, RecordType.AAC, 62, callback)
            // Counts up on screen from the remaining time: 45300 ms left gives 45, which is shown
            // as 15. The display reaches 60 in onFinish after 61 s.
            var timer1 = object : CountDownTimer(61000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    var number = (millisUntilFinished / 1000).toInt()
                    ly_shichang_number_tv.text = "" + (60 - number)
                }

                override fun onFinish() {
                    ly_shichang_number_tv.text = "" + 60
                }
            }.start()
            audio?.startRecord()

            // The cross button passes true to completeRecord. The tick button below passes false,
            // and only a successful record through onRecordSuccess starts an upload.
            findViewById<View>(R.id.yy_cuo).onClick {
                // Calling onFinish directly only sets the display to 60.
                timer1.onFinish()
                try {
                    if (audio?.isRecording!!) {
                        audio?.completeRecord(true)
                    } else {
                        audio?.completeRecord(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
            findViewById<View>(R.id.yy_dui).onClick {
                timer1.onFinish()
                audio!!.completeRecord(false)
                dismiss()
            }
        }
        dialogUtils.show(0f)
    }

    /**
     * Only onRecordSuccess acts on a result: it uploads the file when the file is non-null. The
     * other callbacks only log.
     */
    val callback = object : IAudioRecordCallback {
        override fun onRecordReady() {
            println("onRecordReady初始化完成回调，提供此接口用于在录音前关闭本地音视频播放（可选）")
        }

        override fun onRecordFail() {
            println("onRecordFail")
        }

        override fun onRecordSuccess(audioFile: File?, audioLength: Long, recordType: RecordType?) {
            audioFile?.let {
                println("onRecordReachedMaxTime" + audioFile)
                upLoadYY(audioFile)
            }
        }

        override fun onRecordReachedMaxTime(maxTime: Int) {
            println("onRecordReachedMaxTime" + maxTime)
        }

        override fun onRecordCancel() {
            println("onRecordCancel录音结束， 用户主动取消录音")
        }

        override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
            println("onRecordStart" + audioFile + "audioFile == " + recordType)
            // toString on a null file gives "null", which is non-empty, so this always logs.
            if (audioFile.toString().isNotEmpty()) {
                Log.d("JXT", "" + audioFile)
            }
        }
    }

    /**
     * 上传语音
     */
    fun upLoadYY(file: File) {
        // This dialog is closed by getJszyJsDpData on success, or here if the upload fails,
        // returns no body, or returns an error_code other than 0.
        showDialogs()
        // The clip is sent as the multipart part "file" under its own file name, together with a
        // fixed description part.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val descriptionString = "hello, 这是文件描述"
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString)
        RetrofitClient2.init(this@CorrectionActivity)?.getUploadJj(description, part)?.enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                dismissDialogs()
                Toast.makeText(this@CorrectionActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                response.body()?.run {
                    if (error_code == 0) {
                        // The server's result value becomes the comment content, sent with type
                        // "3" and the current homework and location fields.
                        getJszyJsDpData("3", data.result, homework_id, subid, school, grade, class_, student_id)
                    } else {
                        dismissDialogs()
                        Toast.makeText(this@CorrectionActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } ?: dismissDialogs()
            }
        })
    }


    /**
     * 上传语音给学生点评
     */
    fun getJszyJsDpData(type: String, dp: String, ti_id: String, sub: String, school: String, grade: String, `class`: String, student_id: String) {
        RetrofitClient2.init(this@CorrectionActivity)?.getJszyJsDps(type, dp, ti_id, sub, school, grade, `class`, student_id)?.enqueue(object : Callback<JszyJsDpBean> {
            override fun onFailure(call: Call<JszyJsDpBean>, t: Throwable) {
                dismissDialogs()
            }

            override fun onResponse(call: Call<JszyJsDpBean>, response: Response<JszyJsDpBean>) {
                // The dialog closes on any response, and a reload follows only when error_code is
                // 0.
                dismissDialogs()
                response.body()?.run {
                    if (error_code == 0) {
                        // The reload uses the time and subid fields, while the other arguments
                        // come from this method's parameters.
                        getDatas(school, `class`, grade, time, subid, student_id)
                    }
                }
            }
        })
    }
    /**
     * 获取批改数据
     */
    fun getDatas(schools: String, classs: String, grades: String, times: String, subids: String, studentIds: String) {
        RetrofitClient2.init(this@CorrectionActivity)?.getPgHomeWork(schools, classs, grades, times, subids, studentIds)?.enqueue(object : Callback<PgHomeWorkData> {
            override fun onFailure(call: Call<PgHomeWorkData>, t: Throwable) {
                dismissDialogs()
                // A network failure shows the same message as the first-or-last question case.
                Toast.makeText(this@CorrectionActivity, "已是第一题，或者最后一题。", Toast.LENGTH_SHORT).show()
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<PgHomeWorkData>, response: Response<PgHomeWorkData>) {
                dismissDialogs()
               try {
                   response.body()?.run {
                       if (error_code == 0) {
                           // Nothing on screen changes here, so the current question stays
                           // displayed.
                           if (data == null) {
                               Toast.makeText(this@CorrectionActivity, "已是第一题，或者最后一题。", Toast.LENGTH_SHORT).show()
                           } else {

                               // These fields change before the UI does. If homework_id is null,
                               // the !! below throws into the outer catch, which leaves the new
                               // fields in place with the old screen.
                               school = "" + data.school
                               class_ = "" + data.`class`
                               grade = "" + data.grade
                               time = "" + data.time
                               subid = "" + data.subid
                               student_id = "" + data.student_id
                               id = data.homework_id!!
                               dpg = "" + data.dpg_num
                               ti_ask_options = "" + data.xt_ask + data.xt_option
                               str_name_tv.text = data.ml_name_str
                               dpg_tv.text = data.dpg_num

                               try {
                                   // A null answer leaves the previous answer text on screen.
                                   if (data.xt_answer != null) {
                                       RichText.from(data.xt_answer).singleLoad(false).into(ti_answer_tv)
                                   }
                               } catch (e: Exception) {
                                   e.printStackTrace()
                               }
                               try {
                                   if (data.answer_img != null) {
                                       answer_img.run {
                                           imgUrl = data.answer_img!!
                                           // The same mipmap is shown while loading and when
                                           // loading fails.
                                           Glide.with(this@CorrectionActivity).load(data.answer_img).apply(RequestOptions().placeholder(R.mipmap.yy)).apply(RequestOptions().error(R.mipmap.yy)).into(this)
                                       }
                                       answer_img.visibility = View.VISIBLE
                                       not_answer_tv.visibility = View.GONE
                                   } else {
                                       answer_img.visibility = View.GONE
                                       not_answer_tv.visibility = View.VISIBLE
                                   }
                               } catch (e: Exception) {
                                   e.printStackTrace()
                                   answer_img.visibility = View.GONE
                                   not_answer_tv.visibility = View.VISIBLE
                               }
                               when {
                                   // An empty list hides the row, and the adapter keeps its
                                   // previous items.
                                   data.dp.size != 0 -> {
                                       xsdp_recycler_view.visibility = View.VISIBLE
                                       pjAdapter2!!.setNewData(data.dp)
                                   }
                                   else -> {
                                       xsdp_recycler_view.visibility = View.GONE
                                   }
                               }

                               student_name_tv.text = data.student_name

                               student_id = "" + data.student_id
                               homework_id = "" + data.homework_id

                               // Only xt_type 2 shows the voice recording entry. Every other type
                               // hides it.
                               when (data.xt_type) {
                                   2 -> {
                                       click_yy_ll.visibility = View.VISIBLE
                                   }
                                   else -> {
                                       click_yy_ll.visibility = View.GONE
                                   }
                               }
                           }
                       }
                   }

               }catch (e:Exception){
                   e.printStackTrace()
               }
            }
        })
    }

    override fun onDestroy() {
        if (!isBoos) {
            // The broadcast is sent before super.onDestroy and only after a grade button was
            // pressed.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION))
        }
        super.onDestroy()
        try {
            // The stop covers only the most recently created player. If none exists, the !! throws
            // and the catch handles it. The player is released after the stop.
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e?.printStackTrace()
        } finally {
            mediaPlayer2?.release()
        }
    }
}
