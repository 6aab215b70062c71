/*
 * Shows one objective question being checked for a class, with the question itself followed by one
 * row per student answer, and lets the teacher step from question to question. Class, grade,
 * subject and time are read from stored preferences in initView, and the question id and type come
 * from the intent. Every presenter call reuses those values with the first class id. The presenter
 * reports back through loadData, next, showToast and refreshData. loadData rebuilds the shared
 * list that the adapter displays, and keeps the response so that the buttons and next() can read
 * the question's rank, count and following id.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.event.Over
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkObjectiveAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CheckoutObjectiveBean
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutObjectiveContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutObjectivePresenter
import com.school.schoolpassjs.widget.AnswerDialog
import java.io.IOException
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_correct_home_work_objective.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkCheckoutObjectiveActivity : MvpBaseActivity<CorrectHomeWorkCheckoutObjectivePresenter>(),
    CorrectHomeWorkCheckoutObjectiveContract.View {

    override fun onLoadPresenter(): CorrectHomeWorkCheckoutObjectivePresenter {
        return CorrectHomeWorkCheckoutObjectivePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_objective
    }

    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this)
        var bar1 = bar.barColor(R.color.theme_color)
        bar1.statusBarDarkFont(true)
        bar1.init()

    }

    /**
     * Only element 0 of this list is ever passed to the presenter, so an empty stored list makes
     * every load and grade call throw.
     */
    var class_id_List = arrayListOf<Int>()
    var grade_id: Int = 0
    var subject_id: Int = 0
    var type:Int = 0
    var id: Int = 0
    var time: String = ""
    /**
     * Set only by loadData from a non-null response; the click handlers check isInitialized, but
     * next() reads it directly and so relies on the presenter calling it only after a load has
     * succeeded.
     */
    lateinit var mHomeWorkMenu2Json: CheckoutObjectiveJson
    var manager: LinearLayoutManager? = null
    lateinit var mCorrectHomeWorkObjectiveAdapter: CorrectHomeWorkObjectiveAdapter
    override fun initView(savedInstanceState: Bundle?) {
        // Both stored objects must already exist, because the non-null casts throw on a missing or
        // differently typed value.
        var classAndSubject = SpUtil.readObject(
            this,
            SpUtil.SUBMIT_ASSGIN_WORK
        ) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String

        grade_id = classAndSubject.grade_id
        class_id_List = classAndSubject.class_id_List as ArrayList<Int>
        subject_id = classAndSubject.subject_id
        // A missing extra gives 0 for both id and type; id is later overwritten by next() as the
        // user moves on.
        id = intent.getIntExtra("id", 0)
        type = intent.getIntExtra("type", 0)
        manager = LinearLayoutManager(this)

        tv_context.layoutManager = manager
        // The adapter holds this exact list, so loadData must mutate it in place rather than
        // replace it, or the view would stop updating.
        mCorrectHomeWorkObjectiveAdapter =CorrectHomeWorkObjectiveAdapter(this, mCheckoutObjectiveBeanList)

        tv_context.adapter = mCorrectHomeWorkObjectiveAdapter
        val name = intent.getStringExtra("name")
        tv_top_title.text = name.toString()
    }

    override fun initData() {

    }

    override fun initListener() {
        tv_result.onClick {
            // mHomeWorkMenu2Json is lateinit, so a tap before the first successful load is ignored.
            if (!::mHomeWorkMenu2Json.isInitialized) return@onClick
            AnswerDialog(context, mHomeWorkMenu2Json.data.xt_answer.toString()).show()
        }
        ll_back.onClick {
            finish()
        }
        tv_next.onClick {
            if (!::mHomeWorkMenu2Json.isInitialized) return@onClick

            // The grade request is sent with the current question's id, and the toast below
            // appears straight after it without waiting for the presenter's reply.
            mPresenter.grade(
                grade_id,
               class_id_List.get(0),
                subject_id,
                time.toString(),
               type,
                mHomeWorkMenu2Json.data.id,
               0
            )
            if (mHomeWorkMenu2Json.data.ti_rank == mHomeWorkMenu2Json.data.xt_count) {
                showToast("已经是最后一题")
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume as well as on each return to the screen, so the current id is
        // reloaded every time the activity comes back to the foreground.
        mPresenter.load(grade_id, class_id_List.get(0), subject_id, time.toString(), id,type)
    }

    override fun refreshData() {
        mPresenter.load(grade_id, class_id_List.get(0), subject_id, time.toString(), id,type)
    }

    override fun upVideo(id: String, stuid: String, url: String) {
        // The id string is converted with toInt, which throws NumberFormatException if it is not
        // numeric.
        mPresenter.getUploadExplain(
            grade_id,
            class_id_List.get(0),
            subject_id,
            time.toString(),
            id.toInt(),
            stuid,
            url
        )
    }

    override fun videoDel(id: Int) {
        mPresenter.getVideoDel(grade_id, class_id_List.get(0), subject_id, time.toString(), id)
    }


    override fun showToast(str:String){
        runOnUiThread({
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        })
    }

    var mCheckoutObjectiveBeanList = mutableListOf<CheckoutObjectiveBean>()
    /**
     * Clears the list before the null check, so an empty or failed response leaves the list empty;
     * the adapter is notified of the clear and again when data is present.
     */
    override fun loadData(mHomeWorkMenu2Json: CheckoutObjectiveJson?) {
        mCheckoutObjectiveBeanList.clear()
        mCorrectHomeWorkObjectiveAdapter.notifyDataSetChanged()
        if (mHomeWorkMenu2Json == null || mHomeWorkMenu2Json.data == null) {
            return
        }
        this.mHomeWorkMenu2Json = mHomeWorkMenu2Json
        // The first row is the question itself: its student fields are left blank or zero and its
        // row kind is 1, so the adapter can tell it apart from the answer rows.
        var mCheckoutObjectiveBean = CheckoutObjectiveBean(
            "",
            mHomeWorkMenu2Json.data.explain,
            mHomeWorkMenu2Json.data.id,
            "",
            "",
            0,
            0,
            "",
            mHomeWorkMenu2Json.data.ml_name_str,
            mHomeWorkMenu2Json.data.score,
            mHomeWorkMenu2Json.data.ti_rank,
            mHomeWorkMenu2Json.data.xia_ti_id,
            mHomeWorkMenu2Json.data.xt_answer,
            mHomeWorkMenu2Json.data.xt_ask,
            mHomeWorkMenu2Json.data.xt_count,
            mHomeWorkMenu2Json.data.xt_id,
            mHomeWorkMenu2Json.data.xt_jiexi,
            mHomeWorkMenu2Json.data.xt_option,
            1,
            0,
            mHomeWorkMenu2Json.data.xt_title,
            mHomeWorkMenu2Json.data.xt_order
        )
        mCheckoutObjectiveBeanList.add(mCheckoutObjectiveBean)
        // Each answer becomes a row of kind 2 that repeats the question fields, so a response with
        // three entries in arr gives four rows in total.
        for (mArr in mHomeWorkMenu2Json.data.arr) {
            var mCheckoutObjectiveBeanstu = CheckoutObjectiveBean(
                mArr.answer_img,
                mArr.explain,
                mArr.id,
                mArr.op_time,
                mArr.postil,
                mArr.status,
                mArr.student_id,
                mArr.student_name,
                mHomeWorkMenu2Json.data.ml_name_str,
                mHomeWorkMenu2Json.data.score,
                mHomeWorkMenu2Json.data.ti_rank,
                mHomeWorkMenu2Json.data.xia_ti_id,
                mHomeWorkMenu2Json.data.xt_answer,
                mHomeWorkMenu2Json.data.xt_ask,
                mHomeWorkMenu2Json.data.xt_count,
                mHomeWorkMenu2Json.data.xt_id,
                mHomeWorkMenu2Json.data.xt_jiexi,
                mHomeWorkMenu2Json.data.xt_option,
                2,
                mArr.other_id,
                mHomeWorkMenu2Json.data.xt_title,
                mHomeWorkMenu2Json.data.xt_order
            )
            mCheckoutObjectiveBeanList.add(mCheckoutObjectiveBeanstu)
        }
        mCorrectHomeWorkObjectiveAdapter.notifyDataSetChanged()
        // When ti_rank equals xt_count, for example 5 of 5, the button label changes to show that
        // this is the final check.
        if (mHomeWorkMenu2Json.data.ti_rank == mHomeWorkMenu2Json.data.xt_count) {
            tv_next.text = "完成校验"
        }
        // manager is set in initView, which runs before any load can report back, so the non-null
        // assertion holds here.
        manager!!.scrollToPosition(0)
    }

    var mediaPlayer2: MediaPlayer? = null
    var url: String = ""
    /**
     * The player is prepared asynchronously, so playback starts in the prepared listener and not
     * in this method.
     */
    fun playOnlineSound(soundUrlDict: String) {
        try {
            // A different sound while one is playing: stop it and start the new one
            if (this.url != soundUrlDict && mediaPlayer2 != null) {
                // isPlaying throws IllegalStateException when the player is in an invalid state,
                // and that case is treated here as not playing.
                if (try { mediaPlayer2!!.isPlaying } catch (e: IllegalStateException) { false }) {
                    mediaPlayer2?.stop()
                    this.url = soundUrlDict
                    mediaPlayer2 = MediaPlayer()
                    mediaPlayer2!!.setDataSource(soundUrlDict)
                    mediaPlayer2!!.prepareAsync()
                    mediaPlayer2!!.setOnPreparedListener(SwitchOnlineSoundPrepared)
                    mediaPlayer2!!.setOnCompletionListener(SwitchOnlineSoundCompletion)
                    mediaPlayer2!!.setOnErrorListener(SwitchOnlineSoundError)
                    return
                }
            }
            // The same sound while it is playing: stop it
            if (this.url == soundUrlDict) {
                if (try { mediaPlayer2!!.isPlaying } catch (e: IllegalStateException) { false }) {
                    mediaPlayer2?.stop()
                    return
                }
            }
            // Reached on the first call, when the player is null, or when the previous sound has
            // already stopped. Tapping the same URL again after it finishes therefore plays it
            // again from a new player.
            url = soundUrlDict
            mediaPlayer2 = MediaPlayer()
            mediaPlayer2!!.setDataSource(soundUrlDict)
            mediaPlayer2!!.prepareAsync()
            mediaPlayer2!!.setOnPreparedListener(StartOnlineSoundPrepared)
            mediaPlayer2!!.setOnCompletionListener(StartOnlineSoundCompletion)
            mediaPlayer2!!.setOnErrorListener(StartOnlineSoundError)
        } catch (e: IOException) {
            Log.d("JXT", "url: ", e)
        }
    }

    override fun next() {
        // On the last question the Over event is posted before finish(), so any subscriber hears
        // about it while this screen is closing. Otherwise the id taken from xia_ti_id becomes the
        // current id and is loaded.
        if (mHomeWorkMenu2Json.data.ti_rank == mHomeWorkMenu2Json.data.xt_count) {
            EventBus.getDefault().post(Over("clase"))
            finish()
        } else {
            id = mHomeWorkMenu2Json.data.xia_ti_id
            mPresenter.load(grade_id, class_id_List.get(0), subject_id, time.toString(), id,type)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player may be null or never prepared, so the stop is wrapped in a try and any
        // exception is only printed.
        try {
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
