/*
 * Lists the homework submission details for a class id and time read from shared preferences. On
 * every onResume a loading dialog opens and the presenter's load1 is called. The result comes back
 * through loadData1, which turns each returned entry into a CorrectHomeWorkUploadJson.Arr row.
 * Those rows fill the one list the adapter was built on, and then the adapter is refreshed. Either
 * loadData1 or showToast closes the dialog.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkUploadAdapter
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUpload1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkUploadContract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkUploadPresenter

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * 批改作业布置详情
 */
class CorrectHomeWorkUpLoad1Activity : MvpBaseActivity<CorrectHomeWorkUploadPresenter>() , CorrectHomeWorkUploadContract.View  {

    /**
     * Read in initView, with "1" used when the preference is absent, and sent with time to load1
     * on each resume.
     */
    private var s_g_c_id = ""
    /**
     * Set in initView by casting SpUtil.STIME's stored object with "as String", which throws if
     * that object is null or not a String.
     */
    private var time = ""

    private var mCorrectHomeWorkAdapter: CorrectHomeWorkUploadAdapter? = null
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned;
     * otherwise the adapter would stop seeing updates.
     */
    private val mCorrectHomeWorkList: MutableList<CorrectHomeWorkUploadJson.Arr> = mutableListOf()

    override fun onLoadPresenter(): CorrectHomeWorkUploadPresenter = CorrectHomeWorkUploadPresenter(this)

    override fun initImmersionBar() {
        ImmersionBar.with(this) //初始化
                .barColor(R.color.theme_color) //顶部颜色
                .statusBarDarkFont(true) //顶部字体颜色
                .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_upload_home_work
    }

    override fun showToast(str: String) {
        // Runs on the UI thread, so a caller on any thread can safely dismiss the dialog and show
        // the toast.
        runOnUiThread{
            dismissDialogs()
            toast(str)
        }
    }

    override fun loadData(mHomeWorkMenu2Json: CorrectHomeWorkUploadJson?) {
        TODO("Not yet implemented")
    }

    override fun loadData1(mHomeWorkMenu2Json: CorrectHomeWorkUpload1Json?) {

        // The dialog is dismissed before the null or empty check, so it closes even when nothing
        // comes back; in that case the old rows stay.
        dismissDialogs()
        if (mHomeWorkMenu2Json != null && !mHomeWorkMenu2Json.data.isEmpty()) {
            // Cleared first because every resume reloads, and refilling without clearing would
            // duplicate the rows.
            mCorrectHomeWorkList.clear()
            for (data in mHomeWorkMenu2Json.data) {
                val info: MutableList<CorrectHomeWorkUploadJson.Info> = mutableListOf()
                if (!data.info.isEmpty()) {
                    for (info1 in data.info) {
                        // Only the student id and name are carried over, and the third field is
                        // always left as an empty string.
                        val info11 = CorrectHomeWorkUploadJson.Info(info1.student_id, info1.student_name, "")
                        info.add(info11)
                    }
                }
                val arr = CorrectHomeWorkUploadJson.Arr(data.count, info, data.hw_type, data.type_name, data.time)
                mCorrectHomeWorkList.add(arr)
            }
            // The !! depends on initView having created the adapter before the first onResume.
            mCorrectHomeWorkAdapter!!.notifyDataSetChanged()
        }
    }

    override fun refreshData() {

    }

    override fun sendRemindSuccess() {
        TODO("Not yet implemented")
    }

    override fun initView(savedInstanceState: Bundle?) {
        s_g_c_id = SpUtil.upSp(getContext(), Contans.S_G_C_ID).getString("s_g_c_id","1")!!
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        val layoutUpload = findViewById<LinearLayout>(R.id.ll_upload)
        layoutUpload.visibility = View.GONE
        mCorrectHomeWorkAdapter = CorrectHomeWorkUploadAdapter(this,mCorrectHomeWorkList,1)
        findViewById<RecyclerView>(R.id.mRlConnect).layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(getContext()) {
            //解决滑动冲突
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Combined with the layout manager's refusal to scroll vertically, this stops the list
        // from scrolling on its own.
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRlConnect).isNestedScrollingEnabled = false
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRlConnect).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRlConnect).isFocusable = false
        findViewById<RecyclerView>(R.id.mRlConnect).adapter = mCorrectHomeWorkAdapter
        // The empty layout appears whenever the list has no rows, for example before the first
        // load finishes.
        mCorrectHomeWorkAdapter!!.setEmptyView(R.layout.layout_no_data, findViewById<RecyclerView>(R.id.mRlConnect))
        mCorrectHomeWorkAdapter!!.isUseEmpty(true)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        showDialogs()
        // Because this runs on every resume, coming back to the screen always fetches fresh data.
        mPresenter.load1(s_g_c_id,time)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.ll_back).onClick {
            finish()
        }
    }

}
