/*
 * Shows one student's corrected homework as a flat list of rows in a RecyclerView, and lets the
 * teacher step to the previous or next student. initView reads the class id and time from SpUtil,
 * reads the student and type from the intent, and binds the adapter to mCorrectHomeWorkList.
 * onResume, pull-to-refresh and the previous/next buttons all call the presenter's
 * getStuCompletion with these four values. The presenter answers through loadData1, which rebuilds
 * the list in place and stores mJson, whose shang_id and xia_id drive the navigation buttons.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkPersonageDetailAdapter
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfo1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoBean
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson
import com.school.schoolpassjs.model.bean.WorkBookJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkPersonageContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkPersonagePresenter

import android.content.Intent

import kotlinx.android.synthetic.main.activity_correct_home_work_personage_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkPersonageDetail1Activity : MvpBaseActivity<CorrectHomeWorkPersonagePresenter>(),CorrectHomeWorkPersonageContract.View {

    override fun onLoadPresenter(): CorrectHomeWorkPersonagePresenter {
        return CorrectHomeWorkPersonagePresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
        }.init()
    }
    /**
     * These four fields are passed to every getStuCompletion call, so they must be set in initView
     * before onResume first runs.
     */
    private var s_g_c_id=""
    private var  time =""
    private var student_id=0
    private var  type=0
    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to "1" when no class id has been saved.
        s_g_c_id = SpUtil.upSp(getContext(), Contans.S_G_C_ID).getString("s_g_c_id", "1")!!
        // The stored time is cast to String here and turned into an Int at each request, so it
        // must hold an integer string.
        time=SpUtil.readObject(this, SpUtil.STIME) as String

        // Starts as the student chosen on the previous screen and is later replaced by shang_id or
        // xia_id as the teacher moves between students.
        student_id=intent.getIntExtra("student_id",0)
        type=intent.getIntExtra("type",0)

        tv_top_down.visibility=View.GONE
        tv_top_title.text=SpUtil.upSp(this, Contans.CROECT_TITLE).getString("title", "")
        // The adapter holds this same list instance, so loadData1 has to clear and refill it
        // rather than assign a new list.
        mCorrectHomeWorkAdapter = CorrectHomeWorkPersonageDetailAdapter(this, mCorrectHomeWorkList,1)
        mRlConnect.layoutManager = LinearLayoutManager(getContext())
        mRlConnect.adapter = mCorrectHomeWorkAdapter
    }
    private var mCorrectHomeWorkList = mutableListOf<CorrectHomeWorkInfoBean>();
    private var mCorrectHomeWorkAdapter:CorrectHomeWorkPersonageDetailAdapter? = null//作业批改

    override fun initData() {
    }
    override fun onResume() {
        super.onResume()
        // Reloading on every resume also covers the first load, since initData is empty, and
        // refreshes the data after returning from the question screen.
        mPresenter.getStuCompletion(s_g_c_id,time.toInt(),student_id,type)

    }
     /**
      * Set only when a response with non-null data arrives; both navigation buttons check
      * isInitialized so taps before the first load do nothing.
      */
     lateinit var  mJson: CorrectHomeWorkInfo1Json
    override fun initListener() {

        ll_back.onClick {
            finish()
        }
//        学生详情 上学生按钮
        tv_back.onClick{
            if (!::mJson.isInitialized) return@onClick
            // A shang_id of 0 means there is no previous student, so a toast says this is the
            // first student.
            if (mJson.data.student.shang_id!=0){
                student_id=mJson.data.student.shang_id
                mPresenter.getStuCompletion(s_g_c_id,time.toInt(),student_id,type)

            }else{
                Toast.makeText(this@CorrectHomeWorkPersonageDetail1Activity, "当前是第一个学生", Toast.LENGTH_SHORT).show()
            }

        }
        //学生上下学生
        tv_next.onClick{
            if (!::mJson.isInitialized) return@onClick
            // student_id is overwritten before the check; a xia_id of 0 means the last student is
            // done and the screen closes.
            student_id=mJson.data.student.xia_id
            if (student_id==0){
                finish()
            }else{
                mPresenter.getStuCompletion(s_g_c_id,time.toInt(),student_id,type)
            }


        }
        sw_connect.setOnRefreshListener {
            refreshData()
            // The spinner is hidden after a fixed 300 ms, whether or not the response has arrived.
            sw_connect.postDelayed({
                sw_connect.isRefreshing = false
            }, 300)
        }
        sw_connect.setColorSchemeResources(R.color.theme_color)

    }
    override fun refreshData() {
        mPresenter.getStuCompletion(s_g_c_id,time.toInt(),student_id,type)
    }

    override fun getLayoutId() = R.layout.activity_correct_home_work_personage_detail

    override fun showToast(str: String) {
        runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Not used here; this screen's data arrives through loadData1.
     */
    override fun loadData(mHomeWorkMenu2Json: CorrectHomeWorkInfoJson?) {

    }
    /**
     * Flattens the response into typed rows. For example, 2 objective types of 3 items each plus 1
     * subjective type with 2 answers give 9 rows: header(1), type(2), grid(3), type(2), grid(3),
     * header(1), type(2), then two answer rows(4).
     */
    override fun loadData1(body: CorrectHomeWorkInfo1Json?) {
        dismissDialogs()
        // The list is cleared and shown empty before the null check, so a response without data
        // leaves an empty screen while mJson keeps its last value.
        mCorrectHomeWorkList.clear()
        mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
        if (body!!.data != null) {
            mJson=body

            if (body.data.`object`.isNotEmpty()){
                var mCorrectHomeWorkInfoBean = CorrectHomeWorkInfoBean(
                        1,
                        "客观题"
                )
                mCorrectHomeWorkList.add(mCorrectHomeWorkInfoBean)
            }

            // Each objective type adds a kind-2 row carrying its error_rate, then a single kind-3
            // row that holds all of its items together.
            for (i in 0 until body.data.`object`.size) {
                var mCorrectHomeWorkInfoBean = CorrectHomeWorkInfoBean(
                        2,
                        body.data.`object`[i].type_name,
                        body.data.`object`[i].type_id.toString(),
                        body.data.`object`[i].error_rate.toString()
                )
                mCorrectHomeWorkList.add(mCorrectHomeWorkInfoBean)
                var mItem = mutableListOf<CorrectHomeWorkInfoJson.Arr>()
                for (j in 0 until body.data.`object`[i].list.size) {
                    mItem.add(
                            CorrectHomeWorkInfoJson.Arr(
                                    body.data.`object`[i].list[j].status,
                                    body.data.`object`[i].list[j].id.toInt(),
                                    body.data.`object`[i].list[j].rank.toString(),
                                    body.data.`object`[i].list[j].dtjl_id
                            )
                    )
                }
                var mCorrectHomeWorkInfoBean1 = CorrectHomeWorkInfoBean(
                        3,
                        body.data.`object`[i].type_name,
                        mItem
                )
                mCorrectHomeWorkList.add(mCorrectHomeWorkInfoBean1)
            }
            if (body.data.subject.isNotEmpty()){
                var mCorrectHomeWorkInfoBean = CorrectHomeWorkInfoBean(
                    1,
                    "主观题"
                )
                mCorrectHomeWorkList.add(mCorrectHomeWorkInfoBean)
            }
            // Subjective types pass an empty error rate, and each answer gets its own kind-4 row;
            // this constructor takes type_name before the kind.
            for (i in 0 until body.data.subject.size) {
                var mCorrectHomeWorkInfoBean = CorrectHomeWorkInfoBean(
                        2,
                        body.data.subject[i].type_name,
                        body.data.subject[i].type_id.toString(),
                        ""
                )
                mCorrectHomeWorkList.add(mCorrectHomeWorkInfoBean)

                for (j in 0 until body.data.subject[i].list.size) {
                    var mItem = CorrectHomeWorkInfoJson.ArrX(
                            body.data.subject[i].list[j].answer_img,
                            body.data.subject[i].list[j].dtjl_id,
                        if (TextUtils.isEmpty(body.data.subject[i].list[j].get_score)) "0" else body.data.subject[i].list[j].get_score,
                            0,
                            "",
                            body.data.subject[i].list[j].score,
                            body.data.subject[i].list[j].answer,
                            "",
                            0,
                            "",
                            "",
                            body.data.subject[i].list[j].title,
                            0,
                            body.data.subject[i].list[j].rank.toString()
                    )
                    var mCorrectHomeWorkInfoBean1 = CorrectHomeWorkInfoBean(
                            body.data.subject[i].type_name,
                            4,
                            mItem
                    )
                    mCorrectHomeWorkList.add(mCorrectHomeWorkInfoBean1)
                }
            }
            tv_name.text = body.data.student.student_name
            // With no next student, the next button's label reads "批改完成" (correction complete),
            // and tapping it closes the screen through the xia_id check.
            if (mJson.data.student.xia_id==0){
                tv_next.text="批改完成"
            }


            // One notify after all rows are added refreshes the whole list at once.
            mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
        }
    }
    //查看题目
    fun goCheckoutQuestion(id: Int) {
        // Passes the current student_id, so the question screen follows whichever student the
        // teacher has navigated to.
        getContext().startActivity(
            Intent(
                getContext(),
                CorrectHomeWorkCheckoutQuestion1Activity::class.java
            ).putExtra("id",id).putExtra("student_id",student_id)
        )
    }
    override fun loadWorkBookList(mHomeWorkMenu2Json: WorkBookJson?) {

    }



}
