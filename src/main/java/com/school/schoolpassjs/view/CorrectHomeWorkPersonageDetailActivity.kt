/*
 * Shows one student's homework answers for correction and lets the teacher step between students
 * and switch workbooks. initView reads grade, class and subject from SpUtil and the student and
 * type from the intent. initData asks the presenter for the workbook list. loadWorkBookList then
 * picks a workbook and requests the student's answers, which loadData flattens into typed rows for
 * the adapter. Every load call passes the same grade_id, first class id, subject_id, time,
 * student_id, mWorkBookId and type, so changing any of these fields changes what later reloads
 * fetch.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkPersonageDetailAdapter
import com.school.schoolpassjs.model.adapter.WorkBookAdapter2
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfo1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoBean
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson
import com.school.schoolpassjs.model.bean.WorkBookJson
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkPersonageContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkPersonagePresenter

import java.io.File

import kotlinx.android.synthetic.main.activity_correct_home_work_personage_detail.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class CorrectHomeWorkPersonageDetailActivity : MvpBaseActivity<CorrectHomeWorkPersonagePresenter>(), CorrectHomeWorkPersonageContract.View, View.OnClickListener {

    var mId: Int = 0
    var grade_id: Int = 0
    var mCorrectHomeWorkAdapter: CorrectHomeWorkPersonageDetailAdapter? = null
    /**
     * Assigned only when loadData receives non-null data. The previous and next handlers check
     * isInitialized before reading the neighbour student ids from it.
     */
    lateinit var mJson: CorrectHomeWorkInfoJson
    var student_id: Int = 0
    var subject_id: Int = 0
    /**
     * Read once from the intent and passed unchanged to every load request.
     */
    var type = 0
    var class_id_List: ArrayList<Int> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_personage_detail
    }

    override fun onLoadPresenter(): CorrectHomeWorkPersonagePresenter {
        return CorrectHomeWorkPersonagePresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true)
                .init()
    }
    var time = ""

    override fun initView(savedInstanceState: Bundle?) {
        // These unchecked casts throw if nothing, or an object of another type, is stored under
        // these keys.
        val classAndSubjectBean = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        grade_id = classAndSubjectBean.grade_id

        // Only element 0 is ever used by the requests, so an empty list makes initData throw.
        class_id_List = classAndSubjectBean.class_id_List as ArrayList<Int>
        subject_id = classAndSubjectBean.subject_id
        student_id = intent.getIntExtra("student_id",0)
        type = intent.getIntExtra("type",0)
        // The adapter keeps this same list instance, so later code clears and refills it in place
        // and then calls notifyDataSetChanged instead of replacing it.
        mCorrectHomeWorkAdapter = CorrectHomeWorkPersonageDetailAdapter(this, mCorrectHomeWorkList, 0)
        mRlConnect.layoutManager = LinearLayoutManager(context)
        mRlConnect.adapter = mCorrectHomeWorkAdapter


    }

    override fun initData() {
        mPresenter.getWorkBookList(grade_id, class_id_List.get(0), subject_id, time)

    }

    override fun onResume() {
        super.onResume()
        // isFirst stays true until loadWorkBookList has chosen the first workbook, so a resume
        // before then does not request data with mWorkBookId still 0.
        if (!isFirst){
            mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
        }
    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        tv_back.onClick {
            if (!::mJson.isInitialized) return@onClick


            // A shang_id of 0 means there is no previous student, so nothing is loaded and a toast
            // says this is the first student.
            if (mJson.data.student.shang_id != 0){
                student_id = mJson.data.student.shang_id
                mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
            }else{
                toast("当前是第一个学生")
            }

        }
        tv_next.onClick {
            if (!::mJson.isInitialized) return@onClick
            // student_id is overwritten before the check, so it holds 0 if the activity finishes
            // here.
            student_id = mJson.data.student.xia_id
            // No next student left: correcting is done
            if (student_id == 0){
                finish()
            }else{
                mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
            }
        }

        ll_top.onClick {
            getJszyTeacherBjDatas()
        }
        mTvCard.onClick {
            context.startActivity(Intent(context, AnswerSheetActivity::class.java).putExtra("id", student_id))
        }
        // The spinner is hidden after a fixed 300 ms, whether or not the reload has returned.
        sw_connect.setOnRefreshListener {
            refreshData()
            sw_connect.postDelayed({
                sw_connect.isRefreshing = false
            }, 300)
        }
        sw_connect.setColorSchemeResources(R.color.theme_color)
    }

    var mCorrectHomeWorkList: MutableList<CorrectHomeWorkInfoBean> = mutableListOf()


    /**
     * Clearing and notifying first removes the old student's rows even if the response is null.
     * Row types are 1 for a section header, 2 for a question group with its id and error rate, 3
     * for all objective answers of a group in one row, and 4 for each subjective answer. For
     * example, one objective group plus two subjective groups with two answers each gives 3 + 7 =
     * 10 rows.
     */
    override fun loadData(homeWorkMenu2Json: CorrectHomeWorkInfoJson?) {
        dismissDialogs()
        mCorrectHomeWorkList.clear()
        mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
        if (homeWorkMenu2Json != null) {
            when {
                homeWorkMenu2Json.data != null -> {
                    mJson = homeWorkMenu2Json
                    if (homeWorkMenu2Json.data.`object`.size > 0){
                        mCorrectHomeWorkList.add(CorrectHomeWorkInfoBean(1,"客观题"))
                    }

                    for (objective in homeWorkMenu2Json.data.`object`) {
                        mCorrectHomeWorkList.add(CorrectHomeWorkInfoBean(2, objective.ml_name,objective.ml_id.toString(),objective.error_rate.toString()))

                        mCorrectHomeWorkList.add(CorrectHomeWorkInfoBean(3, objective.ml_name, objective.arr.toMutableList()))
                    }
                    if (homeWorkMenu2Json.data.subject.size > 0){
                        mCorrectHomeWorkList.add(CorrectHomeWorkInfoBean(1,"主观题"))
                    }
                    for (subjective in homeWorkMenu2Json.data.subject) {
                        // Subjective groups have no error rate, so an empty string is passed in
                        // that slot.
                        mCorrectHomeWorkList.add(CorrectHomeWorkInfoBean(2, subjective.ml_name,subjective.ml_id.toString(),""))
                        for (data3 in subjective.arr) {
                            mCorrectHomeWorkList.add(CorrectHomeWorkInfoBean(subjective.ml_name, 4, data3))
                        }

                    }
                    tv_name.text = homeWorkMenu2Json.data.student.student_name
                    // A xia_id of 0 marks the last student. The next button then shows the
                    // completion text, and pressing it finishes the activity.
                    if (mJson.data.student.xia_id == 0){
                        tv_next.text = "批改完成"
                    }
                    mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun loadData1(body: CorrectHomeWorkInfo1Json?) {
        TODO("Not yet implemented")
    }

    var isFirst = true


    var mWorkBookId = 0
    var mWorkBookList: MutableList<WorkBookJson.Data> = mutableListOf()
    /**
     * New entries are appended to mWorkBookList, which the workbook popup also reads.
     */
    override fun loadWorkBookList(mHomeWorkMenu2Json: WorkBookJson?) {
        if (mHomeWorkMenu2Json != null) {
            if (mHomeWorkMenu2Json.data.size > 0) {

                mWorkBookList.addAll(mHomeWorkMenu2Json.data)

                // The loading dialog is dismissed later by loadData or showToast.
                showDialogs()
                // The first response selects workbook 0 and clears isFirst. Later responses reload
                // with the workbook already chosen.
                if (mWorkBookId == 0){
                    isFirst = false
                    tv_top_title.text = mWorkBookList.get(0).lxc_name
                    mWorkBookId = mWorkBookList.get(0).lxc_id
                    mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
                }else{
                    mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
                }

            }
        }
    }
    /**
     * Reloads the current student and workbook with unchanged parameters.
     */
    override fun refreshData() {
        mCorrectHomeWorkList.clear()
        mCorrectHomeWorkAdapter?.notifyDataSetChanged()
        mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
    }
    /**
     * The work runs on the UI thread, so this can be called from any thread. It also hides the
     * loading dialog, so a failed request does not leave it showing.
     */
    override fun showToast(str: String) {
        runOnUiThread {
            dismissDialogs()
            toast(str)
        }

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mTvConfirm -> {
                startActivity(Intent(this, CorrectHomeWorkUpLoadActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and the result code must be 66. The returned path and id extras
        // are used to upload that picture for that question.
        if (requestCode == 66 && resultCode == 66){
            if (data != null) {
                val picPath = data.getStringExtra("path")
                val questionId = data.getStringExtra("id")
                mPresenter.upLoadPic(File(picPath),questionId)
            }
        }
    }
    /**
     * Opens the question check screen with the given question id and the student currently shown.
     */
    fun goCheckoutQuestion(id:Int){
        context.startActivity(Intent(context, CorrectHomeWorkCheckoutQuestionActivity::class.java).putExtra("id", id).putExtra("student_id", student_id))
    }
    /**
     * Shows a popup listing mWorkBookList, anchored at ll_top. Choosing an entry dismisses the
     * popup, updates the title and mWorkBookId, and reloads the current student under that
     * workbook.
     */
    private fun getJszyTeacherBjDatas() {
        val windowUtil = PopupWindowUtil.initPw(this, R.layout.dialog_subject_layout4)
        windowUtil.showAtLocation(false, ll_top)
        val objectPw = windowUtil.getPopupWindowObj()
        val layoutView = windowUtil.getLayoutView()
        val ryl = layoutView!!.findViewById<RecyclerView>(R.id.mRlConnect)
        ryl.layoutManager = LinearLayoutManager(this)
        val subJectAdapter = WorkBookAdapter2(this, mWorkBookList)
        ryl.adapter = subJectAdapter
        subJectAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            objectPw!!.dismiss()
            tv_top_title.text = mWorkBookList.get(position).lxc_name
            mWorkBookId = mWorkBookList.get(position).lxc_id
            mPresenter.load(grade_id, class_id_List.get(0), subject_id, time,student_id,mWorkBookId,type)
        }
    }
}
