/*
 * Lists the students who answered one question wrong, pages through them via the presenter, and
 * opens a correction screen for the tapped student. initView must run first: it takes the question
 * id, wrong count and entry type from the intent, and the grade, class list, subject and time from
 * objects SpUtil stored earlier. initData wires up the list, load-more and pull-to-refresh, and
 * onResume starts a fresh load; each of these calls mPresenter.load with the current page and
 * count. loadData is the callback that merges each page into data, the list the adapter also
 * holds, and advances page.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.ErrorStudentAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.ErrorStudentBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.ErrorStudentContract
import com.school.schoolpassjs.view.presenter.ErrorStudentPresenter

import kotlinx.android.synthetic.main.activity_error_student.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ErrorStudentActivity : MvpBaseActivity<ErrorStudentPresenter>(), ErrorStudentContract.View {

    /**
     * Question id read from the "problem_id" extra; sent to the presenter and passed on to the
     * correction screens.
     */
    var ti_id: Int = 0
    var error_num: Int = 0

    var time: String = ""
    /**
     * 年级
     */
    var grade_id = 0
    /**
     * 科目
     */
    var subject_id: Int = 0
    /**
     *班级
     */
    var class_id_List = arrayListOf<Int>()
    /**
     *班级科目
     */
    var mClassAndSubject: AssignSubject? = null
    /**
     * 页码
     */
    var page: Int = 0
    /**
     * 每页个数
     */
    val count: Int = 10
    /**
     *学生列表
     */
    private var data = mutableListOf<ErrorStudentBean.Data>()
    /**
     * Created in initData over the same data list, so changing data and notifying the adapter
     * updates the screen.
     */
    private var errorStudentAdapter: ErrorStudentAdapter? = null

    /**
     * 1 作业总结情况 2 错题本 进来
     */
    var xt_type: String = ""//1 代表是 作业总结情况 2 代表错题本

    /**
     * 沉浸式
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
        }.init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ti_id = intent.getIntExtra("problem_id", 0)//题目的id
        error_num = intent.getIntExtra("error_num", 0)// 错误人数
        xt_type = intent.getStringExtra("xt_type")
        // Both casts throw if the stored objects are missing or of another type, so an earlier
        // screen must have saved them under these keys.
        mClassAndSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        grade_id = mClassAndSubject!!.grade_id
        // Only the first entry of this list is used in loads, so it needs at least one class id.
        class_id_List = mClassAndSubject!!.class_id_List as ArrayList<Int>
        subject_id = mClassAndSubject!!.subject_id
    }

    override fun initData() {
        tv_error_count.text = "$error_num"
        student_rv.layoutManager = LinearLayoutManager(this)
        errorStudentAdapter = ErrorStudentAdapter(this@ErrorStudentActivity, data)
        student_rv.adapter = errorStudentAdapter
        // Load-more waits 200 ms and then asks for the current page, which loadData has already
        // moved past the last full page.
        errorStudentAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            student_rv.postDelayed(Runnable {
                mPresenter.load(grade_id, class_id_List[0], subject_id, time, ti_id, page, count)
            }, 200)
        }, student_rv)
        // Paging starts from the first page.
        page = 0//初始化页码
        errorStudentAdapter!!.disableLoadMoreIfNotFullPage()
        //下拉刷新
        refreshLayout_student.setColorSchemeResources(R.color.theme_color)
        // Pull-to-refresh resets page to 0 so that loadData replaces the list instead of appending
        // to it.
        refreshLayout_student.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 0
                mPresenter.load(grade_id, class_id_List[0], subject_id, time, ti_id, page, count)
            }
        })

        errorStudentAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Homework type is read from SpUtil on each tap; "2" selects the screens ending in
                // 1 in both branches.
                val mhw_type: String = SpUtil.readObject(getContext(), SpUtil.HW_TYPE) as String
                // Any xt_type other than "2" (the summary entry, "1") opens the per-question
                // checkout; "2" (wrong-question book) opens the main checkout.
                if (xt_type != "2") {//不是错题本进来
                    if (mhw_type == "2"){
                        // Saves the student's s_g_c_id and room_id to shared preferences with
                        // commit() before launching, and also sets the global Contans.ROOMID.
                        SpUtil.saveSp(this@ErrorStudentActivity,Contans.S_G_C_ID).putString("s_g_c_id",data.get(position).s_g_c_id).commit()
                        Contans.ROOMID = data.get(position).room_id
                        SpUtil.saveSp(getContext(), Contans.CROECT_TITLE).putString("room_id", data[position].room_id).commit()
                        getContext().startActivity(Intent(getContext(), CorrectHomeWorkCheckoutQuestion1Activity::class.java)
                                .putExtra("id", ti_id)//题目的id
                                .putExtra("student_id", data.get(position).student_id)//Student_id
                                .putExtra("type", 1))
                   }else{
                        getContext().startActivity(Intent(getContext(), CorrectHomeWorkCheckoutQuestionActivity::class.java)
                                .putExtra("id", ti_id)//题目的id
                                .putExtra("student_id", data.get(position).student_id)//Student_id
                                .putExtra("type", 1))
                   }
                } else {
                    if (mhw_type=="2"){
                        // In this branch the ids are sent as strings, and s_g_c_id, stime and
                        // room_id travel as extras instead of through shared preferences.
                        getContext().startActivity(Intent(getContext(), CorrectHomeWorkCheckoutMain1Activity::class.java)
                                .putExtra("student_id", data.get(position).student_id.toString())
                                .putExtra("type", 1)
                                .putExtra("id", ti_id.toString())
                                .putExtra("s_g_c_id",data.get(position).s_g_c_id)
                                .putExtra("stime",data.get(position).stime)
                                .putExtra("room_id", data.get(position).room_id)
                                .putExtra("name", "主观题"))
                    }else{
                        // student_id goes as a string, but id stays an Int in this branch.
                        getContext().startActivity(Intent(getContext(), CorrectHomeWorkCheckoutMainActivity::class.java)
                                .putExtra("student_id", data.get(position).student_id.toString())
                                .putExtra("id", ti_id)
                                .putExtra("type", 1)
                                .putExtra("name", "主观题"))
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        page = 0
        // Reloads from page 0 whenever the screen comes back, so results from a finished
        // correction replace the old list.
        mPresenter.load(grade_id, class_id_List[0], subject_id, time, ti_id, page, count)
    }

    override fun initListener() {
        ll_back.onClick { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_error_student
    }

    override fun showToast(str: String) {

    }

    override fun loadData(errorStudentBean: ErrorStudentBean?) {
        // Runs the update on the main thread, since it touches views and the adapter.
        runOnUiThread {
            if (errorStudentBean != null) {
                // A null result changes nothing, including the refresh indicator.
                refreshLayout_student.isRefreshing = false
                // Any non-zero error_code reports failure to the adapter's load-more footer
                // without touching data.
                if (errorStudentBean.error_code != 0) {//失败
                    showToast(errorStudentBean.msg)
                    errorStudentAdapter!!.loadMoreFail()
                } else {
                    // A page with at least count (10) items means more may follow. For example, if
                    // page 0 returns 10 students, the list is replaced, page becomes 1 and
                    // load-more stays on. A later reply of 4 is appended, page stays 1, and
                    // loadMoreEnd stops further requests.
                    if (!errorStudentBean.data.isEmpty() && errorStudentBean.data.size >= count) {
                        // Page 0 means a fresh load from resume or refresh, so the old rows are
                        // dropped first.
                        if (page == 0) {
                            data.clear()
                            data.addAll(errorStudentBean.data)
                        } else {
                            data.addAll(errorStudentBean.data)
                        }
                        errorStudentAdapter!!.notifyDataSetChanged()
                        page++
                        errorStudentAdapter!!.loadMoreComplete()
                    } else {
                        // A short or empty page follows the same replace-or-append rule, but page
                        // is not advanced.
                        if (page == 0) {
                            data.clear()
                            data.addAll(errorStudentBean.data)
                        } else {
                            data.addAll(errorStudentBean.data)
                        }
                        errorStudentAdapter!!.notifyDataSetChanged()
                        errorStudentAdapter!!.loadMoreEnd()
                    }
                }
            }
        }
    }

    override fun refreshData() {

    }

    /**
     * Presenter bound to this view; every mPresenter.load call above goes through it.
     */
    override fun onLoadPresenter(): ErrorStudentPresenter {
        return ErrorStudentPresenter(this)
    }
}
