/*
 * Shows a paged list of class-room entries for one subject and the first chosen class, with
 * pull-to-refresh and load-more. initView reads the grade, class ids and subject saved in SpUtil,
 * initData binds mMenuList to the adapter, and every request goes through the presenter's load
 * with page, count, subject_id and class_id. The presenter answers in loadData, which replaces or
 * appends rows and moves page forward. onResume restarts from page 0 each time, after first
 * closing the screen once a stored submit success flag is true.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkClassRoomAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.ClassRoomListJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWorkClassRoom1Contract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkClassRoom1Presenter

import kotlinx.android.synthetic.main.activity_class_room1.*

class HomeWorkClassRoom1Activity : MvpBaseActivity<HomeWorkClassRoom1Presenter>(), HomeWorkClassRoom1Contract.View, View.OnClickListener {


    var grade_id: Int = 0
    // Only the element at index 0 is ever sent as class_id, so this list must not be empty before
    // any load runs.
    var class_id_List: ArrayList<Int> = ArrayList()
    var subject_id: Int = 0
    var mHomeWorkClassRoomAdapter: HomeWorkClassRoomAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_class_room1
    }

    override fun onLoadPresenter(): HomeWorkClassRoom1Presenter {
        return HomeWorkClassRoom1Presenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        //需要提交的信息
        val classAndSubject = SpUtil.readObject(this,SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        // Both saved objects must already exist: a missing or differently typed value makes these
        // casts throw.
        time = SpUtil.readObject(this, SpUtil.TIME) as String

        grade_id = classAndSubject.grade_id
        class_id_List = classAndSubject.class_id_List as ArrayList<Int>
        subject_id = classAndSubject.subject_id
    }

    override fun initData() {
        mRlHomeWorkMenu1.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same mMenuList instance, so loadData changes that list in place and
        // then calls notifyDataSetChanged to show the new rows.
        mHomeWorkClassRoomAdapter = HomeWorkClassRoomAdapter(this, mMenuList)
        mRlHomeWorkMenu1.adapter = mHomeWorkClassRoomAdapter
        mHomeWorkClassRoomAdapter!!.setEmptyView(R.layout.layout_no_data, mRlHomeWorkMenu1)
        mHomeWorkClassRoomAdapter!!.isUseEmpty(true)
        // Asks for the current page value, which loadData has already moved past the last full
        // page it received.
        mHomeWorkClassRoomAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                val map = HashMap<String, String>()
                map["page"] = "${page}"
                map["count"] = "${count}"
                map["subject_id"] = "${subject_id}"
                map["class_id"] = "${class_id_List[0]}"
                mPresenter.load(map)
            }
        }, mRlHomeWorkMenu1)
    }

    override fun initListener() {
        mLl_preview.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        ll_del.setOnClickListener(this)
        sw_connect.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshData()
                // The spinner is cleared after 300 ms even if no response has come, and loadData
                // clears it again when one arrives.
                sw_connect.postDelayed(object : Runnable {
                    override fun run() {
                        sw_connect.isRefreshing = false
                    }
                }, 300)
            }
        })
        sw_connect.setColorSchemeResources(R.color.theme_color)
    }

    // page is zero-based and counts full pages received; count is the page size and also the
    // threshold that decides whether more pages exist.
    var page = 0
    var count = 10

    override fun loadData(mHomeWorkMenu1Json: ClassRoomListJson?) {
        mHomeWorkMenu1Json?.let { it ->
            dismissDialogs()
            sw_connect.isRefreshing = false

            // A non-zero error_code shows the server message and marks load-more as failed,
            // leaving the list and page as they were.
            if (it.error_code != 0) {
                showToast(it.msg)
                mHomeWorkClassRoomAdapter!!.loadMoreFail()
            } else {
                // A short page means the end: with count 10, a reply of 7 rows is kept and
                // load-more stops, while page stays the same.
                if (it.data.isEmpty() || it.data.size < count) {
                    // On page 0 the list is replaced, so a refresh or resume does not keep
                    // duplicate rows from before.
                    if (page == 0) {
                        mMenuList.clear()
                        mMenuList.addAll(it.data)
                    } else {
                        mMenuList.addAll(it.data)
                    }
                    mHomeWorkClassRoomAdapter!!.loadMoreEnd()
                    mHomeWorkClassRoomAdapter!!.notifyDataSetChanged()
                } else {
                    if (page == 0) {
                        mMenuList.clear()
                        mMenuList.addAll(it.data)
                    } else {
                        mMenuList.addAll(it.data)
                    }
                    // A full page of 10 rows moves page from 0 to 1, so the next load-more asks
                    // for the following page.
                    page += 1
                    mHomeWorkClassRoomAdapter!!.loadMoreComplete()
                    mHomeWorkClassRoomAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }



    //添加和删除作业
    fun addHomeWork(map: HashMap<String, String>,addOrDel:AddOrDel) {
        // The presenter does the add or delete request and reports back through addOrDel.
        mPresenter.addOrDelHomeWork(map,addOrDel)
    }


    //需要提交的内容
    var time = ""
    var mMenuList: MutableList<ClassRoomListJson.Data> = ArrayList()
    override fun onResume() {
        super.onResume()
        // When the submit flag is set the activity finishes, but the reload below still runs in
        // the same call.
        val submitSuccess = SpUtil.upSp(context, SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS", false)
        if (submitSuccess){
            finish()
        }
        // Each resume resets to the first page, so loadData replaces the whole list instead of
        // appending to it.
        page = 0
        val map = HashMap<String, String>()
        map["subject_id"] = "${subject_id}"
        map["page"] = "${page}"
        map["count"] = "${count}"
        map["class_id"] = "${class_id_List[0]}"
        mPresenter.load(map)
    }

    override fun showToast(str: String) {
        // Runs on the UI thread, so presenter callbacks may call this from any thread.
        runOnUiThread {
            var toast = Toast.makeText(this, str, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun refreshData() {
        // Sends the same first-page request as onResume, without checking the submit flag.
        page = 0
        val map = HashMap<String, String>()
        map["subject_id"] = "${subject_id}"
        map["page"] = "${page}"
        map["count"] = "${count}"
        map["class_id"] = "${class_id_List[0]}"
        mPresenter.load(map)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mLl_preview->{//预览
                startActivity(Intent(this,HomeWorkPreview1Activity::class.java))
            }
            R.id.ll_back->{
                finish()
            }
            R.id.ll_del->{

        }
        }
    }
}
