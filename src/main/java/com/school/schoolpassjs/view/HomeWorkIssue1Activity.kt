/*
 * Lets a teacher choose when homework is published and when it is due, then submits it. Grade and
 * class come from the AssignSubject that SpUtil has stored. The publish time defaults to now and
 * can be changed through a two-item popup; the due time comes from a SelectData picker. Once both
 * times are set, each picker accepts a new choice only if timeCompare returns 3, which means the
 * due time is strictly after the publish time. The create button sends both times, with the room,
 * grade and class, to the presenter, which replies through showToast or isSuccess.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.SubJectAdapter2
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkSubmitContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkSubmitPresenter
import com.school.schoolpassjs.view.wheelview.SelectData
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Date

class HomeWorkIssue1Activity : MvpBaseActivity<HomeWorkSubmitPresenter>(), HomeWorkSubmitContract.View {


    override fun onLoadPresenter(): HomeWorkSubmitPresenter {
        return HomeWorkSubmitPresenter(this)
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init()
    }

    /**
     * Both times are kept as text. startTime has seconds ("yyyy-MM-dd HH:mm:ss") when it is set to
     * now, and no seconds when picked. endTime never has seconds. An empty string means the time
     * is not set yet.
     */
    var startTime = ""
    var endTime = ""

    private var grade_id = 0  //年级
    private var class_id = 0  //班级
    private var time = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Both casts throw if SpUtil returns null or another type, so the stored values must be
        // written before this screen opens.
        val assignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.TIME) as String
        this.grade_id = assignSubject.grade_id
        // Only the first class id is submitted. An empty list throws here, and so does a list that
        // is not an ArrayList.
        this.class_id = (assignSubject.class_id_List as ArrayList<Int>)[0]
        findViewById<TextView>(R.id.tv_issue_time).text = "立即发布"

        // The default publish time is the moment the screen opens. It matches the "立即发布" label set
        // just above.
        val fomat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val time = fomat.format(Date())
        startTime = time

    }

    override fun initData() {

        // These labels are also the match keys. The item click handler compares the bj field with
        // "立即发布" to pick immediate publishing; every other row opens the date picker.
        subjectData.add(JszyTeacherBjBean.Data("立即发布", 0, 0, 0))
        subjectData.add(JszyTeacherBjBean.Data("其他时间", 0, 0, 0))
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.ll_back).onClick {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_push_time).onClick {
            getJszyTeacherBjDatas()
        }

        findViewById<LinearLayout>(R.id.ll_end_time).onClick {

            val select = SelectData(this@HomeWorkIssue1Activity, true)
            select.showAtLocation(findViewById<TextView>(R.id.tv_end_time), Gravity.BOTTOM, 0, 0)
            select.setDateClickListener { year: String?, month: String?, day: String?, hour: String?, minute: String? ->
                if (findViewById<TextView>(R.id.tv_end_time).text == "请选择截至时间" || startTime == "") {
                    endTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
                    findViewById<TextView>(R.id.tv_end_time).text = "$year-$month-$day $hour:$minute"

                } else {
                    // Only result 3 (due after publish) is accepted. For example, publish 10:00
                    // and due 10:00 gives 2, so the choice is rejected and endTime keeps its old
                    // value.
                    if (timeCompare(startTime, "$year-$month-$day $hour:$minute") != 3) {

                        Toast.makeText(this@HomeWorkIssue1Activity, "发布时间不能晚于截至时间", Toast.LENGTH_SHORT).show()
                        return@setDateClickListener
                    } else {
                        endTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
                        findViewById<TextView>(R.id.tv_end_time).text = "$year-$month-$day $hour:$minute"

                    }

                }


            }


        }


        findViewById<LinearLayout>(R.id.mLl_create).onClick {
            // The due time must be chosen before submitting. The publish time always has a value
            // because initView sets it.
            if (findViewById<TextView>(R.id.tv_end_time).text == "请选择截止时间"){
                Toast.makeText(this@HomeWorkIssue1Activity,"请选择截止时间",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The progress dialog stays up until the presenter calls showToast or isSuccess, both
            // of which dismiss it.
            showDialogs()
            //room_id,start_time,end_time,grade_id,class_id
            mPresenter.submit1(Contans.ROOMID, startTime, endTime, grade_id, class_id)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work_issue

    }

    /**
     * The dialog is dismissed before the toast, and only the toast is posted to the UI thread.
     */
    override fun showToast(str: String) {
        dismissDialogs()
        runOnUiThread {
            Toast.makeText(this@HomeWorkIssue1Activity, str, Toast.LENGTH_SHORT).show()
        }
    }

    override fun loadData(mHomeWorkMenu2Json: HomeWorkPreviewJson?) {
        TODO("Not yet implemented")
    }

    override fun refreshData() {
        TODO("Not yet implemented")
    }

    /**
     * On failure the dialog closes and the screen stays open. On success the screen finishes.
     */
    override fun isSuccess(isSuccess: Boolean) {
        dismissDialogs()
        if (isSuccess == true) {
            Toast.makeText(this, "您已成功发布作业", Toast.LENGTH_SHORT).show()
            finish()
        }

    }

    private var subjectData: MutableList<JszyTeacherBjBean.Data> = ArrayList()
    private var type = ""

    /**
     * A new popup and adapter are built on each tap, both over the same subjectData list.
     */
    private fun getJszyTeacherBjDatas() {

        val pw = PopupWindowUtil.initPw(this, R.layout.dialog_subject_layout3)
        pw.showAtLocation(false, findViewById<LinearLayout>(R.id.ll_push_time))
        val pop = pw.getPopupWindowObj()

        val rv = pw.getLayoutView()!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = SubJectAdapter2(this, subjectData)

        rv.adapter = adapter
        // The popup is closed before any handling, so the date picker that follows is shown on its
        // own.
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                pop!!.dismiss()
                if (subjectData.get(position).bj == "立即发布") {
                    type = "立即发布"
                    findViewById<TextView>(R.id.tv_issue_time).text = "立即发布"

                    val fomat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val time = fomat.format(Date())
                    startTime = time

                } else {
                    // The publish time keeps its previous value until a date passes the check
                    // below.
                    type = ""
                    val select = SelectData(this@HomeWorkIssue1Activity, true)
                    select.showAtLocation(findViewById<TextView>(R.id.tv_issue_time), Gravity.BOTTOM, 0, 0)
                    // This mirrors the due-time picker: until a due time exists, any publish time
                    // is accepted.
                    select.setDateClickListener { year: String?, month: String?, day: String?, hour: String?, minute: String? ->

                        if (findViewById<TextView>(R.id.tv_end_time).text == "请选择截至时间" || endTime == "") {
                            startTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
                            findViewById<TextView>(R.id.tv_issue_time).text = "$year-$month-$day $hour:$minute"

                        } else {

                            // The new publish time goes first and the stored due time second. The
                            // pick is kept only when the due time is later.
                            if (timeCompare("$year-$month-$day $hour:$minute", endTime) != 3) {

                                Toast.makeText(this@HomeWorkIssue1Activity, "发布时间不能晚于截至时间", Toast.LENGTH_SHORT).show()
                                return@setDateClickListener
                            } else {

                                startTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
                                findViewById<TextView>(R.id.tv_issue_time).text = "$year-$month-$day $hour:$minute"

                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Returns 1 when endTime is before startTime, 2 when they are equal, and 3 when endTime is
     * later. For example, start 09:30 and end 09:15 gives 1. Text that cannot be parsed throws
     * ParseException.
     */
    fun timeCompare(startTime: String, endTime: String): Int {
        // DateFormat.parse need not read the whole text. A startTime with seconds is therefore
        // read only to the minute, so 10:00:45 compares as 10:00.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val dstart = dateFormat.parse(startTime)
        val dend = dateFormat.parse(endTime)

        var dateCompareResult = 0

        if (dend.time < dstart.time) {
            dateCompareResult = 1
        } else if (dend.time == dstart.time) {
            dateCompareResult = 2
        } else if (dend.time > dstart.time) {
            dateCompareResult = 3
        }

        // The result 0 is never returned once both parses succeed, because the three comparisons
        // cover every case.
        return dateCompareResult
    }
}
