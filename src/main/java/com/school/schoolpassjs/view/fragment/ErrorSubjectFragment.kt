/*
 * Shows a paged list of wrong-answer questions for one class and subject, filtered by a date
 * range, a sort order and an exercise book (lxc). initData reads the saved selection from SpUtil,
 * wires every control, builds the list adapter and fires the first mPresenter.load. Every query
 * sends the same fields: grade_id, class_id_List[0], subject_id, both date labels, sort, an lxc
 * id, page and count. The presenter answers through loadData or loadError. loadData replaces the
 * list on page 0 and appends otherwise, and it advances page only after a full page. Edit mode
 * lets the user tick questions and pass their ids to WorkErrorSummarySprintActivity.
 */
package com.school.schoolpassjs.view.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseFragment
import com.school.schoolpassjs.model.adapter.ErrorSubjectAdapter
import com.school.schoolpassjs.model.adapter.PopWindowClassAndSubjectAdapter
import com.school.schoolpassjs.model.adapter.PopWindowSubjectAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.ErrorSubjectBean
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.PopWindowBean
import com.school.schoolpassjs.model.bean.PopWindowClassAndSubjectBean
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.HomeWorkDetailActivity
import com.school.schoolpassjs.view.WorkErrorSummarySprintActivity
import com.school.schoolpassjs.view.fragment.contract.ErrorSubjectContract
import com.school.schoolpassjs.view.fragment.presenter.ErrorSubjectPresenter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_error_subject.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ErrorSubjectFragment : MvpBaseFragment<ErrorSubjectPresenter>(),
    ErrorSubjectContract.View {
    /**
     * Created in initData; every handler dereferences it with !!, so it must be set before any
     * callback runs.
     */
    var errorSubjectAdapter: ErrorSubjectAdapter? = null
    /**
     * grade_id, class_id_List and subject_id start from the saved selection, and only the
     * class-and-subject popup changes them.
     */
    var grade_id: Int = 0
    var class_id_List = arrayListOf<Int>()
    var subject_id: Int = 0
    /**
     * Starts at 0 and is overwritten from each successful response, so later pages and refreshes
     * use the book the server reported.
     */
    var lxc_id: Int = 0
    /**
     * Flipped between 0 and 1 by ll_sort and sent unchanged as the sort parameter.
     */
    var sort: Int = 0
    var time: String = ""
    /**
     * Index of the next page to request. Filter changes reset it to 0, and loadData advances it
     * only when a full page arrives.
     */
    var page: Int = 0
    /**
     * Page size. A response with fewer rows than this marks the end of the list.
     */
    val count: Int = 10
    var isEdit = false
    var popupWindowObj: PopupWindow? = null
    /**
     * The list given to errorSubjectAdapter. loadData clears it or appends to it, then notifies
     * the adapter.
     */
    var data: MutableList<ErrorSubjectBean.SubjectBean> = mutableListOf()
    /**
     * Rebuilt from lxc_list on each successful response; it backs the exercise-book popup.
     */
    var lxcData: MutableList<PopWindowBean> = mutableListOf()
    var mClassList: HomePageJson.Data? = null
    private var popWindowSubjectAdapter: PopWindowSubjectAdapter? = null
    @SuppressLint("SimpleDateFormat")
    val df: DateFormat = SimpleDateFormat("yyyy-MM-dd")


    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_error_subject
    }

    override fun initData() {
        mBarHeight.height = statusBarHeight

        // Each `as` cast throws if the stored object is missing or has another type, so these
        // SpUtil entries must be saved before this fragment starts.
        val mClassAndSubject =
            SpUtil.readObject(activity!!, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(activity!!, SpUtil.TIME) as String
        grade_id = mClassAndSubject.grade_id
        // Queries use only the first id. The list must not be empty, or the lookup below and every
        // load throw an index error.
        class_id_List = mClassAndSubject.class_id_List as ArrayList<Int>
        subject_id = mClassAndSubject.subject_id
        mClassList =
            SpUtil.readObject(activity!!, SpUtil.CLASS_AND_SUBJECT) as HomePageJson.Data

        // Labelled with the entry the queries use, the class chosen on the home tab.
        mClassList!!.c_g_s.firstOrNull { it.class_id == class_id_List[0] && it.subject_id == subject_id }?.let {
            tv_subjectNameE.text = it.s_name
            tv_classNameE.text = it.gc_name
        }
        // Opens the popup that picks another class-and-subject pair and reloads.
        ll_class_subject.onClick {
            //班级科目选择
            getClassAndSubjectPopWindow()
        }


        //开始时间选择
        tv_startDate.text = getToday()
        ll_startDate.onClick { PickStartDateClick(this@ErrorSubjectFragment).invoke(it!!) }

        //结束时间选择
        tv_endDate.text = getToday()
        ll_endDate.onClick { PickEndDateClick(this@ErrorSubjectFragment).invoke(it!!) }


        //降序升序
        ll_sort.onClick {
            // Resetting page makes loadData replace the list instead of appending. Example: sort 0
            // becomes 1, and pressing again makes it 0.
            page = 0
            sort = if (sort == 0) {
                1
            } else {
                0
            }
            // Shows the loading dialog; loadData or loadError dismisses it.
            showDialogs()
            mPresenter.load(
                grade_id,
                class_id_List[0],
                subject_id,
                tv_startDate.text.toString(),
                tv_endDate.text.toString(),
                sort,
                lxc_id,
                page,
                count
            )
        }
        //筛选
        ll_chose_class.onClick {
            //显示练习册选择
            getLxcPopWindow()
        }

        ll_show.visibility = View.VISIBLE
        ll_edit.visibility = View.GONE
        //编辑
        ll_show.onClick {
            // Edit mode is only entered when rows exist; otherwise a toast shows and nothing
            // changes.
            if (errorSubjectAdapter!!.data.isEmpty()) {
                Toast.makeText(requireActivity(), "暂无错题", Toast.LENGTH_SHORT).show()
                return@onClick
            } else {
                //切换模式
                isEdit = !isEdit
                if (isEdit) {
                    ll_show.visibility = View.GONE
                    ll_edit.visibility = View.VISIBLE
                } else {
                    ll_show.visibility = View.VISIBLE
                    ll_edit.visibility = View.GONE
                }

                // The adapter reads isEdit when it binds rows, so the full refresh redraws every
                // row in the new mode.
                errorSubjectAdapter!!.isEdit = isEdit
                errorSubjectAdapter!!.notifyDataSetChanged()
            }
        }

        //取消
        tv_cancel.onClick {
            isEdit = false
            errorSubjectAdapter!!.isEdit = isEdit
            errorSubjectAdapter!!.notifyDataSetChanged()
            ll_show.visibility = View.VISIBLE
            ll_edit.visibility = View.GONE
        }

        //确定
        tv_ok.onClick {
            // Joins the other_id of ticked rows. For example, ticked ids 5 and 9 give "5,9,".
            val sb = StringBuffer()
            errorSubjectAdapter!!.data.forEach {
                if (it.is_check) {
                    sb.append(it.other_id.toString() + ",")
                }
            }
            // Nothing ticked: a toast shows, and the fragment stays in edit mode.
            if (sb.isEmpty()) {
                Toast.makeText(requireActivity(), "请选择题目", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Leaves edit mode before navigating; the is_check flags on the items are left as they
            // are.
            isEdit = false
            errorSubjectAdapter!!.isEdit = isEdit
            errorSubjectAdapter!!.notifyDataSetChanged()
            ll_show.visibility = View.VISIBLE
            ll_edit.visibility = View.GONE
            // Drops the trailing comma, so "5,9," becomes "5,9". The substring below spans the
            // whole buffer.
            sb.replace(sb.length - 1, sb.length, "")
            startActivity(
                Intent(
                    activity!!,
                    WorkErrorSummarySprintActivity::class.java
                ).putExtra(
                    "checkbox", sb.toString().substring(
                        0,
                        sb.length
                    )
                )
            )
        }

        //全选
        tv_quanxuan.onClick {
            if (isEdit) {
                // The label text holds the select-all state: "全选" ticks every row, and "取消全选"
                // clears them.
                if (tv_quanxuan!!.text.toString() == "全选") {
                    tv_quanxuan!!.text = "取消全选"
                    errorSubjectAdapter!!.data.forEach {
                        it.is_check = true
                    }
                } else if (tv_quanxuan!!.text.toString() == "取消全选") {
                    tv_quanxuan!!.text = "全选"
                    errorSubjectAdapter!!.data.forEach {
                        it.is_check = false
                    }
                }
                errorSubjectAdapter!!.notifyDataSetChanged()
            }
        }

        subject_rv.layoutManager = LinearLayoutManager(activity)
        errorSubjectAdapter = ErrorSubjectAdapter(activity!!, data)
        subject_rv.adapter = errorSubjectAdapter
        // Opens the question detail with the row's other_id and state 2.
        errorSubjectAdapter!!.setOnItemClickListener { _, _, position ->
            //跳转到题目详情
            startActivity(
                Intent(
                    context,
                    HomeWorkDetailActivity::class.java
                ).putExtra("id", errorSubjectAdapter!!.data[position].other_id).putExtra("state", 2)
            )
        }
        // Shows the no-data layout whenever the adapter's list is empty.
        errorSubjectAdapter!!.setEmptyView(R.layout.layout_no_data, subject_rv)
        errorSubjectAdapter!!.isUseEmpty(true)
        // Load-more reuses the current filters and the page value that loadData advanced after the
        // last full page.
        errorSubjectAdapter!!.setOnLoadMoreListener({
            mPresenter.load(
                grade_id,
                class_id_List[0],
                subject_id,
                tv_startDate.text.toString(),
                tv_endDate.text.toString(),
                sort,
                lxc_id,
                page,
                count
            )
        }, subject_rv)


        refreshLayout_subject.setColorSchemeResources(R.color.theme_color)
        refreshLayout_subject.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                showDialogs()
                // Pull-to-refresh restarts from page 0, so loadData replaces the list.
                page = 0
                mPresenter.load(
                    grade_id,
                    class_id_List[0],
                    subject_id,
                    tv_startDate.text.toString(),
                    tv_endDate.text.toString(),
                    sort,
                    lxc_id,
                    page,
                    count
                )
            }

        })
        showDialogs()

        // First query, using today as both the start and end date.
        mPresenter.load(
            grade_id, class_id_List[0],
            subject_id, tv_startDate.text.toString(),
            tv_endDate.text.toString(), sort, lxc_id,
            page, count
        )
    }

    override fun initListener() {

    }

    override fun onLoadPresenter(): ErrorSubjectPresenter {
        // The presenter is built with the host activity.
        return ErrorSubjectPresenter(activity)
    }

    override fun showToast(str: String) {
        Toast.makeText(requireActivity(), str, Toast.LENGTH_SHORT).show()
    }

    override fun loadError() {
        // Stops the loading dialog and the refresh spinner; the list data is not touched.
        dismissDialogs()
        refreshLayout_subject.isRefreshing = false
    }

    override fun loadData(errorSubjectBean: ErrorSubjectBean?) {

        // The dialog is dismissed before the switch to the UI thread. The list and view updates
        // run inside runOnUiThread, whichever thread the presenter calls from.
        dismissDialogs()
        requireActivity().runOnUiThread {
            run {
                // On a null response, nothing below runs.
                errorSubjectBean ?: return@run
                refreshLayout_subject.isRefreshing = false
                // A nonzero error_code shows the server message and marks load-more as failed, so
                // the adapter can retry the same page.
                if (errorSubjectBean.error_code != 0) {
                    showToast(errorSubjectBean.msg)
                    errorSubjectAdapter!!.loadMoreFail()
                    return@run
                } else {
                    // The book label falls back in three steps: the placeholder text, then the
                    // first book in lxc_list, then error_ti_list.lxc_name when present.
                    lxcData.clear()
                    tv_lxc.text = "暂无练习册数据"
                    for (datum in 0 until errorSubjectBean.data.lxc_list.size) {
                        lxcData.add(
                            PopWindowBean(
                                errorSubjectBean.data.lxc_list[datum].lxc_id,
                                errorSubjectBean.data.lxc_list[datum].lxc_name
                            )
                        )
                    }
                    if (lxcData.size > 0) {
                        tv_lxc.text = lxcData[0].class_name
                    }
                    // Shows the total question count from ti_sum, not the number of rows loaded.
                    tv_subjectCount.text = errorSubjectBean.data.error_ti_list?.ti_sum.toString()
                    if (errorSubjectBean.data.error_ti_list?.lxc_name != null) {
                        tv_lxc.text = errorSubjectBean.data.error_ti_list?.lxc_name
                    }

                    // The !! throws if the response has no error_ti_list.
                    lxc_id = errorSubjectBean.data.error_ti_list?.lxc_id!!


                    if (errorSubjectBean.data.error_ti_list.list != null) {
                        // Full page check with count 10. A page of 10 rows advances page and keeps
                        // load-more open. A page of 7 rows leaves page unchanged and calls
                        // loadMoreEnd.
                        if (errorSubjectBean.data.error_ti_list.list.isNotEmpty() && errorSubjectBean.data.error_ti_list.list.size >= count) {
                            // Page 0 means a fresh query, so old rows are replaced.
                            if (page == 0) {
                                data.clear()
                                data.addAll(errorSubjectBean.data.error_ti_list.list)
                            } else {
                                data.addAll(errorSubjectBean.data.error_ti_list.list)
                            }
                            page++
                            errorSubjectAdapter!!.notifyDataSetChanged()
                            errorSubjectAdapter!!.loadMoreComplete()
                        } else {
                            if (page == 0) {
                                data.clear()
                                data.addAll(errorSubjectBean.data.error_ti_list.list)
                            } else {
                                data.addAll(errorSubjectBean.data.error_ti_list.list)
                            }

                            errorSubjectAdapter!!.notifyDataSetChanged()
                            errorSubjectAdapter!!.loadMoreEnd()
                        }
                    } else {
                        // A null list on page 0 only redraws whatever data already holds.
                        if (page == 0) {
                            errorSubjectAdapter!!.notifyDataSetChanged()
                        }
                    }

                }

            }
        }


    }

    /**
     * Today in yyyy-MM-dd form, the same format sent as the date filter.
     */
    private fun getToday(): String {
        return format(Date())
    }

    @SuppressLint("SimpleDateFormat")
    private fun format(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    //筛选
    private fun getLxcPopWindow() {
        val windowUtil =
            PopupWindowUtil.initPw(activity!!, R.layout.popwindow_class_layout)
        windowUtil.showAtLocation(false, ll_chose_class)
        popupWindowObj = windowUtil.getPopupWindowObj()
        val distributionView = windowUtil.getLayoutView()
        val recyclerView = distributionView!!.findViewById<RecyclerView>(R.id.class_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)


        popWindowSubjectAdapter =
            PopWindowSubjectAdapter(activity!!, lxcData)
        recyclerView.adapter = popWindowSubjectAdapter
        // PopWindowBean was built with lxc_id first, so bean.class_id here is the chosen book's
        // id.
        popWindowSubjectAdapter!!.setOnItemClickListener { _, _, position ->
            val bean = lxcData[position]
            popupWindowObj!!.dismiss()
            //刷新查询
            page = 0
            // The rows are cleared right away and no loading dialog is shown. The lxc_id field is
            // not set here, so it takes the book id from the next response.
            data.clear()
            errorSubjectAdapter!!.data.clear()
            mPresenter.load(
                grade_id,
                class_id_List[0],
                subject_id,
                tv_startDate.text.toString(),
                tv_endDate.text.toString(),
                sort,
                bean.class_id,
                page,
                count
            )
        }

    }

    //班级科目
    private fun getClassAndSubjectPopWindow() {
        val windowUtil =
            PopupWindowUtil.initPw(
                activity!!,
                R.layout.popwindow_class_subject_layout,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        windowUtil.showAtLocation(false, ll_class_subject)
        popupWindowObj = windowUtil.getPopupWindowObj()
        val distributionView = windowUtil.getLayoutView()
        val recyclerView = distributionView!!.findViewById<RecyclerView>(R.id.class_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)

        val classData: MutableList<PopWindowClassAndSubjectBean> = mutableListOf()
        for (datum in mClassList!!.c_g_s) {
            classData.add(
                PopWindowClassAndSubjectBean(
                    datum.class_id,
                    datum.gc_name,
                    datum.subject_id,
                    datum.s_name,
                    datum.grade_id
                )
            )
        }

        val popWindowClassAdapter =
            PopWindowClassAndSubjectAdapter(activity!!, classData)
        recyclerView.adapter = popWindowClassAdapter
        popWindowClassAdapter.setOnItemClickListener { _, _, position ->
            val bean = popWindowClassAdapter.data[position] as PopWindowClassAndSubjectBean
            tv_classNameE.text = bean.class_name
            tv_subjectNameE.text = bean.subject_name

            // Only the first slot is overwritten, because queries read only class_id_List[0].
            class_id_List[0] = bean.class_id
            subject_id = bean.subject_id
            grade_id = bean.grade_id
            popupWindowObj!!.dismiss()

            //刷新查询
            page = 0
            data.clear()
            errorSubjectAdapter!!.data.clear()
            // Sends the lxc_id left from the previous response along with the new class and
            // subject.
            mPresenter.load(
                grade_id,
                class_id_List[0],
                subject_id,
                tv_startDate.text.toString(),
                tv_endDate.text.toString(),
                sort,
                lxc_id,
                page,
                count
            )
        }

    }
}
