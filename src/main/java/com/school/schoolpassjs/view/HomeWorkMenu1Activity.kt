package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkMenu1Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkMenu1Bean1
import com.school.schoolpassjs.model.bean.HomeWorkMenu1Json
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWork1Contract
import com.school.schoolpassjs.view.fragment.presenter.HomeWork1Presenter

import kotlinx.android.synthetic.main.activity_home_work1.*

class HomeWorkMenu1Activity : MvpBaseActivity<HomeWork1Presenter>(), HomeWork1Contract.View, View.OnClickListener {

    // The grade, class list, subject and time fields start empty and are filled by initView from
    // stored values; every presenter call below sends them as the key for the homework being
    // edited.
    var grade_id: Int = 0 //选中的年级
    // Only the first element is ever sent to the presenter, so this list must hold at least one id
    // before onResume, refreshData, addHomeWork or the clear-all button read index 0.
    var class_id_List: ArrayList<Int> = ArrayList()
    var subject_id: Int = 0 //科目 id

    // Read from storage in initView as a String and passed unchanged with every load, add/delete
    // and clear-all request.
    var time = ""

    // The single list behind the RecyclerView. loadData clears and refills it rather than
    // replacing it, so this reference, the one handed to the adapter in initData, is the one that
    // changes.
    var mMenuList: MutableList<HomeWorkMenu1Bean1> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work1
    }

    override fun onLoadPresenter(): HomeWork1Presenter {
        return HomeWork1Presenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)     //状态栏颜色
            .statusBarDarkFont(true)    //状态栏字体是深色
            .init()
    }

    // Reads two stored values and copies them into the fields. Both casts throw if the stored
    // value is missing or of another type, so the screen can only open after those values have
    // been saved.
    override fun initView(savedInstanceState: Bundle?) {
        val readObject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK)
        readObject as AssignSubject
        time = SpUtil.readObject(this, SpUtil.TIME) as String

        grade_id = readObject.grade_id  //选中的年级
        // Cast to ArrayList because the field is declared as ArrayList<Int>.
        class_id_List = readObject.class_id_List as ArrayList<Int>
        subject_id = readObject.subject_id //科目 id
    }

    var mHomeWorkMenu1Adapter: HomeWorkMenu1Adapter? = null

    // Sets up a vertical list over mMenuList. With the empty view enabled, the layout_no_data
    // layout is shown while the list has no rows.
    override fun initData() {
        mRlHomeWorkMenu1.layoutManager = LinearLayoutManager(this@HomeWorkMenu1Activity)
        mHomeWorkMenu1Adapter = HomeWorkMenu1Adapter(this, mMenuList)
        mRlHomeWorkMenu1.adapter = mHomeWorkMenu1Adapter
        mHomeWorkMenu1Adapter!!.setEmptyView(R.layout.layout_no_data, mRlHomeWorkMenu1)
        mHomeWorkMenu1Adapter!!.isUseEmpty(true)
    }

    override fun initListener() {
        mLl_preview.setOnClickListener(this) //进入预览页面
        ll_back.setOnClickListener(this)
        ll_del.setOnClickListener(this)
        //下拉刷新
        sw_connect.setOnRefreshListener {
            refreshData()
            sw_connect.postDelayed({ sw_connect.isRefreshing = false }, 300)
        }
        sw_connect.setColorSchemeResources(R.color.theme_color)
    }

    // Turns the response into top-level rows, each holding its children from arr, then refreshes
    // the adapter. It throws if the response is null. The two branches build rows the same way.
    // When the list already has rows, the first branch also records which top-level indexes were
    // expanded, swaps the contents in one step and expands those indexes again after the refresh,
    // so a reload keeps open groups open.
    override fun loadData(mHomeWorkMenu1Json: HomeWorkMenu1Json?) {
        var expandPosition = ArrayList<Int>()
        // Expanded rows are matched by index, not by id. If the new data has a different order,
        // the row that reopens is whichever one now sits at that index.
        if (mMenuList.size > 0) {
            // Rows are built in a separate list first, so mMenuList is only cleared once the whole
            // response has been converted.
            var mMenuList1 = ArrayList<HomeWorkMenu1Bean1>()
            for (i in mMenuList.indices) {
                if (mMenuList[i].isExpanded) {
                    expandPosition.add(i)
                }
            }
            for (i in mHomeWorkMenu1Json!!.data.indices) {
                // Top-level rows always get false for the fifth and sixth constructor arguments.
                // Only children get the first-position and last-position flags.
                var mHomeWorkMenu1Bean1 = HomeWorkMenu1Bean1(
                    mHomeWorkMenu1Json!!.data[i].id,
                    mHomeWorkMenu1Json!!.data[i].is_last,
                    mHomeWorkMenu1Json!!.data[i].tier,
                    mHomeWorkMenu1Json!!.data[i].ml_name,
                    false,
                    false,
                    mHomeWorkMenu1Json!!.data[i].is_select,
                    mHomeWorkMenu1Json!!.data[i].is_down
                )
                for (j in mHomeWorkMenu1Json!!.data[i].arr.indices) { //arr是子节点集合,循环构造后放到mHomeWorkMenu1Bean1里面
                    // Child position flags (fifth and sixth arguments) are set as follows. With 3
                    // children, j=0 gives (true,false), j=1 gives (false,false) and j=2 gives
                    // (false,true). With a single child, j is both 0 and lastIndex, so it gets
                    // (true,true). This check must come before the j == 0 test, or a lone child
                    // would miss its last flag.
                    if (j == mHomeWorkMenu1Json!!.data[i].arr.lastIndex && j == 0) { //兼容数据的边界值,因为有可能都只有一条
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            true,
                            true,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    } else if (j == 0) {
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            true,
                            false,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    } else if (j == mHomeWorkMenu1Json!!.data[i].arr.lastIndex) {
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            false,
                            true,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    } else {
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            false,
                            false,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    }
                }
                mMenuList1.add(mHomeWorkMenu1Bean1)
            }
            // Replacing the contents in place, rather than assigning a new list, keeps mMenuList
            // as the same reference the adapter was given in initData.
            mMenuList.clear()
            mMenuList.addAll(mMenuList1)
        } else {
            // First load, or a reload after an empty result: rows are appended straight into
            // mMenuList and nothing is re-expanded, because expandPosition stays empty.
            for (i in mHomeWorkMenu1Json!!.data.indices) {
                var mHomeWorkMenu1Bean1 = HomeWorkMenu1Bean1(
                    mHomeWorkMenu1Json!!.data[i].id,
                    mHomeWorkMenu1Json!!.data[i].is_last,
                    mHomeWorkMenu1Json!!.data[i].tier,
                    mHomeWorkMenu1Json!!.data[i].ml_name,
                    false,
                    false,
                    mHomeWorkMenu1Json!!.data[i].is_select,
                    mHomeWorkMenu1Json!!.data[i].is_down
                )
                for (j in mHomeWorkMenu1Json!!.data[i].arr.indices) { //arr是子节点集合,循环构造后放到mHomeWorkMenu1Bean1里面
                    if (j == mHomeWorkMenu1Json!!.data[i].arr.lastIndex && j == 0) { //兼容数据的边界值,因为有可能都只有一条
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            true,
                            true,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    } else if (j == 0) {
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            true,
                            false,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    } else if (j == mHomeWorkMenu1Json!!.data[i].arr.lastIndex) {
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            false,
                            true,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    } else {
                        var mHomeWorkMenu1Bean2 = HomeWorkMenu1Bean1(
                            mHomeWorkMenu1Json!!.data[i].arr[j].id,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_last,
                            mHomeWorkMenu1Json!!.data[i].arr[j].tier,
                            mHomeWorkMenu1Json!!.data[i].arr[j].ml_name,
                            false,
                            false,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_select,
                            mHomeWorkMenu1Json!!.data[i].arr[j].is_down
                        )
                        mHomeWorkMenu1Bean1.addSubItem(mHomeWorkMenu1Bean2)
                    }
                }
                mMenuList.add(mHomeWorkMenu1Bean1)
            }
        }
        // runOnUiThread runs the block at once on the main thread or posts it there otherwise, so
        // the adapter is only changed on the main thread.
        runOnUiThread {
            mHomeWorkMenu1Adapter!!.notifyDataSetChanged()
            expandPosition.forEach { ve ->
                mRlHomeWorkMenu1.post {
                    mHomeWorkMenu1Adapter!!.expand(ve)
                }
            }
        }
    }

    //添加或删除修改作业
    fun addHomeWork(code: Int, status: Int, id: Int, addOrDel: AddOrDel) {
        // Forwards a single add, delete or edit to the presenter with the current grade, first
        // class id, subject and time. The AddOrDel callback is passed through unchanged.
        mPresenter.addOrDelHomeWork(
            grade_id,
            class_id_List[0],
            subject_id,
            time,
            code,
            status,
            id,
            addOrDel
        )
    }

    override fun onResume() {
        super.onResume()
        // If the submit-success flag in shared preferences is true, the screen closes. finish()
        // does not return from this method, so the load below still runs in that case.
        if (SpUtil.upSp(context, SpUtil.SUBMIT_SUCCESS)
                .getBoolean("SUBMIT_SUCCESS", false)
        ) {
            finish()
        }
        // Data is reloaded on every resume, including the first one. This relies on initView
        // having already filled the key fields.
        mPresenter.load(grade_id, class_id_List[0], subject_id, time)
    }

    override fun showToast(str: String) {
        // Wrapped in runOnUiThread, so a toast can be requested from any thread.
        runOnUiThread {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }


    // Sends the same request as onResume. Both pull-to-refresh and the contract's refreshData call
    // land here.
    override fun refreshData() {
        mPresenter.load(grade_id, class_id_List[0], subject_id, time)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLl_preview -> {
                //进行预览页面
                startActivity(Intent(this, HomeWorkPreviewActivity::class.java))
            }
            R.id.ll_back -> {
                //退出
                finish()
            }
            R.id.ll_del -> {
                //清空所有
                mPresenter.delAllHomeWork(grade_id, class_id_List[0], subject_id, time)
            }
        }
    }

}
