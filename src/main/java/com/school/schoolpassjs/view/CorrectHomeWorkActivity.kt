/*
 * Lists homework-correction rows for one grade, class, subject and time, all read from saved
 * preferences in initView, which must run before onResume uses them. Each onResume and each
 * pull-to-refresh shows a loading dialog and asks the presenter to load. The presenter returns the
 * result through loadData, which flattens the nested response into the single list the adapter
 * shares. The upload button opens the upload screen, and its click is only set when the last load
 * returned data.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CorrectHomeWork1Json
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkPresenter
import com.school.schoolpassjs.widget.GradeMainDialog
import kotlinx.android.synthetic.main.activity_correct_home_work.*

class CorrectHomeWorkActivity : MvpBaseActivity<CorrectHomeWorkPresenter>(), CorrectHomeWorkContract.View, View.OnClickListener {
    var grade_id: Int = 0
    var class_id_List: ArrayList<Int> = ArrayList()
    var subject_id: Int = 0
    var time: String = ""
    var mStime: String = ""
    var mCorrectHomeWorkList: MutableList<CorrectHomeWork1Json.Type> = ArrayList()


    var mCorrectHomeWorkAdapter: CorrectHomeWorkAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work
    }

    override fun onLoadPresenter(): CorrectHomeWorkPresenter {
        return CorrectHomeWorkPresenter(this)
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The stored objects are cast to non-null types, so a missing value or one of another type
        // throws here.
        val mAssignSubject: AssignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        // time is the value sent to the presenter, and mStime is only shown in mTvTime.
        time=SpUtil.readObject(this,SpUtil.STIME) as String
        mStime=SpUtil.readObject(this,SpUtil.TIME) as String

        grade_id = mAssignSubject.grade_id
        // Only the first class id is ever used, so this list must hold at least one id, or
        // onResume throws.
        class_id_List = mAssignSubject.class_id_List as ArrayList<Int>
        subject_id = mAssignSubject.subject_id
        // The adapter keeps this same list instance, so loadData changes it in place and then
        // calls notifyDataSetChanged instead of handing over a new list.
        mCorrectHomeWorkAdapter = CorrectHomeWorkAdapter(this, mCorrectHomeWorkList)
        mRlConnect.layoutManager = LinearLayoutManager(this)
        mRlConnect.adapter = mCorrectHomeWorkAdapter
        // With isUseEmpty on, the no-data layout shows whenever the list is empty.
        mCorrectHomeWorkAdapter!!.setEmptyView(R.layout.layout_no_data, mRlConnect)
        mCorrectHomeWorkAdapter!!.isUseEmpty(true)

    }

    override fun initData() {
    }

    override fun initImmersionBar() {

        val immersionBar=ImmersionBar.with(this)
        immersionBar.barColor(R.color.theme_color)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
    }

    override fun initListener() {
        ll_upload_message.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        sw_connect.setOnRefreshListener {
            refreshData()
            //300ms后停止刷新效果
            sw_connect.postDelayed({
                sw_connect.isRefreshing = false
            }, 300)
        }
        // 设置下拉进度的主题颜色
        sw_connect.setColorSchemeResources(R.color.theme_color)

    }

    override fun loadData(homeWorkMenu2Json:CorrectHomeWork1Json?) {
        dismissDialogs()
        // Clearing first means a failed or empty load leaves no stale rows from the previous load.
        mCorrectHomeWorkList.clear()
        if (homeWorkMenu2Json == null||homeWorkMenu2Json.data == null||homeWorkMenu2Json.data.lxcList == null) {
            mCorrectHomeWorkAdapter!!.setEmptyView(R.layout.layout_no_data, mRlConnect)
            mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
            // With no data there is nothing to upload, so the upload click is removed; it stays
            // removed until data loads again.
            ll_upload_message.setOnClickListener (null)

        } else {
           ll_upload_message.setOnClickListener(this)
           if(homeWorkMenu2Json.data != null){
               for (lxcList in homeWorkMenu2Json.data.lxcList) {

                    for (pid in lxcList.pids) {

                        // Each pid adds one row carrying the lxc and pid fields, with 1 as the
                        // sixth argument, followed by its typeList entries retagged as type 2. For
                        // example, one lxc with two pids of three types each gives 8 rows.
                        mCorrectHomeWorkList.add(CorrectHomeWork1Json.Type(0, "", 0, 0, 0, 1,lxcList.lxc_id, lxcList.lxc_name, pid.pid, pid.ml_name_str, pid.ml_id))

                         for (v in pid.typeList) {
                             v.type=2
                             mCorrectHomeWorkList.add(v)

                        }
                    }
                }
            }
            mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        mTvTime.text=mStime
        showDialogs()
        // This runs again after returning from the upload screen, so the list is reloaded each
        // time.
        mPresenter.load(grade_id, class_id_List[0], subject_id, time)
    }


    override fun refreshData() {
        showDialogs()
        mPresenter.load(grade_id, class_id_List[0], subject_id, time)
    }

    override fun showToast(str: String) {
        // Posting to the UI thread lets the presenter call this from any thread.
        runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }


    fun showGradeDialog(type:Int) {
        val gDialog1 = GradeMainDialog(this, type, object :GradeMainDialog.ChoseType{
            override fun onResult(type: Int) {
                // The type chosen in the dialog goes to the presenter with the current first
                // class, and the last two arguments are fixed at 0.
                mPresenter.grade(grade_id,class_id_List[0] , subject_id, time, type, 0, 0)
            }

        })
        gDialog1.show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_upload_message -> {
                startActivity(Intent(this, CorrectHomeWorkUpLoadActivity::class.java))
            }
            R.id.ll_back -> {
                finish()
            }
        }
    }

}
