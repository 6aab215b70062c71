/*
 * Lets a teacher choose classes, a subject and a homework type before assigning homework, then
 * opens the next screen for that type. initData fills three tag grids. Class and subject tags come
 * from two objects cached by SpUtil: the class/grade/subject list and the last saved
 * AssignSubject. The add button reads whichever tags are chosen, writes a new AssignSubject back
 * under the same key and starts the next activity. changeState rebuilds the class adapter when the
 * chosen type changes, and onResume closes the screen once a stored success flag is set.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkTagAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.HomeWorkTag
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.GridSpacingItemDecoration
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.AssginHomeContract
import com.school.schoolpassjs.view.fragment.presenter.AssginHomePresenter

import kotlinx.android.synthetic.main.activity_assgin_homework.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeworkAssignActivity : MvpBaseActivity<AssginHomePresenter>(), AssginHomeContract.View {


    /**
     * Each adapter is created in initData, and the one for classes is created again in
     * changeState, so the later !! uses depend on initData having run first.
     */
    var mHomeWorkTag1Adapter: HomeWorkTagAdapter? = null
    var mHomeWorkTag2Adapter: HomeWorkTagAdapter? = null
    var mHomeWorkTag3Adapter: HomeWorkTagAdapter? = null
    var mClassTagList: MutableList<HomeWorkTag> = ArrayList()
    var mSubjectTagList: MutableList<HomeWorkTag> = ArrayList()
    var mTypeTagList: MutableList<HomeWorkTag> = ArrayList()
    /**
     * Grade of the class being assigned; it is set from the first matching class in initData and
     * set again from the chosen class when the add button is pressed.
     */
    var mGradeId: Int = 0

    override fun onLoadPresenter(): AssginHomePresenter {
        return AssginHomePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_assgin_homework
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true)
                .init()
    }

    override fun startActivityFor() {
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // This grid never scrolls vertically and has nested scrolling turned off, so its rows only
        // show if the view gets enough height from the layout around it.
        mRlClass.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mRlClass.isNestedScrollingEnabled = false
        mRlClass.setHasFixedSize(true)
        mRlClass.isFocusable = false
        mHomeWorkTag1Adapter = HomeWorkTagAdapter(this, mClassTagList, true)
        mRlClass.adapter = mHomeWorkTag1Adapter

        mRlSubject.layoutManager = GridLayoutManager(this, 3)
        mRlSubject.addItemDecoration(GridSpacingItemDecoration(20, 20, false))
        mHomeWorkTag2Adapter = HomeWorkTagAdapter(this, mSubjectTagList, true)
        mRlSubject.adapter = mHomeWorkTag2Adapter


        // Type tag ids 1 and 2 are the values checked in changeState and in the add handler; id 1
        // starts as the chosen tag, which matches mType's initial value.
        val mHomeWorkClassTag1 = HomeWorkTag("随堂微测", true, 1, 0)
        val mHomeWorkClassTag2 = HomeWorkTag("课后作业", false, 2, 0)
        mTypeTagList.add(mHomeWorkClassTag1)
        mTypeTagList.add(mHomeWorkClassTag2)
        mRlContent.layoutManager = GridLayoutManager(this, 3)
        mRlContent.addItemDecoration(GridSpacingItemDecoration(20, 20, false))
        mHomeWorkTag3Adapter = HomeWorkTagAdapter(this, mTypeTagList, true)
        mRlContent.adapter = mHomeWorkTag3Adapter

        val classAndSubject = SpUtil.readObject(this, SpUtil.CLASS_AND_SUBJECT) as HomePageJson.Data
        val classAndSubjectid = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject

        // Keeps only entries whose subject_id equals the saved subject, and the first such entry
        // is the one chosen. Example: subject_ids [3, 5, 3] with saved subject 3 give two class
        // tags, and only the first is chosen. The subject list gets one tag, and mGradeId takes
        // the first entry's grade. With no match, both lists stay empty.
        if (classAndSubject.c_g_s != null && classAndSubject.c_g_s.size > 0) {
            var isFirst: Boolean = true
            for (bean: HomePageJson.CGS in classAndSubject.c_g_s) {
                if (isFirst) {
                    if (classAndSubjectid.subject_id == bean.subject_id) {
                        mGradeId = bean.grade_id
                        val mHomeWorkClassTag: HomeWorkTag = HomeWorkTag(bean.gc_name, true, bean.class_id)
                        val mHomeWorkSubjectTag: HomeWorkTag = HomeWorkTag(bean.s_name, true, bean.subject_id, bean.class_id)
                        mClassTagList.add(mHomeWorkClassTag)
                        if (mSubjectTagList.size == 0) {
                            mSubjectTagList.add(mHomeWorkSubjectTag)
                        }
                        isFirst = false
                    }
                } else {
                    if (classAndSubjectid.subject_id == bean.subject_id) {
                        val mHomeWorkClassTag: HomeWorkTag = HomeWorkTag(bean.gc_name, false, bean.class_id)
                        val mHomeWorkSubjectTag: HomeWorkTag = HomeWorkTag(bean.s_name, false, bean.subject_id, bean.class_id)
                        mClassTagList.add(mHomeWorkClassTag)
                        if (mSubjectTagList.size == 0 && classAndSubjectid.subject_id == bean.subject_id) {
                            mSubjectTagList.add(mHomeWorkSubjectTag)
                        }
                    }
                }
            }
            mHomeWorkTag1Adapter!!.notifyDataSetChanged()
            mHomeWorkTag2Adapter!!.notifyDataSetChanged()
        }

    }

    /**
     * Id of the type tag that is currently applied; changeState compares against it, so the class
     * list is only rebuilt when the type actually changes.
     */
    var mType: Int = 1

    // When the selected homework type changes, resets the class selection to the first class and rebuilds its adapter
    fun changeState() {
        // Becomes the id of the last chosen type tag, or stays 0 if none is chosen; a 0 still
        // counts as a change and uses the else branch.
        var type = 0
        for (bean: HomeWorkTag in mTypeTagList) {
            if (bean.choseTag) {
                type = bean.id
            }
        }
        if (mType != type) {
            mType = type
            if (type == 2) {
                for (i: Int in 0 until mClassTagList.size) {
                    mClassTagList[i].choseTag = i == 0
                }
                mHomeWorkTag1Adapter = HomeWorkTagAdapter(this, mClassTagList, false)
                mRlClass.adapter = mHomeWorkTag1Adapter
                mHomeWorkTag1Adapter!!.notifyDataSetChanged()
            } else {
                for (i: Int in 0 until mClassTagList.size) {
                    mClassTagList[i].choseTag = i == 0
                }
                mHomeWorkTag1Adapter = HomeWorkTagAdapter(this, mClassTagList, true)
                mRlClass.adapter = mHomeWorkTag1Adapter
                mHomeWorkTag1Adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun initListener() {
        mTvAdd.onClick {
            var classIds: MutableList<Int> = ArrayList()
            // Ends up as the last chosen class id, and only that one is used below to look up the
            // grade, even when several classes are chosen.
            var classId: Int = 0
            for (bean: HomeWorkTag in mClassTagList) {
                if (bean.choseTag) {
                    classIds.add(bean.id)
                    classId = bean.id
                }
            }

            val classAndSubject = SpUtil.readObject(this@HomeworkAssignActivity, SpUtil.CLASS_AND_SUBJECT) as HomePageJson.Data
            // If more than one cached entry has this class_id, the last one sets the grade; if
            // none does, mGradeId keeps its earlier value.
            for (bean: HomePageJson.CGS in classAndSubject.c_g_s) {
                if (classId == bean.class_id) {
                    mGradeId = bean.grade_id
                }
            }
            // Stays 0 when no subject tag is chosen, and that 0 is saved into AssignSubject as it
            // is.
            var subjectId: Int = 0
            for (bean: HomeWorkTag in mSubjectTagList) {
                if (bean.choseTag) {
                    subjectId = bean.id
                }
            }
            var type: Int = 0
            for (bean: HomeWorkTag in mTypeTagList) {
                if (bean.choseTag) {
                    type = bean.id
                }
            }
            // At least one class must be chosen. A type id other than 1 or 2 falls through both
            // branches, so nothing is saved and no screen opens.
            if (classIds.size > 0) {
                if (type == 1) {
                    val submitVal = AssignSubject(classIds, mGradeId, subjectId)
                    SpUtil.writeObject(context, SpUtil.SUBMIT_ASSGIN_WORK, submitVal)
                    // Only the type-1 path clears ROOMID before its screen starts; the type-2 path
                    // leaves it unchanged.
                    Contans.ROOMID = ""
                    startActivity(Intent(this@HomeworkAssignActivity, HomeWorkClassRoom1Activity::class.java))
                } else if (type == 2) {
                    val submitVal = AssignSubject(classIds, mGradeId, subjectId)
                    SpUtil.writeObject(context, SpUtil.SUBMIT_ASSGIN_WORK, submitVal)
                    startActivity(Intent(this@HomeworkAssignActivity, HomeWorkMenu1Activity::class.java))
                }
            } else {
                Toast.makeText(this@HomeworkAssignActivity, "请选择要布置作业的班级", Toast.LENGTH_SHORT).show()
            }
        }

        ll_back.onClick {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is read here but never cleared in this class, so it stays set until other code
        // resets it, and while it does, every resume closes this screen.
        val submitSuccess = SpUtil.upSp(context, SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS", false)
        if (submitSuccess) {
            finish()
        }
    }

}
