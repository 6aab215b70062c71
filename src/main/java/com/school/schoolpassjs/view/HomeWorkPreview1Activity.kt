/*
 * Shows a preview of the homework assigned to the first saved class. initView reads the stored
 * class and subject selection and keeps its first class id. initData builds a fixed grid of class
 * tags from the cached home page data, then asks the presenter to load the preview. The presenter
 * answers through loadData1, which rebuilds the list as one title row followed by one row per
 * question type, and pull-to-refresh repeats the same load for the same class.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkPreviewAdapter
import com.school.schoolpassjs.model.adapter.HomeWorkPreviewTagAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.HomeWorkPreview1Json
import com.school.schoolpassjs.model.bean.HomeWorkPreviewBean
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson
import com.school.schoolpassjs.model.bean.HomeWorkTag
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkPreviewContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkPreviewPresenter

import kotlinx.android.synthetic.main.activity_assgin_homework_preview.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class HomeWorkPreview1Activity : MvpBaseActivity<HomeWorkPreviewPresenter>(),
        HomeWorkPreviewContract.View {
    override fun showToast(str: String) {
    }

    override fun onLoadPresenter(): HomeWorkPreviewPresenter {
        return HomeWorkPreviewPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true).init()
    }

    private var mClassAndSubject: AssignSubject? = null

    override fun initView(savedInstanceState: Bundle?) {
        // initData depends on mClassAndSubject being set here. The cast throws if nothing of this
        // type is stored, and taking index 0 throws if class_id_List is empty.
        mClassAndSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        class_id = (mClassAndSubject!!.class_id_List as ArrayList<Int>)[0]
    }

    private var class_id: Int? = null
    var mHomeWorkPreview1Json: HomeWorkPreview1Json? = null
    private var mClassTagList: MutableList<HomeWorkTag> = mutableListOf()
    private var mHomeWorkPreviewTagAdapter: HomeWorkPreviewTagAdapter? = null
    override fun initData() {
        // The grid has three columns and vertical scrolling turned off. With nested scrolling also
        // disabled below, the tags lay out at full height inside the page instead of scrolling on
        // their own.
        mRlClass.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mRlClass.isNestedScrollingEnabled = false
        mRlClass.setHasFixedSize(true)
        mRlClass.isFocusable = false
        mHomeWorkPreviewTagAdapter = HomeWorkPreviewTagAdapter(this, mClassTagList, false)
        mRlClass.adapter = mHomeWorkPreviewTagAdapter
        //加载班级和科目
        val mHomeJson = SpUtil.readObject(context, SpUtil.CLASS_AND_SUBJECT) as HomePageJson.Data
        // Keeps only entries whose class_id is in the saved selection and adds one tag per
        // distinct gc_name. For example, two entries named A with id 5 and a selection of [5]
        // produce a single tag A, and every tag starts selected.
        for (bean in mHomeJson.c_g_s) {
            var isVal = false
            for (i in mClassAndSubject!!.class_id_List) {
                if (bean.class_id == i.toInt()) {
                    isVal = true
                }
            }
            if (isVal) {
                val mHomeWorkTag = HomeWorkTag(bean.gc_name, true, bean.class_id)
                var isHas = false
                for (bean1 in mClassTagList) {
                    if (bean1.name == bean.gc_name) {
                        isHas = true
                    }
                }
                if (!isHas) {
                    mClassTagList.add(mHomeWorkTag)
                }
            }
        }
        mHomeWorkPreviewTagAdapter!!.notifyDataSetChanged()

        mHomeWorkPreviewAdapter = HomeWorkPreviewAdapter(this, mPreviewList)
        mRlContent.layoutManager = LinearLayoutManager(context)
        mRlContent.adapter = mHomeWorkPreviewAdapter

        // Only the first selected class is loaded; if class_id is null, nothing is requested.
        class_id?.let { getMPresenter().load1(it) }
    }

    private var mPreviewList: MutableList<MultiItemEntity> = mutableListOf()

    override fun initListener() {

        Rl_back.onClick {
            finish()
        }

        mIvNext.onClick {
            startActivity<HomeWorkIssue1Activity>()
        }

        mLl_preview.onClick {
            startActivity<HomeWorkMenu1Activity>()
        }

        sw_connect.setOnRefreshListener {
            refreshData()
            // The spinner is hidden after 300 ms whether or not the reload has finished by then.
            sw_connect.postDelayed({
                sw_connect.isRefreshing = false
            }, 300)
        }
    }

    private var mHomeWorkPreviewAdapter: HomeWorkPreviewAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_assgin_homework_preview
    }

    override fun loadData(mHomeWorkMenu2Json: HomeWorkPreviewJson?) {
    }

    override fun loadData1(json: HomeWorkPreview1Json?) {
        // The whole rebuild runs on the UI thread, so mPreviewList and the adapter are only
        // changed there. json!! throws if the presenter passes null.
        runOnUiThread {
            mHomeWorkPreview1Json = json
            // The room id is stored as a string in the shared Contans.ROOMID field.
            Contans.ROOMID = json!!.data.room_id.toString()
            mPreviewList.clear()
            // A row of item type 1 carries only the title.
            val mHomeWorkPreviewBean1 = HomeWorkPreviewBean(1, 1, json.data.title, null, null, null)
            mPreviewList.add(mHomeWorkPreviewBean1)

            for (bean in json.data.list) {
                val questions = mutableListOf<HomeWorkPreviewJson.M2>()
                for (list in bean.list) {
                    val data = HomeWorkPreviewJson.M2(list.id, list.rank)
                    questions.add(data)
                }
                // Each question type becomes a row of item type 3, carrying that type's id and
                // rank pairs; for example, a type with three questions holds three M2 entries.
                val mHomeWorkPreviewBean3 = HomeWorkPreviewBean(bean.type_id, 3, bean.type_name, null, questions, 0)
                mPreviewList.add(mHomeWorkPreviewBean3)
            }

            mHomeWorkPreviewAdapter!!.notifyDataSetChanged()
            // If there are no question types, a toast is shown and the screen closes, even though
            // the title row was already added and drawn.
            if (json.data.list.isEmpty()) {
                val t = Toast.makeText(this, "没有要添加的数据", Toast.LENGTH_SHORT)
                t.show()
                finish()
            }
        }
    }

    override fun refreshData() {
        // The class tags don't change on a refresh, so they stay as initData built them.
        class_id?.let { getMPresenter().load1(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reads the SUBMIT_SUCCESS flag from the SpUtil preferences each time the screen resumes;
        // when it is true, the preview closes.
        val mIsSave11 = SpUtil.upSp(context, SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS", false)
        if (mIsSave11) {
            finish()
        }
    }
}
