/*
 * Shows one homework question for a given student and room: the title is rendered from HTML, the
 * score is displayed, and the answers appear in a list. The user can step to the next question or
 * open the answer in a dialog. initView collects the question id, student id and type from the
 * intent, and the time, room id and group id from shared preferences. initData, the card button
 * and refreshImg all pass these same fields to the presenter's load1, whose reply lands in
 * loadData1. Only the card button first replaces xt_id with the next question's id.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CheckoutQuestion1Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CheckStudenInfo1Json
import com.school.schoolpassjs.model.bean.CheckStudenInfoJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutQuestionContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutQuestionPresenter
import com.school.schoolpassjs.widget.AnswerDialog

import kotlinx.android.synthetic.main.activity_correct_home_work_checkout_question1.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class CorrectHomeWorkCheckoutQuestion1Activity :
    MvpBaseActivity<CorrectHomeWorkCheckoutQuestionPresenter>(), CorrectHomeWorkCheckoutQuestionContract.View {

    override fun onLoadPresenter(): CorrectHomeWorkCheckoutQuestionPresenter = CorrectHomeWorkCheckoutQuestionPresenter(this)
    override fun initImmersionBar() {
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init()
    }
    override fun initView(savedInstanceState: Bundle?) {
        val subject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        xt_id = intent.getIntExtra("id", 0)
        stime = SpUtil.readObject(this, SpUtil.STIME) as String
        // The room id is stored as a string, so it is parsed to an Int here; if the entry is
        // missing, the default "0" gives 0.
        room_id = SpUtil.upSp(this, Contans.CROECT_TITLE).getString("room_id", "0")!!.toInt()
        /**当前和xx批改*/
        student_id = intent.getIntExtra("student_id", 0)
        /**获取分组id*/
        s_g_c_id = SpUtil.upSp(getContext(), Contans.S_G_C_ID).getString("s_g_c_id", "1")!!
        // In type 1 (detail view), hiding mTvCard removes the only way to move to the next
        // question.
        mType = intent.getIntExtra("type", 0)
        if (mType == 1) {
            mTvCard.visibility = View.GONE
        }
    }

    override fun loadData(mHomeWorkMenu2Json: CheckStudenInfoJson?) {
    }

    var mType = 0//0试卷批改 1试卷详情
    lateinit var mjson: CheckStudenInfo1Json
    /**
     * A null body leaves the screen as it was. The score is wrapped in parentheses, so a score of
     * 5 shows as "(5分)". Images inside the HTML title are resolved by HtmlImageGetter into
     * tv_title.
     */
    override fun loadData1(body: CheckStudenInfo1Json?) {
        body?.let {
            mjson = it
            tv_banner.text = it.data.type_name
            mTvTitle.text = it.data.room_name
            tv_title1.text = it.data.type_name
            tv_score.text = "(" + it.data.score + "分"+")"
            tv_title.text = Html.fromHtml(it.data.title.toString(), HtmlImageGetter(getContext(), tv_title), null)
            // The old answers are cleared and the adapter is notified first, so a question with a
            // null or empty answerList shows an empty list rather than the previous question's
            // answers.
            data.clear()
            rv_connect.adapter?.notifyDataSetChanged()
            if (it.data.answerList != null) {
                if (it.data.answerList.isNotEmpty()) {
                    rv_connect.layoutManager = LinearLayoutManager(this)
                    data.clear()
                    data.addAll(it.data.answerList)
                    // A new adapter is built on every load, always over the same shared data list.
                    val adapter = CheckoutQuestion1Adapter(this, data)
                    rv_connect.adapter = adapter
                }
            }
        }
    }
    var room_id = 0
    var xt_id = 0
        var student_id = 0
    var stime: String = ""
    var s_g_c_id: String = ""
    override fun initData() {
        // stime is parsed on every request, with the same argument order used for every load1
        // call.
        mPresenter.load1(xt_id, stime.toInt(), room_id, student_id, s_g_c_id)
    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }

        mTvCard.onClick {
            // xia_ti comes from the last loaded response, and 0 means there is no next question,
            // so the current one stays shown. Taps before the first load are ignored, because mjson
            // is lateinit.
            if (!::mjson.isInitialized) return@onClick
            val nextId = mjson.data.xia_ti
            if (nextId==0){
                toast("已经是最后一道题了")
                return@onClick
            }
            xt_id = nextId
            mPresenter.load1(xt_id, stime.toInt(), room_id, student_id, s_g_c_id)
        }
        tv_question2.onClick {
            // Ignored if tapped before loadData1 has received a body.
            if (!::mjson.isInitialized) return@onClick
            AnswerDialog(this@CorrectHomeWorkCheckoutQuestion1Activity, mjson.data.answer).show()
        }
    }

    override fun refreshData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_correct_home_work_checkout_question1

    override fun showToast(str: String) {
        // The toast is posted to the UI thread, so showToast can be called from any thread.
        runOnUiThread {
            toast(str)
        }
    }

    /**
     * This list backs CheckoutQuestion1Adapter, and only loadData1 changes it.
     */
    var data = mutableListOf<CheckStudenInfo1Json.Answer>()

    override fun upVideo(id: String, stuid: String, url: String) {
    }

    /**
     * The argument is ignored, and the current question is requested again with the stored ids.
     */
    override fun refreshImg(get: String?) {
        mPresenter.load1(xt_id, stime.toInt(), room_id, student_id, s_g_c_id)
    }
}
