/*
 * Shows one classroom's homework question groups in a pull-to-refresh expandable list, fetched
 * through the presenter by room id. initView takes the room id from the launching intent, and
 * initData binds the RecyclerView to an adapter over mMenuList. Each onResume and each
 * pull-to-refresh sends that id as "room_id" to the presenter. The presenter answers through
 * loadData, which flattens the groups and swaps the list on the UI thread. onResume also finishes
 * the screen when a stored submit-success flag is set.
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
import com.school.schoolpassjs.model.adapter.ClassRoom2Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.ClassTiJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWorkClassRoom2Contract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkClassRoom2Presenter

import kotlinx.android.synthetic.main.activity_class_room2.*

class HomeWorkClassRoom2Activity : MvpBaseActivity<HomeWorkClassRoom2Presenter>(), HomeWorkClassRoom2Contract.View, View.OnClickListener {
    // The adapter holds this same list object, so loadData replaces its contents in place rather
    // than assigning a new list.
    var mMenuList: MutableList<MultiItemEntity> = ArrayList()
    var mHomeWorkClassRoomAdapter: ClassRoom2Adapter? = null
    var roomid = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_class_room2
    }

    override fun onLoadPresenter(): HomeWorkClassRoom2Presenter {
        return HomeWorkClassRoom2Presenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)

        }.init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val push: AssignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject

        // roomid must be set here, before onResume runs, because every load request sends it as
        // room_id.
        roomid = intent.getStringExtra("id")


    }

    override fun initData() {

        mRlHomeWorkMenu1.layoutManager = LinearLayoutManager(this)

        mHomeWorkClassRoomAdapter = ClassRoom2Adapter(this, mMenuList)
        mRlHomeWorkMenu1.adapter = mHomeWorkClassRoomAdapter
        // The no-data layout appears whenever mMenuList is empty, including before the first
        // response and after a null or empty result.
        mHomeWorkClassRoomAdapter!!.setEmptyView(R.layout.layout_no_data, mRlHomeWorkMenu1)
        mHomeWorkClassRoomAdapter!!.isUseEmpty(true)


    }

    override fun initListener() {
        mLl_preview.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        ll_del.setOnClickListener(this)


        sw_connect.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshData()
                // The spinner is hidden after a fixed 300 ms, whether or not the load has answered
                // by then.
                sw_connect.postDelayed(object : Runnable {
                    override fun run() {
                        sw_connect.isRefreshing = false
                    }
                }, 300)
            }
        })
        sw_connect.setColorSchemeResources(R.color.theme_color)

    }


    // For example, two groups with 3 and 1 children become a six-item list: header, its 3
    // children, header, its 1 child. A null argument or null data produces an empty list, which
    // clears the screen.
    override fun loadData(mHomeWorkMenu1Json: ClassTiJson?) {

        val newList: MutableList<MultiItemEntity> = ArrayList()

        // Flatten each group header followed by its child items
        mHomeWorkMenu1Json?.apply {
            data?.let {
                for (i in it.indices) {
                    val homeWorkdata: ClassTiJson.Data = it.get(i)
                    newList.add(homeWorkdata)

                    for (j in it.get(i).list.indices) {
                        newList.add(it.get(i).list.get(j))
                    }
                }
            }
        }




        // loadData may be called off the main thread, so the list swap and adapter refresh are
        // posted to the UI thread.
        runOnUiThread {
            mMenuList.clear()
            mMenuList.addAll(newList)
            mHomeWorkClassRoomAdapter!!.notifyDataSetChanged()
            // The groups are expanded from position 0 after the refresh so their children show
            // without the user tapping each header.
            mHomeWorkClassRoomAdapter!!.expandAll(0, true)
        }

    }


    // The request map and the AddOrDel callback are passed to the presenter unchanged.
    fun addHomeWork(map: HashMap<String, String>, addOrDel: AddOrDel) {
        mPresenter.addOrDelHomeWork(map, addOrDel)

    }

    override fun onResume() {
        super.onResume()

        // The flag is read from shared preferences with a default of false, so the screen stays
        // open unless a submit has stored true.
        val submitSuccess: Boolean = SpUtil.upSp(getContext(), SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS", false)

        if (submitSuccess) {
            finish()
        }

        var map: HashMap<String, String> = HashMap()

        map["room_id"] = roomid
        // Reloading on every resume refreshes the list when the user returns from another screen,
        // such as the preview.
        mPresenter.load(map)
    }

    override fun showToast(str: String) {
        runOnUiThread {
            Toast.makeText(this@HomeWorkClassRoom2Activity, str, Toast.LENGTH_SHORT).show()

        }
    }

    // Builds the same room_id request as onResume. Pull-to-refresh calls this method.
    override fun refreshData() {
        var map: HashMap<String, String> = HashMap()
        map["room_id"] = roomid
        mPresenter.load(map)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLl_preview -> {
                // The preview is started without extras.
                startActivity(Intent(this, HomeWorkPreview1Activity::class.java))
            }
            R.id.ll_back -> {
                finish()
            }
            R.id.ll_del -> {

            }


        }

    }


}
