/*
 * Shows one homework-correction session as a list and lets the user move on to uploading it. It
 * reads the saved assignment, time values and the s_g_c_id extra, and on every resume or
 * swipe-refresh it sends subject_id, s_g_c_id and stime to the presenter. The presenter answers
 * through loadData, which refills mCorrectHomeWorkList, the list the adapter shows, and saves
 * room_id and title for later screens. The upload button works only after data has loaded, and it
 * hands s_g_c_id on through SpUtil.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWork1Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CorrectGomeWork2Jsion
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWork1Contract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWork1Presenter
import com.school.schoolpassjs.widget.GradeMainDialog
import kotlinx.android.synthetic.main.activity_correct_home_work.*

class CorrectHomeWork1Activity : MvpBaseActivity<CorrectHomeWork1Presenter>(), CorrectHomeWork1Contract.View, View.OnClickListener {
    var grade_id: Int = 0;
    var class_id_List: ArrayList<Int> = ArrayList()
    var subject_id: Int = 0
    var s_g_c_id: String = ""
    var time: String = ""
    var mStime: String = ""
    override fun initView(savedInstanceState: Bundle?) {
        // Each cast throws if nothing of that type was saved under the key. Note that time is read
        // from STIME and mStime from TIME.
        var mAssignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        mStime = SpUtil.readObject(this, SpUtil.TIME) as String
        s_g_c_id=intent.getStringExtra("s_g_c_id")
        grade_id = mAssignSubject.grade_id
        class_id_List = mAssignSubject.class_id_List as ArrayList<Int>
        subject_id = mAssignSubject.subject_id

        // The adapter keeps the same list object that loadData clears and refills, so
        // notifyDataSetChanged is enough to show new rows.
        mCorrectHomeWorkAdapter = CorrectHomeWork1Adapter(this, mCorrectHomeWorkList)
        mRlConnect.setLayoutManager(LinearLayoutManager(this))
        mRlConnect.setAdapter(mCorrectHomeWorkAdapter)
        mCorrectHomeWorkAdapter!!.setEmptyView(
                R.layout.layout_no_data,
                mRlConnect
        )
        // While the list is empty, the adapter shows the no-data layout instead of rows.
        mCorrectHomeWorkAdapter!!.isUseEmpty(true)
    }

    override fun initData() {

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init()
    }

    override fun initListener() {
        ll_upload_message.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        // The spinner is hidden after 300 ms whether or not the request has finished. The progress
        // dialog from refreshData covers the real wait.
        sw_connect.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshData()
                sw_connect.postDelayed(
                        Runnable { sw_connect.isRefreshing = false }, 300)
            }
        })
        sw_connect.setColorSchemeResources(R.color.theme_color)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work
    }

    override fun onLoadPresenter(): CorrectHomeWork1Presenter {
        return CorrectHomeWork1Presenter(this)
    }

    var mCorrectGomeWork2Jsion: CorrectGomeWork2Jsion? = null
    // Closes the dialog opened by onResume or refreshData before the list is rebuilt.
    override fun loadData(homeWorkMenu2Json: CorrectGomeWork2Jsion?) {
        dismissDialogs()
        mCorrectHomeWorkList.clear()
        // When data and typeList are both present, the list becomes data followed by every
        // typeList entry. For example, three types give four rows, with the data row first.
        // Otherwise the list stays empty and the empty view shows.
        if ((homeWorkMenu2Json?.data != null) && (homeWorkMenu2Json?.data?.typeList != null)) {
            // commit writes synchronously, so the next screen reads this room_id and title.
            SpUtil.saveSp(this, Contans.CROECT_TITLE).putString("room_id", homeWorkMenu2Json?.data?.room_id).commit()
            mCorrectGomeWork2Jsion = homeWorkMenu2Json
            SpUtil.saveSp(this, Contans.CROECT_TITLE).putString("title", homeWorkMenu2Json?.data?.title).commit();
            mCorrectHomeWorkList?.add(homeWorkMenu2Json?.data!!)
            mCorrectHomeWorkList?.addAll(homeWorkMenu2Json?.data?.typeList!!)
            mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
            // Re-attaches the click listener in case an earlier empty response removed it.
            ll_upload_message.setOnClickListener(this)
        } else {
            mCorrectHomeWorkAdapter!!.setEmptyView(
                    R.layout.layout_no_data,
                    mRlConnect
            )
            mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
            // Turns off uploading while there is nothing to correct.
            ll_upload_message.setOnClickListener(null)
        }
    }

    // Reloads every time the screen returns to the front, for example after the upload screen
    // closes.
    override fun onResume() {
        super.onResume()
        // mStime, read from the TIME key, is only displayed. The request sends time instead.
        mTvTime.setText(mStime)
        showDialogs()
        var params = HashMap<String, String>()
        params.put("subject_id", subject_id.toString())
        params.put("s_g_c_id", s_g_c_id.toString())
        params.put("stime", time.toString())
        mPresenter.load(params)
    }


    // Sends the same request as onResume, with the fields set in initView.
    override fun refreshData() {
        showDialogs()
        var paramLoad = HashMap<String, String>()
        paramLoad.put("subject_id", subject_id.toString())
        paramLoad.put("s_g_c_id", s_g_c_id.toString())
        paramLoad.put("stime", time.toString())
        mPresenter.load(paramLoad)
    }

    override fun showToast(str: String) {
        this.runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }

    fun showGradeDialog(type: Int) {
        var gDialog = GradeMainDialog(this, type, object : GradeMainDialog.ChoseType {
            override fun onResult(type: Int) {
                // Only the first class id is sent, so an empty class_id_List throws here. The last
                // two arguments are always 0.
                mPresenter.grade(grade_id, class_id_List.get(0), subject_id, time, type, 0, 0)
            }
        })
        gDialog.show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_upload_message -> {
                // Saved so the upload screen can read which session to upload.
                SpUtil.saveSp(this, Contans.S_G_C_ID).putString("s_g_c_id", s_g_c_id).commit()
                //跳转到上传作业
                var i = Intent(this, CorrectHomeWorkUpLoad1Activity::class.java)
                startActivity(i)
            }
            R.id.ll_back -> {
                finish()
            }
        }
    }

    // This initializer runs when the object is built, so the list already exists when initView
    // hands it to the adapter.
    var mCorrectHomeWorkList: MutableList<MultiItemEntity> = ArrayList()
    var mCorrectHomeWorkAdapter: CorrectHomeWork1Adapter? = null
}
