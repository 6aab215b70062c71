/*
 * Shows a fixed, non-scrolling list of homework-correction rows for one grade, class, subject and
 * time, and lets the user send a reminder for that same selection. initView reads the saved
 * assignment and time from SpUtil and binds the adapter to a shared list, so it must run before
 * initData or refreshData, which use those ids. Both requests open a progress dialog first. The
 * presenter's callbacks (loadData, sendRemindSuccess, showToast) then close it.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkUploadAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUpload1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkUploadContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkUploadPresenter
import com.school.schoolpassjs.widget.SendRemindDialog

import kotlinx.android.synthetic.main.activity_correct_upload_home_work.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkUpLoadActivity : MvpBaseActivity<CorrectHomeWorkUploadPresenter>(), CorrectHomeWorkUploadContract.View {
    /**
     * The adapter holds this same list, so loadData changes it in place rather than assigning a
     * new one.
     */
    var mCorrectHomeWorkList: MutableList<CorrectHomeWorkUploadJson.Arr> = ArrayList()
    var mCorrectHomeWorkAdapter: CorrectHomeWorkUploadAdapter? = null

    var grade_id: Int = 0
    var class_id_List: ArrayList<Int> = ArrayList()
    var subject_id: Int = 0
    /**
     * Filled from STIME and sent with every request, while the on-screen label is read from the
     * separate TIME entry.
     */
    var time: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_upload_home_work
    }

    override fun onLoadPresenter(): CorrectHomeWorkUploadPresenter {
        return CorrectHomeWorkUploadPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true)
                .init()

    }

    override fun initView(savedInstanceState: Bundle?) {
        // These casts throw if nothing of the expected type was stored, so the values must already
        // be saved under these keys.
        val infoBean = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        grade_id = infoBean.grade_id
        class_id_List = infoBean.class_id_List as ArrayList<Int>
        subject_id = infoBean.subject_id
        mCorrectHomeWorkAdapter = CorrectHomeWorkUploadAdapter(this, mCorrectHomeWorkList, 0)
        // Vertical and nested scrolling are turned off, so the list never scrolls by itself and
        // lays out all of its rows.
        mRlConnect.layoutManager = object : LinearLayoutManager(getContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mRlConnect.isNestedScrollingEnabled = false
        mRlConnect.setHasFixedSize(true)
        mRlConnect.isFocusable = false
        mRlConnect.adapter = mCorrectHomeWorkAdapter

        // Whenever the list holds no rows, the no-data layout is shown instead.
        mCorrectHomeWorkAdapter!!.setEmptyView(R.layout.layout_no_data, mRlConnect)
        mCorrectHomeWorkAdapter!!.isUseEmpty(true)
    }

    override fun initData() {
        showDialogs()
        mTvTime.text = SpUtil.readObject(this, SpUtil.TIME) as String
        // Only the first class id is sent, even when the assignment has several.
        mPresenter.load(grade_id, class_id_List[0], subject_id, time)
    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        ll_upload.onClick {
            showDialogs()
            // The reminder uses the same four values as the load request.
            mPresenter.sendRemind(grade_id, class_id_List[0], subject_id, time)
        }
    }

    override fun loadData1(mHomeWorkMenu2Json: CorrectHomeWorkUpload1Json?) {
        TODO("Not yet implemented")
    }

    override fun loadData(homeWorkMenu2Json: CorrectHomeWorkUploadJson?) {
        dismissDialogs()
        if (null != homeWorkMenu2Json) {
            if (null != homeWorkMenu2Json.data && null != homeWorkMenu2Json.data.arr) {
                // New rows replace the old ones, so a refresh shows the server list once.
                mCorrectHomeWorkList.clear()
                mCorrectHomeWorkList.addAll(homeWorkMenu2Json.data.arr)
                mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reloads with the stored ids and leaves the time label unchanged.
     */
    override fun refreshData() {
        showDialogs()
        mPresenter.load(grade_id, class_id_List[0], subject_id, time)
    }

    override fun sendRemindSuccess() {
        dismissDialogs()
        // The confirmation dialog appears only after the presenter reports success.
        var sendRemind = SendRemindDialog(this)
        sendRemind.show()
    }

    override fun showToast(str: String) {
        // Posting to the UI thread lets this be called from any thread, because the dialog and the
        // toast must be touched on the main thread.
        runOnUiThread {
            dismissDialogs()
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }
}
