/*
 * Shows a paged ranking of students' total scores for one grade, class, subject and time, all read
 * back through SpUtil, with the class total in a header. initView restores that selection.
 * initData wires the adapter, pull-to-refresh and load-more, and each of them calls the
 * presenter's load with the shared page counter; loadData then replaces or appends rows and
 * advances page. Comment texts are fetched on every resume into commentData, which the comment
 * dialog receives, and a successful setComment reply reloads the list from page 0. choseClass
 * overwrites the first selected class and restarts the list.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.PopWindowClassAdapter
import com.school.schoolpassjs.model.adapter.ResultRankingAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CommentBean
import com.school.schoolpassjs.model.bean.CommentJson
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.PopWindowClassAndSubjectBean
import com.school.schoolpassjs.model.bean.ResultRankingBean
import com.school.schoolpassjs.model.bean.SendCommentJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.ResultRankingContract
import com.school.schoolpassjs.view.presenter.ResultRankingPresenter
import com.school.schoolpassjs.widget.Comment1Dialog
import com.school.schoolpassjs.widget.CommentDialog

import java.text.NumberFormat

import kotlinx.android.synthetic.main.activity_result_ranking.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 学业成绩总分排名
 */
class ResultRankingActivity : MvpBaseActivity<ResultRankingPresenter>(), ResultRankingContract.View {
    override fun onLoadPresenter(): ResultRankingPresenter {
        return ResultRankingPresenter(this)
    }

