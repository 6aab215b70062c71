/*
 * Shows a preview of homework items for the class and subject chosen earlier, both read from
 * SpUtil storage along with a time value. initView loads those stored selections, and initData
 * builds a fixed three-column grid of class tags and asks the presenter to load preview data for
 * the first selected class. The presenter answers through loadData, which flattens the nested
 * response into a three-level list for HomeWorkPreviewAdapter. Pull-to-refresh runs refreshData,
 * which clears the list and reloads, and addHomeWork forwards add or remove requests with the same
 * grade, class, subject and time.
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
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkPreviewContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkPreviewPresenter

import kotlinx.android.synthetic.main.activity_assgin_homework_preview.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * @Description: 作业布置
 */
//作业预览菜单选择界面
class HomeWorkPreviewActivity : MvpBaseActivity<HomeWorkPreviewPresenter>(),
        HomeWorkPreviewContract.View {
    var mId: Int? = null

    var mClassAndSubject: AssignSubject? = null

    /**
     * grade_id, class_id_List and subject_id are copied from mClassAndSubject in initView and sent
     * as request parameters on every presenter call.
     */
    var grade_id = 0

    var class_id_List: ArrayList<Int> = ArrayList()

    var subject_id = 0

    var time = ""

    //班级adapter
    var mHomeWorkPreviewTagAdapter: HomeWorkPreviewTagAdapter? = null

    /**
     * Holds one tag per distinct class name among the selected classes.
     */
    var mClassTagList = mutableListOf<HomeWorkTag>()
    var mHomeWorkPreviewAdapter: HomeWorkPreviewAdapter? = null
    /**
     * Flat list mixing header, group and item rows; the adapter tells them apart by the level
     * number each bean carries.
     */
    var mPreviewList = mutableListOf<MultiItemEntity>()

    override fun getLayoutId(): Int {
        return R.layout.activity_assgin_homework_preview
    }


    override fun onLoadPresenter(): HomeWorkPreviewPresenter {


        return HomeWorkPreviewPresenter(this)
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mId = intent.getIntExtra("id", 0)

        // These casts throw if nothing of the expected type was stored under the keys, so both
        // values must be saved before this screen opens.
        mClassAndSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.TIME) as String
        grade_id = mClassAndSubject!!.grade_id
        class_id_List = mClassAndSubject!!.class_id_List as ArrayList<Int>
        subject_id = mClassAndSubject!!.subject_id
    }

    override fun initData() {
        //班级标签
        mRlClass.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        mRlClass.isNestedScrollingEnabled = false
        mRlClass.setHasFixedSize(true)
        mRlClass.isFocusable = false

        mHomeWorkPreviewTagAdapter =
                HomeWorkPreviewTagAdapter(this, mClassTagList, false)

        mRlClass.adapter = mHomeWorkPreviewTagAdapter

        val mHomeJson: HomePageJson.Data =
                (SpUtil.readObject(getContext(), SpUtil.CLASS_AND_SUBJECT) as HomePageJson.Data)
        // Keeps only entries whose class_id is in the selected list, then skips any whose gc_name
        // is already tagged. For example, two selected entries sharing one gc_name yield a single
        // tag.
        mHomeJson.c_g_s.forEach {
            var isVal = false
            mClassAndSubject!!.class_id_List.forEach { classId ->
                if (it.class_id == classId) {
                    isVal = true
                }
            }
            if (isVal) {
                val mHomeWorkTag = HomeWorkTag(it.gc_name, choseTag = true, id = it.class_id)
                var isHas = false
                mClassTagList.forEach { v ->
                    if (v.name == it.gc_name) {
                        isHas = true
                    }
                }
                if (!isHas)
                    (mClassTagList.add(mHomeWorkTag))
            }
        }

        mHomeWorkPreviewTagAdapter!!.notifyDataSetChanged()


        mHomeWorkPreviewAdapter = HomeWorkPreviewAdapter(this, mPreviewList)
        mRlContent.layoutManager = LinearLayoutManager(context)
        mRlContent.adapter = mHomeWorkPreviewAdapter

        // Only the first selected class is requested, so class_id_List must not be empty or this
        // throws.
        getMPresenter().load(grade_id, class_id_List[0], subject_id, time)


    }

    override fun onResume() {
        super.onResume()
        // If the stored SUBMIT_SUCCESS flag is true when the screen returns to the front, it
        // closes.
        val submitSuccess =
                SpUtil.upSp(getContext(), SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS", false)
        if (submitSuccess) {
            finish()
        }
    }

    override fun initListener() {
        //下一步
        mIvNext.onClick {
            startActivity<HomeWorkIssueActivity>()
        }
        Rl_back.onClick {
            finish()
        }

        mLl_preview.onClick {
            startActivity<HomeWorkMenu1Activity>()
        }

        sw_connect.setOnRefreshListener {
            refreshData()
            // Hides the spinner after 300 ms, whether or not the reload has answered yet.
            sw_connect.postDelayed({ sw_connect.isRefreshing = false }, 300)

        }
        sw_connect.setColorSchemeResources(R.color.theme_color)

    }


    /**
     * Appends rows without clearing, so refreshData clears first. Each data entry adds a level-1
     * header, each entry in its list a level-2 row keyed by pid, and each ml_list element a
     * level-3 row with its own id, parent pid and sub-list. One entry with one group holding two
     * items gives four rows.
     */
    override fun loadData(mHomeWorkMenu2Json: HomeWorkPreviewJson?) {
        runOnUiThread {
            mHomeWorkMenu2Json!!.data.forEach {
                val mHomeWorkPreviewBean1 = HomeWorkPreviewBean(1, 1, it.lxc_name, null, null, null)
                mPreviewList.add(mHomeWorkPreviewBean1)
                it.list.forEach {

                    val mHomeWorkPreviewBean2 = HomeWorkPreviewBean(it.pid, 2, it.ml_name_str, null, null, null)
                    mPreviewList.add(mHomeWorkPreviewBean2)

                    it.ml_list.forEach {

                        val mHomeWorkPreviewBean3 = HomeWorkPreviewBean(it.ml_id, 3, it.ml_name, it.pid, it.list, null)
                        mPreviewList.add(mHomeWorkPreviewBean3)

                    }

                }


                mHomeWorkPreviewAdapter!!.notifyDataSetChanged()
            }

            // An empty response shows a notice and closes the screen.
            if (mHomeWorkMenu2Json!!.data.isEmpty()) {
                Toast.makeText(this, "没有要添加的数据", Toast.LENGTH_SHORT).show()
                finish()

            }
        }
    }

    override fun loadData1(json: HomeWorkPreview1Json?) {
        TODO("Not yet implemented")
    }


    /**
     * code, status and id are passed through unchanged, with the first selected class as the
     * target.
     */
    fun addHomeWork(code: Int, status: Int, id: Int) {
        getMPresenter().addOrDelHomeWork(grade_id, class_id_List[0], subject_id, time, code, status, id)
    }


    override fun refreshData() {
        runOnUiThread {
            // Clearing before the reload keeps the appended rows from repeating.
            mPreviewList.clear()
            mHomeWorkPreviewAdapter?.notifyDataSetChanged()
        }
        getMPresenter().load(grade_id, class_id_List[0], subject_id, time)
    }

    /**
     * Posted to the UI thread so the presenter may call this from any thread.
     */
    override fun showToast(str: String) {
        runOnUiThread {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }


}
