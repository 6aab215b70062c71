/*
 * Shows a paged list of one student's homework questions and lets the teacher open a question for
 * scoring or grade it in one step. initView reads the assignment's grade, classes and subject plus
 * a time from SpUtil, and reads the student, type and ids from the intent. It then binds an
 * adapter to mQuestionList. onResume, pull-to-refresh and load-more all ask the presenter for a
 * page; results arrive in loadData, which replaces or appends rows and moves page forward. An Over
 * event on EventBus closes the screen.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.event.Over
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkCheckoutAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckoutPresenter
import com.school.schoolpassjs.widget.GradeDialog

import kotlinx.android.synthetic.main.activity_correct_home_work_checkout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkCheckoutActivity : MvpBaseActivity<CorrectHomeWorkCheckoutPresenter>(), CorrectHomeWorkCheckoutContract.View {

    var grade_id: Int = 0
    var class_id_List: ArrayList<Int> = arrayListOf()
    var subject_id: Int = 0
    var student_id: Int = 0
    var name = ""
    var time = ""
    var mStime = ""
    var mType: Int = 0
    var ml_id: Int = 0
    var lxc_id: Int = 0
    /**
     * Zero-based index of the next page to request; loadData advances it only after a full page
     * arrives.
     */
    var page: Int = 0
    /**
     * Page size sent with each request; loadData also uses it to decide whether more pages can
     * follow.
     */
    val count = 10
    lateinit var mCorrectHomeWorkCheckoutAdapter: CorrectHomeWorkCheckoutAdapter
    /**
     * Filled in place by loadData; this is the same list handed to the adapter in initView.
     */
    var mQuestionList: MutableList<QuestionListJson.Data> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_correct_home_work_checkout

    override fun onLoadPresenter(): CorrectHomeWorkCheckoutPresenter =
        CorrectHomeWorkCheckoutPresenter(this)

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registration lets onGetMessage receive Over events while this screen exists.
        EventBus.getDefault().register(this)
        // Each cast assumes the stored object is present and of this type; otherwise it throws.
        val mSubmit = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        mStime = SpUtil.readObject(this, SpUtil.TIME) as String
        grade_id = mSubmit.grade_id
        // Every later request sends only the first element, so this list must hold at least one
        // class.
        class_id_List = mSubmit.class_id_List as ArrayList<Int>
        subject_id = mSubmit.subject_id
        student_id = intent.getIntExtra("student_id", 0)
        name = intent.getStringExtra("name")
        tv_title.text = name
        mType = intent.getIntExtra("type", 0)
        ml_id = intent.getIntExtra("ml_id", 0)
        lxc_id = intent.getIntExtra("lxc_id", 0)
        mRlConnect.layoutManager = LinearLayoutManager(this@CorrectHomeWorkCheckoutActivity)
        mCorrectHomeWorkCheckoutAdapter =
            CorrectHomeWorkCheckoutAdapter(this, mQuestionList, mType, name)
        mRlConnect.adapter = mCorrectHomeWorkCheckoutAdapter
        mCorrectHomeWorkCheckoutAdapter.setEmptyView(
            R.layout.layout_no_data,
            mRlConnect
        )
        // With the empty view enabled, the no-data layout shows whenever mQuestionList is empty.
        mCorrectHomeWorkCheckoutAdapter.isUseEmpty(true)

    }

    override fun initData() {

    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        // A refresh restarts from page 0, so loadData replaces the list instead of appending.
        sw_connect.setOnRefreshListener {
            showDialogs()
            page = 0
            refreshData()
            // The spinner stops after 300 ms, whether or not the response has arrived; the
            // progress dialog covers the wait.
            sw_connect.postDelayed({
                sw_connect.isRefreshing = false
            }, 300)
        }
        sw_connect.setColorSchemeResources(R.color.theme_color)
        mCorrectHomeWorkCheckoutAdapter.setOnLoadMoreListener(object :
            BaseQuickAdapter.RequestLoadMoreListener {
            // Requests the current value of page, which loadData has already moved past the last
            // full page.
            override fun onLoadMoreRequested() {
                showDialogs()
                mPresenter.load(
                    grade_id,
                    class_id_List[0],
                    subject_id,
                    time,
                    mType,
                    ml_id,
                    lxc_id,
                    page,
                    count
                )
            }
        }, mRlConnect)
    }

    /**
     * Reloads the first page on every return to this screen, for example after scoring in the
     * detail screen. The literals 0 and 10 match page reset and count.
     */
    override fun onResume() {
        super.onResume()
        showDialogs()
        page = 0
        mPresenter.load(
            grade_id,
            class_id_List[0],
            subject_id,
            time,
            mType,
            ml_id,
            lxc_id,
            0,
            10
        )

    }


    /**
     * 选择优秀也
     */
    fun showGradeDialog(id: Int) {
        val gDialog = GradeDialog(this@CorrectHomeWorkCheckoutActivity, id, object :
            GradeDialog.ChoseType {
            // The callback's id shadows the method's id, so grade receives the id and type the
            // dialog reports.
            override fun onResult(type: Int, id: Int) {
                mPresenter.grade(
                    grade_id,
                    class_id_List[0],
                    subject_id,
                    time,
                    mType,
                    id,
                    type
                )
            }
        })
        gDialog.show()
    }

    /**
     * A subjective question of the list: flag 0 opens it to score student by student, flag 1 (the
     * row's one-key button) grades it for all students through the grade dialog.
     */
    fun getCorrectHomeWorkDetail(id: Int, flag: Int) {
        if (flag == 1) {
            showGradeDialog(id)
        } else {
            getCorrectHomeworkDetailList(id)
        }
    }

    /**
     * Opens the scoring screen of one subjective question; student_id goes as a String, and the
     * list's type goes both as "type" and "xt_type".
     */
    fun getCorrectHomeworkDetailList(id: Int) {
        startActivity(
            Intent(this, CorrectHomeWorkCheckoutMainActivity::class.java)
                .putExtra("student_id", student_id.toString())
                .putExtra("id", id)
                .putExtra("type", mType)
                .putExtra("name", name)
                .putExtra("xt_type", mType)
        )
    }

    override fun showToast(str: String) {
        // Runs on the UI thread so presenter callbacks from other threads can show the toast, and
        // it also closes the progress dialog.
        runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Delivered on the main thread, so finish runs safely from any poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Over) {
        finish()
    }

    /**
     * A null response only dismisses the dialog and redraws, leaving page and the load-more state
     * unchanged.
     */
    override fun loadData(mHomeWorkMenu2Json: QuestionListJson?) {
        dismissDialogs()
        if (mHomeWorkMenu2Json != null) {
            // A nonzero error_code shows its msg and marks load-more failed, so the adapter can
            // retry the same page.
            if (mHomeWorkMenu2Json.error_code != 0) {
                showToast(mHomeWorkMenu2Json.msg)
                mCorrectHomeWorkCheckoutAdapter.loadMoreFail()
            } else if (mHomeWorkMenu2Json.data.isEmpty() || mHomeWorkMenu2Json.data.size < count) {
                if (page == 0) {
                    mQuestionList.clear()
                    mQuestionList.addAll(mHomeWorkMenu2Json.data)
                } else {
                    mQuestionList.addAll(mHomeWorkMenu2Json.data)
                }
                mCorrectHomeWorkCheckoutAdapter.loadMoreEnd()
                mCorrectHomeWorkCheckoutAdapter.notifyDataSetChanged()

            } else {
                // Page 0 replaces the old rows so a refresh or resume does not duplicate them.
                if (page == 0) {
                    mQuestionList.clear()
                    mQuestionList.addAll(mHomeWorkMenu2Json.data)
                } else {
                    mQuestionList.addAll(mHomeWorkMenu2Json.data)
                }
                // After a full page, such as 10 rows on page 0, page becomes 1, so the next
                // load-more asks for page 1.
                page++
                mCorrectHomeWorkCheckoutAdapter.loadMoreComplete()
                mCorrectHomeWorkCheckoutAdapter.notifyDataSetChanged()
            }
        }
        mCorrectHomeWorkCheckoutAdapter.notifyDataSetChanged()
    }

    /**
     * Fetches the current page; callers that want fresh data set page to 0 first, as the refresh
     * listener does.
     */
    override fun refreshData() {
        mPresenter.load(
            grade_id,
            class_id_List[0],
            subject_id,
            time,
            mType,
            ml_id,
            lxc_id,
            page,
            count
        )
    }
}