    var grade_id = 0
    /**
     * Only index 0 is ever read: every load and sendComment call uses class_id_List[0], and
     * choseClass overwrites that slot.
     */
    var class_id_List: ArrayList<Int> = arrayListOf()
    var subject_id = 0
    var time = ""
    var mhw_type = ""
    var mClassList: HomePageJson.Data? = null
    /**
     * Zero-based page index sent to load; it is reset to 0 for a fresh list and incremented only
     * after a full page arrives.
     */
    var page = 0
    /**
     * Page size, which also decides when paging stops: a reply with fewer than 10 rows ends
     * load-more.
     */
    val count = 10
    private var resultRankingAdapter: ResultRankingAdapter? = null
    /**
     * The same list instance the adapter was built with, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var data: MutableList<ResultRankingBean.ListBean> = ArrayList()
    private var commentData: MutableList<CommentBean> = ArrayList()
    //  成绩归档 班级popwindow
    var popupWindowObj: PopupWindow? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Each stored object must exist with the cast type, or these casts throw before the screen
        // is set up.
        val mClassAndSubject: AssignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        grade_id = mClassAndSubject.grade_id
        class_id_List = mClassAndSubject.class_id_List as ArrayList<Int>
        subject_id = mClassAndSubject.subject_id

        mhw_type = SpUtil.readObject(this, SpUtil.HW_TYPE) as String

        mClassList = SpUtil.readObject(this, SpUtil.CLASS_AND_SUBJECT) as HomePageJson.Data
        // The class label gets the gc_name of the entry whose class_id matches the first selected
        // class; if several match, the last one wins, and if none match the label keeps its layout
        // text.
        if (mClassList!!.c_g_s.isNotEmpty()) {
            for (bean in mClassList!!.c_g_s) {
                if (bean.class_id == class_id_List[0]) {
                    tv_class.text = bean.gc_name
                }
            }
        }
    }

    override fun initData() {
        ranking_rv.layoutManager = LinearLayoutManager(this
        )
        resultRankingAdapter = ResultRankingAdapter(this, data)
        ranking_rv.adapter = resultRankingAdapter

        resultRankingAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The next page is requested 200 ms after the adapter asks for more, using
                // whatever page value the last full reply left.
                ranking_rv!!.postDelayed({
                    getMPresenter().load(grade_id, class_id_List[0], subject_id, time, page, count, mhw_type)
                }, 200)
            }
        }, ranking_rv)
        // Initial request with page 0, so loadData will clear before adding.
        getMPresenter().load(grade_id, class_id_List[0], subject_id, time, page, count, mhw_type)
        refreshLayout!!.setColorSchemeResources(R.color.theme_color)
        refreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting page makes loadData replace the list instead of appending.
                page = 0
                getMPresenter().load(grade_id, class_id_List[0], subject_id, time, page, count, mhw_type)
            }
        })
        // The no-data layout appears whenever data is empty, including while choseClass waits for
        // a reply.
        resultRankingAdapter!!.setEmptyView(R.layout.layout_no_data, ranking_rv)
        resultRankingAdapter!!.isUseEmpty(true)

        resultRankingAdapter!!.setOnItemClickListener { adapter, view, position ->
            val homeworkType = SpUtil.readObject(getContext(), SpUtil.HW_TYPE) as String

            // HW_TYPE is read again on each click rather than taken from mhw_type. For type "2"
            // the row's s_g_c_id and room_id are stored and Contans.ROOMID is set before opening
            // the "1" detail screen; either screen gets the student_id and type 2.
            if (homeworkType == "2") {
                SpUtil.saveSp(this, Contans.S_G_C_ID).putString("s_g_c_id", data[position].s_g_c_id).commit()
                Contans.ROOMID =  data[position].room_id
                SpUtil.saveSp(getContext(), Contans.CROECT_TITLE).putString("room_id", data[position].room_id).commit()

                getContext().startActivity(Intent(getContext(), CorrectHomeWorkPersonageDetail1Activity::class.java)
                        .putExtra("student_id", data[position].student_id)
                        .putExtra("type", 2))
            }else{


            getContext().startActivity(Intent(getContext(), CorrectHomeWorkPersonageDetailActivity::class.java)
                    .putExtra("student_id", data[position].student_id)
                    .putExtra("type", 2))

            }
        }
    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        ll_chose_class.onClick {
            // 班级 选择
            getClassPopWindow()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_result_ranking
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init()
    }

    override fun showToast(str: String) {
        // Any message also closes the loading dialog opened in onResume.
        dismissDialogs()
        val toast = Toast.makeText(this, str, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun refreshData() {

    }

    /**
     * Called with the presenter's reply and switches to the UI thread before touching views. A
     * non-null reply always stops the refresh spinner; an error code shows its msg and marks
     * load-more as failed, so the list is left as it was.
     */
    override fun loadData(resultRankingBean: ResultRankingBean?) {
        dismissDialogs()
        runOnUiThread {
            if (resultRankingBean != null) {
                refreshLayout!!.isRefreshing = false
                if (resultRankingBean!!.error_code != 0) {
                    showToast(resultRankingBean.msg)
                    resultRankingAdapter!!.loadMoreFail()
                } else {
                    // A total of exactly 0.0 is shown as "--" instead of a number.
                    if (resultRankingBean.data.score_sum == 0.0) {
                        tv_score.text = "--"
                    } else {
                        //设置不用科学计数法，保留小数点后一位
                        val nf = NumberFormat.getInstance()
                        // With grouping off and at most one fraction digit, 1234567.86 becomes
                        // "1234567.9" and 85.0 becomes "85".
                        nf.isGroupingUsed = false
                        nf.maximumFractionDigits = 1
                        nf.maximumIntegerDigits = 20
                        tv_score.text = nf.format(resultRankingBean!!.data.score_sum).toString()
                    }


                    // With count 10, a 10-row reply is a full page: rows are added and page goes
                    // from 0 to 1. A 7-row reply is added and load-more ends, with page unchanged.
                    if (!resultRankingBean.data.list.isEmpty() && resultRankingBean.data.list.size >= count) {

                        // Page 0 means a fresh list, so old rows are dropped first; later pages
                        // append.
                        if (page == 0) {
                            data.clear()
                            data.addAll(resultRankingBean!!.data.list)
                        } else {
                            data.addAll(resultRankingBean!!.data.list)
                        }
                        resultRankingAdapter!!.notifyDataSetChanged()
                        page++
                        resultRankingAdapter!!.loadMoreComplete()
                    } else {
                        if (page == 0) {
                            data.clear()
                            data.addAll(resultRankingBean!!.data.list)
                        } else {
                            data.addAll(resultRankingBean!!.data.list)
                        }
                        resultRankingAdapter!!.notifyDataSetChanged()
                        resultRankingAdapter!!.loadMoreEnd()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds commentData from the reply, each text wrapped as an unchecked CommentBean. The list
     * is rebuilt even after an error code, once the toast has been shown.
     */
    override fun loadCommentData(commentJson: CommentJson?) {
        dismissDialogs()
        runOnUiThread {
            if (commentJson != null) {
                if (commentJson!!.error_code != 0) {
                    showToast(commentJson.msg)

                }
                commentData.clear()
                for (datum in commentJson.data) {
                    var bean = CommentBean(false, datum)
                    commentData.add(bean)
                }
            }
        }

    }

    /**
     * On success the ranking is reloaded from page 0, replacing the current rows with the server's
     * latest list.
     */
    override fun sendCommentData(sendCommentJson: SendCommentJson?) {
        if (sendCommentJson != null) {
            if (sendCommentJson!!.error_code != 0) {
                showToast(sendCommentJson.msg)
            } else {
                page = 0
                getMPresenter().load(grade_id, class_id_List[0], subject_id, time, page, count, mhw_type)
            }
        }
    }

    /**
     * Comments are refetched on each resume, but only when checkNetwork passes. The dialog shown
     * here is closed by dismissDialogs in loadCommentData.
     */
    override fun onResume() {
        super.onResume()
        if (checkNetwork(this)) {
            showDialogs()
            commentData.clear()
            getMPresenter().getCommentData()
        }
    }

    /**
     * 获取班级信息的popwindow
     */
    private fun getClassPopWindow() {
        // The popup is anchored at the class label, and its window is kept in popupWindowObj so
        // choseClass can dismiss it.
        val windowUtil = PopupWindowUtil.initPw(this, R.layout.popwindow_class_layout)
        windowUtil.showAtLocation(false, tv_class)
        popupWindowObj = windowUtil.getPopupWindowObj()
        val layoutView = windowUtil.getLayoutView()!!
        val recyclerView = layoutView.findViewById<View>(R.id.class_rv) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        var classData: MutableList<PopWindowClassAndSubjectBean> = ArrayList()
        // One popup row per c_g_s entry, carrying its class, subject and grade ids along with the
        // display names.
        for (cG in mClassList!!.c_g_s) {
            var popWindowBean = PopWindowClassAndSubjectBean(cG.class_id, cG.gc_name, cG.subject_id, cG.s_name, cG.grade_id)
            classData.add(popWindowBean)
        }
        val popWindowClassAdapter = PopWindowClassAdapter(this, classData)
        recyclerView.adapter = popWindowClassAdapter
    }

    /**
     * @param class_id  GradeClassSubject 的 class_id
     *
     * @param subject_id  GradeClassSubject 的 subject_id
     */
    fun choseClass(class_name: String, class_id: Int, subject_id: Int, subject_name: String, grade_id: Int) {
        // The old rows are cleared and redrawn before the request, so the previous class's ranking
        // is not shown while the new one loads.
        tv_class.text = class_name
        page = 0
        data.clear()
        resultRankingAdapter!!.notifyDataSetChanged()
        // The new selection is stored so that later load-more, refresh and comment calls use the
        // same class, subject and grade.
        class_id_List[0] = class_id
        this.subject_id = subject_id
        this.grade_id = grade_id
        getMPresenter().load(grade_id, class_id, subject_id, time, page, count, mhw_type)
        // This needs getClassPopWindow to have run first; otherwise popupWindowObj is still null
        // and this line throws.
        popupWindowObj!!.dismiss()
    }

    /**
     * 获取评语Dialog
     */
    fun showCommentDialog(student_id: Int) {
        // Every bean is reset to unchecked so the dialog opens with nothing selected. The dialog
        // then receives the same bean objects that loadCommentData filled.
        for (bean in commentData) {
            bean.is_check = false
        }
        val commentDialog = CommentDialog(getContext(), student_id, commentData)
        commentDialog.show()
    }

    fun showCommentDialog1(str: String) {
        val mComment1Dialog = Comment1Dialog(this, str)
        mComment1Dialog.show()

    }


    /**
     * 添加评语
     */
    fun setComment(student_id: Int, say: String) {
        // The comment is filed under the current grade, first selected class, subject and time,
        // and the reply arrives in sendCommentData.
        getMPresenter().sendComment(grade_id, class_id_List[0], subject_id, student_id, say, time)
    }


}
