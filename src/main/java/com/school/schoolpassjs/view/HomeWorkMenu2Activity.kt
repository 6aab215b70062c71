/*
 * Shows the second level of the homework screen as an expandable list. initView reads the grade,
 * class list, subject and time from stored objects, and takes an id from the intent. initData
 * binds the adapter to the shared mMenuList. onResume and pull-to-refresh ask the presenter to
 * load with those values, and loadData flattens the result into mMenuList and refreshes on the UI
 * thread. addHomeWork sends add or delete requests through the presenter using the same filter
 * values.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkMenu2Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkMenu2Json
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWork2Contract
import com.school.schoolpassjs.view.fragment.presenter.HomeWork2Presenter
import kotlinx.android.synthetic.main.activity_home_work2.*

//查看作业的第二级界面
class HomeWorkMenu2Activity : MvpBaseActivity<HomeWork2Presenter>(), HomeWork2Contract.View, View.OnClickListener {
    var grade_id = 0//年级ID
    var id = 0
    var mHomeWorkMenu1Adapter: HomeWorkMenu2Adapter? = null
    var subject_id = 0 //科目
    // The adapter holds this same list instance, so loadData clears and refills it in place rather
    // than replacing it.
    var mMenuList: MutableList<MultiItemEntity> = java.util.ArrayList()
    // Only the first entry is sent in every request, so the list must be non-empty before onResume
    // or the index throws.
    var class_id_List: ArrayList<Int> = ArrayList()//班级
    var time = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work2
    }

    override fun onLoadPresenter(): HomeWork2Presenter {
        return HomeWork2Presenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        id = intent.getIntExtra("id", 0)
        // The cast throws if nothing is stored under this key or the stored object is of another
        // type.
        var classAndSubject =
            SpUtil.readObject(this@HomeWorkMenu2Activity, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this@HomeWorkMenu2Activity, SpUtil.TIME) as String
        grade_id = classAndSubject!!.grade_id
        class_id_List = classAndSubject!!.class_id_List as java.util.ArrayList<Int>
        subject_id = classAndSubject!!.subject_id

    }

    override fun initData() {
        mRlHomeWorkMenu2.layoutManager = LinearLayoutManager(this)
        mHomeWorkMenu1Adapter =
            HomeWorkMenu2Adapter(this@HomeWorkMenu2Activity, mMenuList)
        mRlHomeWorkMenu2.adapter = mHomeWorkMenu1Adapter
        // The no-data layout is shown whenever mMenuList is empty, including after a load that
        // returned no data.
        mHomeWorkMenu1Adapter!!.setEmptyView(R.layout.layout_no_data, mRlHomeWorkMenu2)
        mHomeWorkMenu1Adapter!!.isUseEmpty(true)
    }

    //增加或者删除一级菜单
    fun addHomeWork(code: Int, status: Int, id: Int, addOrDel: AddOrDel) {
        // The id parameter shadows the activity's id field, so the caller's value is the one
        // forwarded.
        mPresenter.addOrDelHomeWork(grade_id,class_id_List[0], subject_id,time,code,status,id,addOrDel)

    }


    override fun onResume() {
        super.onResume()
         // A true flag closes the screen, but the load call below is still issued in the same
         // pass.
         var  submitSuccess=  SpUtil.upSp(getContext(), SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS",false)
        if (submitSuccess)
        {
            finish()
        }

        mPresenter.load(grade_id,class_id_List[0],subject_id,time,id)

    }

    override fun refreshData() {
        mPresenter.load(grade_id,class_id_List[0],subject_id,time,id)
    }

    override fun initListener() {
        mLl_preview.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        sw_connect.setOnRefreshListener {
            refreshData()
            // The spinner is hidden after 300 ms whether or not the load has finished.
            sw_connect.postDelayed({
                sw_connect.isRefreshing = false
            }, 300)


        }
        sw_connect.setColorSchemeResources(R.color.theme_color)

    }

    override fun loadData(mHomeWorkMenu2Json: HomeWorkMenu2Json?) {
        mMenuList.clear()
        if (mHomeWorkMenu2Json?.data != null) {
            // Each parent is followed by its children, so parents P1 with two children and P2 with
            // one give P1, C1, C2, P2, C3.
            for (i in mHomeWorkMenu2Json?.data!!.indices) {
                val homeWorkdata: HomeWorkMenu2Json.Data = mHomeWorkMenu2Json?.data!![i]
                mMenuList.add(homeWorkdata)
                for (o in 0 until mHomeWorkMenu2Json?.data!![i].child.size) {
                    mMenuList.add(mHomeWorkMenu2Json?.data!![i].child[o])
                }
            }
        }
        // The adapter update runs on the UI thread so that loadData can be called from a
        // background thread.
        runOnUiThread {
            mHomeWorkMenu1Adapter!!.notifyDataSetChanged()
            mHomeWorkMenu1Adapter!!.expandAll(0, true)
        }
    }

    override fun showToast(str: String) {

        runOnUiThread {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onClick(v: View?) {
        // Clicks on other views match neither branch and do nothing.
        when (v?.id) {
            R.id.mLl_preview -> {
                val intent = Intent(this@HomeWorkMenu2Activity, HomeWorkPreviewActivity::class.java)
                startActivity(intent)
            }
            R.id.ll_back -> {
                finish()
            }


        }
    }
}
