/*
 * Shows one objective homework question at a time for checking, with its answers, and steps
 * through the questions until the last one. The presenter is asked to load a question, keyed by
 * xt_id, room_id, s_g_c_id and stime, and hands the response back to loadData. That response fills
 * the list the adapter already shows. Tapping next sends a grade request for the current question.
 * next() then either moves xt_id to the following question and reloads, or finishes the screen.
 * playOnlineSound keeps one MediaPlayer and its url, so a tap on a sound can toggle it or switch
 * to another.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.event.Over
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkObjective1Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutObjective1Contract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutObjective1Presenter
import com.school.schoolpassjs.widget.AnswerDialog

import java.io.IOException

import kotlinx.android.synthetic.main.activity_correct_home_work_objective.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Presenter calls come back through the Contract.View methods below: loadData, next, refreshData,
 * upVideo and videoDel.
 */
class CorrectHomeWorkCheckoutObjective1Activity : MvpBaseActivity<CorrectHomeWorkCheckoutObjective1Presenter>()
    , CorrectHomeWorkCheckoutObjective1Contract.View {


    override fun onLoadPresenter(): CorrectHomeWorkCheckoutObjective1Presenter {
        return CorrectHomeWorkCheckoutObjective1Presenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_objective
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color).statusBarDarkFont(true).init()
    }

    /**
     * grade_id, subject_id and class_id_List come from the stored AssignSubject and are sent
     * unchanged with every grade, upload and delete request.
     */
    var grade_id = 0
    lateinit var mCorrectHomeWorkObjectiveAdapter: CorrectHomeWorkObjective1Adapter
    lateinit var mHomeWorkMenu2Json: TypeTiInfoJson

    var manager: LinearLayoutManager? = null

    var mediaPlayer2: MediaPlayer? = null

    var subject_id = 0
    var type = 0
    /**
     * Only element 0 is ever sent, so an empty list throws IndexOutOfBoundsException at the first
     * grade, upload or delete.
     */
    var class_id_List = ArrayList<Int>()
    var xt_id = ""
    var stime = ""
    var room_id = ""
    var s_g_c_id = ""
    var time = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Both stored objects must exist with these types; a null or a different type makes the
        // cast throw before the screen is built.
        val mAssignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        grade_id = mAssignSubject.grade_id
        class_id_List = mAssignSubject.class_id_List as ArrayList<Int>
        subject_id = mAssignSubject.subject_id
        // Each of these extras is required: a missing one throws at startup. The id becomes the
        // first question to load.
        xt_id = intent.getStringExtra("id")!!
        stime = intent.getStringExtra("stime")!!
        room_id = intent.getStringExtra("room_id")!!
        s_g_c_id = intent.getStringExtra("s_g_c_id")!!
        type = intent.getIntExtra("type", 0)

        manager = LinearLayoutManager(this)
        tv_context.layoutManager = manager
        // The adapter holds the same mCheckoutObjectiveBeanList instance that loadData empties and
        // refills in place, which is why notifyDataSetChanged alone refreshes it. Its initializer
        // runs at construction, before initView.
        mCorrectHomeWorkObjectiveAdapter =
            CorrectHomeWorkObjective1Adapter(this, mCheckoutObjectiveBeanList)
        tv_context.adapter = mCorrectHomeWorkObjectiveAdapter

        // A missing name extra shows the text "null", because toString on a null value returns
        // that word.
        val name = intent.getStringExtra("name")
        tv_top_title.text = name.toString()

    }

    override fun initData() {
    }

    override fun initListener() {
        tv_result.onClick {
            // mHomeWorkMenu2Json is lateinit; tapping this before the first successful load
            // is ignored.
            if (!::mHomeWorkMenu2Json.isInitialized) return@onClick
            val answerDialog =
                AnswerDialog(context, mHomeWorkMenu2Json.data.answer.toString()
                )
            answerDialog.show()

        }

        ll_back.onClick {
            finish()
        }
        // The toast is decided in the same tap, from the question on screen, and does not wait for
        // the grade request to finish.
        tv_next.onClick {
            if (!::mHomeWorkMenu2Json.isInitialized) return@onClick
            mPresenter.grade(
                grade_id, class_id_List[0], subject_id
                , time, type, mHomeWorkMenu2Json.data.id,
                0
            )
            if (mHomeWorkMenu2Json.data.ti_rank == mHomeWorkMenu2Json.data.ti_count) {
                showToast("已经是最后一题")

            }

        }

    }

    /**
     * Runs on every resume, so coming back from another screen reloads the question for the
     * current xt_id.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.load(
            hashMapOf(
                "xt_id" to xt_id,
                "room_id" to room_id,
                "s_g_c_id" to s_g_c_id,
                "stime" to stime
            )
        )
    }

    override fun showToast(str: String) {
        runOnUiThread { Toast.makeText(this, str, Toast.LENGTH_SHORT).show() }
    }


    var mCheckoutObjectiveBeanList: MutableList<MultiItemEntity> = ArrayList()
    /**
     * The list is cleared before the null checks. A null response or null data leaves the list
     * empty and keeps the previous mHomeWorkMenu2Json. Otherwise item 0 is the question and the
     * answers follow it.
     */
    override fun loadData(mHomeWorkMenu2Json: TypeTiInfoJson?) {
        mCheckoutObjectiveBeanList.clear()
        mCorrectHomeWorkObjectiveAdapter.notifyDataSetChanged()
        if (mHomeWorkMenu2Json != null) {
            if (mHomeWorkMenu2Json.data == null) {
                return
            }
            this.mHomeWorkMenu2Json = mHomeWorkMenu2Json
            mCheckoutObjectiveBeanList.add(mHomeWorkMenu2Json.data)
            mCheckoutObjectiveBeanList.addAll(mHomeWorkMenu2Json.data.answerList)
            mCorrectHomeWorkObjectiveAdapter.notifyDataSetChanged()
            // At the last question (for example ti_rank 5 of ti_count 5) the next button is
            // relabelled for finishing.
            if (mHomeWorkMenu2Json.data.ti_rank == mHomeWorkMenu2Json.data.ti_count)
                tv_next.text = "完成校验"
            manager!!.scrollToPosition(0)
        }
    }

    /**
     * The last url passed to playOnlineSound; comparing against it decides between toggling and
     * replacing the player.
     */
    var url: String = ""

    // Tapping the sound that is playing stops it; another url replaces the player
    fun playOnlineSound(soundUrlDict: String) {
        try {
            // A different url while the old player is playing stops it first. If the old player is
            // not playing, this block is skipped and the code at the end creates the new player.
            if (url != soundUrlDict && mediaPlayer2 != null) {
                if (try { mediaPlayer2!!.isPlaying } catch (e: IllegalStateException) { false }) {
                    mediaPlayer2?.stop()
                    url = soundUrlDict
                    mediaPlayer2 = MediaPlayer()
                    mediaPlayer2!!.setDataSource(soundUrlDict)
                    mediaPlayer2!!.prepareAsync()
                    mediaPlayer2!!.setOnPreparedListener(OnlineSoundPrepared)
                    // The completion listener releases the player, but mediaPlayer2 still holds
                    // that reference, so the isPlaying checks treat the error it throws as stopped.
                    mediaPlayer2!!.setOnCompletionListener(OnlineSoundCompletion)
                    mediaPlayer2!!.setOnErrorListener(OnlineSoundError)
                    return
                }
            }
            // The same url stops a playing sound. If that sound has already ended, a new player is
            // built and plays it again.
            if (url == soundUrlDict) {
                if (try { mediaPlayer2!!.isPlaying } catch (e: IllegalStateException) { false }) {
                    mediaPlayer2?.stop()
                    return
                }
            }
            url = soundUrlDict
            mediaPlayer2 = MediaPlayer()
            mediaPlayer2!!.setDataSource(soundUrlDict)
            mediaPlayer2!!.prepareAsync()
            mediaPlayer2!!.setOnPreparedListener(OnlineSoundPrepared)
            mediaPlayer2!!.setOnCompletionListener(OnlineSoundCompletion)
            mediaPlayer2!!.setOnErrorListener(OnlineSoundError)
        } catch (e: IOException) {
            Log.d("JXT", "url: ", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player may be null or already released, so any exception from stop is caught and
        // printed.
        try {
            mediaPlayer2!!.stop()
        } catch (e: Exception) {

            e.printStackTrace();
        }
    }

    /**
     * Repeats the onResume request for the current xt_id.
     */
    override fun refreshData() {
        mPresenter.load(
            hashMapOf(
                "xt_id" to xt_id,
                "room_id" to room_id,
                "s_g_c_id" to s_g_c_id,
                "stime" to stime
            )
        )
    }

    override fun upVideo(id: String
                         , stuid: String, url: String) {
        // The id arrives as a String and is parsed here; a non-numeric id throws
        // NumberFormatException.
        mPresenter.getUploadExplain(grade_id, class_id_List[0], subject_id
            , time, id.toInt(), stuid, url
        )
    }

    override fun videoDel(id: Int) {
        mPresenter.getVideoDel(grade_id, class_id_List[0], subject_id
            , time, id.toInt()
        )
    }

    /**
     * Requires a question to have been loaded, because mHomeWorkMenu2Json is read without
     * checking. For example, ti_rank 3 of ti_count 5 loads xia_ti, while ti_rank 5 of 5 ends the
     * screen.
     */
    override fun next() {

            if (mHomeWorkMenu2Json.data.ti_rank ==
                mHomeWorkMenu2Json.data.ti_count
            ) {
                // Subscribers to Over are told the run is finished before this screen closes.
                EventBus.getDefault().post(Over("clase"))
                finish()
                return
            }

            this.xt_id = mHomeWorkMenu2Json.data.xia_ti
            mPresenter.load(
                hashMapOf(
                    "xt_id" to xt_id,
                    "room_id" to room_id,
                    "s_g_c_id" to s_g_c_id,
                    "stime" to stime
                )
            )

    }
}
