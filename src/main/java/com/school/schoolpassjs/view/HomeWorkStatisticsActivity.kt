/*
 * Shows homework statistics for one class, subject and course: a header with class name, subject,
 * mean score and error rate, and a paged list below it. initView reads the grade, class ids,
 * subject, time and homework type saved through SpUtil. initData sets up the list, refresh and
 * course picker, then asks the presenter for courses. loadLxcData picks the first course and
 * starts the first page load, and loadData fills the header and merges each page into data.
 * Refresh, sort toggle and course choice all reset page to 0 and reload with the same parameter
 * set.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkStatisticsAdapter
import com.school.schoolpassjs.model.adapter.PopWindowSubjectAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkStatisticsBean
import com.school.schoolpassjs.model.bean.PopWindowBean
import com.school.schoolpassjs.model.bean.WorkBookJson
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.HomeWorkStatisticsContract
import com.school.schoolpassjs.view.presenter.HomeWorkStatisticsPresenter

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_home_work_statistics.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkStatisticsActivity : MvpBaseActivity<HomeWorkStatisticsPresenter>(),
    HomeWorkStatisticsContract.View {

    /**
     * Created in initData; later code force-unwraps it, so initData must run before any callback
     * that reaches those lines.
     */
    private var homeWorkStatisticsAdapter: HomeWorkStatisticsAdapter? = null
    var grade_id: Int = 0//学段id
    /**
     * Only the first entry is sent in each load call, so an empty list throws on the first
     * request.
     */
    var class_id_List: ArrayList<Int> = ArrayList()//学校班级id
    var subject_id: Int = 0//班级下学科id
    /**
     * Stays 0 until loadLxcData picks the first course or the popup sets a chosen one.
     */
    var lxc_id: Int = 0//课程id
    /**
     * Time value sent to the presenter; showTime is only used for the date label.
     */
    var time: String? = null//时间
    var showTime = ""   //显示的时间  今天/具体的日期
    var mhw_type: String = ""//作业类型
    /**
     * Flipped between 0 and 1 by the sort row in the header.
     */
    var sort: Int = 0//排序方式 最新:0 最旧:1
    /**
     * Zero-based page index, advanced in loadData only after a full page arrives; a short page
     * leaves it as it is and ends load-more.
     */
    var page: Int = 0//运行加载第几页
    /**
     * Page size, also used as the threshold: a returned list of 20 or more items means more pages
     * may follow.
     */
    val count: Int = 20//单次加载多少
    private var popWindowSubjectAdapter: PopWindowSubjectAdapter? = null
    var popupWindowObj: PopupWindow? = null
    /**
     * Course choices for the popup, rebuilt from each loadLxcData result.
     */
    var lxcData = mutableListOf<PopWindowBean>()   //课程
    /**
     * Inflated without a parent and attached as the list header in initData; it holds the sort row
     * and the mock paper name.
     */
    private val mView by lazy {
        LayoutInflater.from(this).inflate(R.layout.home_work_statistics_header, null)
    }
    /**
     * Backing list passed to the adapter, so clearing or appending here and then notifying changes
     * what the list shows.
     */
    private var data = mutableListOf<HomeWorkStatisticsBean.ListBean>()     //数据

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work_statistics
    }

    override fun onLoadPresenter(): HomeWorkStatisticsPresenter {
        return HomeWorkStatisticsPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each read is cast directly, so a missing or differently typed saved value throws here.
        val mClassAndSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        this.time = SpUtil.readObject(this, SpUtil.STIME) as String
        this.showTime = SpUtil.readObject(this, SpUtil.TIME) as String
        this.mhw_type = SpUtil.readObject(this, SpUtil.HW_TYPE) as String
        this.grade_id = mClassAndSubject.grade_id
        this.class_id_List = mClassAndSubject.class_id_List as ArrayList<Int>
        this.subject_id = mClassAndSubject.subject_id

    }

    override fun initData() {
        // Both sides are yyyy-MM-dd strings, so the label reads 今天 only when showTime is the
        // current date.
        if (getToday() == showTime) {
            //今天
            tv_date.text = "今天"
        } else {
            tv_date.text = showTime
        }
        problem_rv.layoutManager = LinearLayoutManager(this)
        homeWorkStatisticsAdapter = HomeWorkStatisticsAdapter(this, data)
        problem_rv.adapter = homeWorkStatisticsAdapter
        homeWorkStatisticsAdapter!!.setHeaderView(mView)
        homeWorkStatisticsAdapter!!.setEmptyView(R.layout.layout_no_data, problem_rv as RecyclerView)
        homeWorkStatisticsAdapter!!.isUseEmpty(true)
        page = 0   //刚进来先获取第一页的数据
        //加载更多
        homeWorkStatisticsAdapter!!.setOnLoadMoreListener({
            // Load-more is ended first, then the current page is requested after 200 ms; loadData
            // turns it back on with loadMoreComplete when a full page returns.
            homeWorkStatisticsAdapter!!.loadMoreEnd()

            problem_rv.postDelayed({
                mPresenter.load(grade_id, class_id_List[0], subject_id, lxc_id, time, sort, page, count, mhw_type)
            }, 200)

        }, problem_rv as RecyclerView)
        refreshLayout_subject.setColorSchemeResources(R.color.theme_color)
        refreshLayout_subject.setOnRefreshListener {
            // Resetting page before the request makes loadData replace the list rather than append
            // to it.
            page = 0
            showDialogs()
            data.clear()
            homeWorkStatisticsAdapter!!.notifyDataSetChanged()
            homeWorkStatisticsAdapter!!.loadMoreEnd()
            problem_rv.postDelayed({
                mPresenter.load(grade_id, class_id_List[0], subject_id, lxc_id, time, sort, page, count, mhw_type)
            }, 200)
        }
        ll_chose_lxc.onClick {
            getLxcPopWindow()
        }
        // The statistics load waits for this course list, because it needs an lxc_id from
        // loadLxcData.
        mPresenter.loadLxc(grade_id, class_id_List[0], subject_id, time) //课程列表

    }

    /**
     * Formats the current date with the device's default time zone.
     */
    fun getToday(): String {
        //获取当天的时间
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd");
        val date = Date();
        val Verify_time = simpleDateFormat.format(date);
        return Verify_time
    }

    override fun initListener() {
        ll_back.onClick {
            //返回
            finish()
        }

        //切换排序
        val mSelfRb: LinearLayout = mView.findViewById(R.id.ll_errorV)
        mSelfRb.onClick {
            // Page is reset so loadData treats the reply as the first page and clears data before
            // adding.
            page = 0
            //切换"0":最新 、"1":最旧排序方式
            if (sort == 0) {
                sort = 1
            } else {
                sort = 0
            }
            page = 0
            showDialogs()
            mPresenter.load(grade_id, class_id_List[0], subject_id, lxc_id, time, sort, page, count, mhw_type)
        }
    }

    override fun showToast(str: String) {
        dismissDialogs()
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    /**
     * UI updates go through runOnUiThread, so the presenter may call this from any thread.
     */
    override fun loadData(mHomeWorkStatisticsBean: HomeWorkStatisticsBean?) {
        dismissDialogs()
        runOnUiThread {
            if (mHomeWorkStatisticsBean != null) {

                refreshLayout_subject.isRefreshing = false
                // A nonzero error_code shows msg and marks load-more as failed, and data stays
                // unchanged.
                if (mHomeWorkStatisticsBean!!.error_code != 0) {
                    showToast(mHomeWorkStatisticsBean.msg)
                    homeWorkStatisticsAdapter!!.loadMoreFail()
                } else {
                    // An empty course name on the first page switches to the no-data layout and
                    // stops; on later pages it falls through and still updates the views.
                    if (mHomeWorkStatisticsBean?.data?.lxc_name == null || mHomeWorkStatisticsBean.data
                            ?.lxc_name?.length == 0
                    ) {
                        if (page == 0) {
                            //首次获取课程id后，进入无数据页面
                            llNoData.visibility = View.VISIBLE   //无数据
                            ll_hasData.visibility = View.GONE
                            return@runOnUiThread
                        }
                    } else {
                        if (page == 0) {
                            llNoData.visibility = View.GONE   //无数据
                            ll_hasData.visibility = View.VISIBLE
                        }
                    }
                    tv_className.text = mHomeWorkStatisticsBean?.data?.gc_name   //班级名称
                    tv_subject.text = mHomeWorkStatisticsBean?.data?.subject_name
                    tv_mean_score.text = mHomeWorkStatisticsBean?.data?.mean_score.toString()
                    tv_error_rate.text = mHomeWorkStatisticsBean?.data?.error_rate.toString()
                    tv_lxc.text = mHomeWorkStatisticsBean?.data?.lxc_name
                    // Requires data and ml_name to be non-null; an empty name leaves the header's
                    // previous text in place.
                    if (mHomeWorkStatisticsBean?.data?.ml_name!!.length != 0) {
                        mView.findViewById<TextView>(R.id.tv_ml_name).setText(mHomeWorkStatisticsBean?.data?.ml_name)     //模拟卷
                    }
                    //列表数据
                    if (mHomeWorkStatisticsBean?.data?.list!!.isNotEmpty() && mHomeWorkStatisticsBean?.data!!.list.size >= count) {
                        if (page == 0) {
                            data.clear()
                            data.addAll(mHomeWorkStatisticsBean?.data?.list?: mutableListOf())
                        } else {
                            data.addAll(mHomeWorkStatisticsBean?.data?.list?: mutableListOf())
                        }
                        page++
                        homeWorkStatisticsAdapter!!.notifyDataSetChanged()
                        homeWorkStatisticsAdapter!!.loadMoreComplete()

                    } else {
                        //最后一页
                        if (page == 0) {
                            data.clear()
                            data.addAll(mHomeWorkStatisticsBean?.data?.list?: mutableListOf())
                        } else {
                            data.addAll(mHomeWorkStatisticsBean?.data?.list?: mutableListOf())
                        }
                        homeWorkStatisticsAdapter!!.notifyDataSetChanged()
                        homeWorkStatisticsAdapter!!.loadMoreEnd()
                    }

                }
            }
        }
    }

    override fun loadLxcData(mWorkBookJson: WorkBookJson?) {
        if (mWorkBookJson != null) {
            // An empty course list shows the no-data layout and returns without asking for
            // statistics.
            if (mWorkBookJson.getData().isEmpty()) {
                //首次获取课程id后，进入无数据页面
                llNoData.visibility = View.VISIBLE   //无数据
                ll_hasData.visibility = View.GONE
                return
            } else {
                llNoData.visibility = View.GONE   //无数据
                ll_hasData.visibility = View.VISIBLE
            }

            lxcData.clear()
            for (datum in mWorkBookJson.getData()) {
                lxcData.add(PopWindowBean(datum.getLxc_id(), datum.getLxc_name()))
            }
            // The first course becomes the default selection and its name fills the course label.
            lxc_id = mWorkBookJson.getData()[0].getLxc_id()
            tv_lxc.setText(mWorkBookJson.getData()[0].getLxc_name())

            page = 0   //刚进来先获取第一页的数据
            data.clear()
            // The adapter's own list is cleared as well as data before the first page is
            // requested.
            homeWorkStatisticsAdapter!!.data.clear()
            showDialogs()
            mPresenter.load(grade_id, class_id_List[0], subject_id, lxc_id, time, sort, page, count, mhw_type)
        }
    }

    /*
    课程列表弹窗初始化
    */
    private fun getLxcPopWindow() {
        // A new popup is built on each call and anchored to the course row.
        val windowUtil = PopupWindowUtil.initPw(getContext(), R.layout.popwindow_class_layout)
        windowUtil.showAtLocation(false, ll_chose_lxc)
        popupWindowObj = windowUtil.getPopupWindowObj()
        val inflate: View = windowUtil.getLayoutView()!!
        //列表控件初始化加载
        val classRv = inflate.findViewById(R.id.class_rv) as RecyclerView
        classRv.layoutManager = LinearLayoutManager(this@HomeWorkStatisticsActivity)
        popWindowSubjectAdapter = PopWindowSubjectAdapter(this, lxcData)
        classRv.adapter = popWindowSubjectAdapter
        // Choosing a course closes the popup, stores the item's class_id as the course id and
        // reloads page 0; tv_lxc is updated later from the lxc_name in the response.
        popWindowSubjectAdapter!!.setOnItemClickListener { adapter, view, position ->
            val popWindowBean = lxcData[position]
            popupWindowObj!!.dismiss()
            page = 0
            lxc_id = popWindowBean.class_id
            showDialogs()
            mPresenter.load(grade_id, class_id_List[0], subject_id, lxc_id, time, sort, page, count, mhw_type)
        }
    }

    /**
     * Contract callback with an empty body; reloading is driven by the swipe refresh listener
     * instead.
     */
    override fun refreshData() {

    }
}
