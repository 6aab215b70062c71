/*
 * Lets the user set a publish time and a deadline for a homework assignment, then submits it
 * through HomeWorkSubmitPresenter. initView loads the assignment (grade, class ids, subject) and a
 * time string from SpUtil storage and sets the publish time to now. Clicks on the time rows open a
 * popup list or a SelectData date picker, which write startTime or endTime and their labels after
 * checking one against the other with timeCompare. The create button builds a JSON array of
 * grade/class pairs and calls submit, and the presenter answers through isSuccess or showToast.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkPreviewTagAdapter
import com.school.schoolpassjs.model.adapter.SubJectAdapter2
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson
import com.school.schoolpassjs.model.bean.HomeWorkTag
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.bean.SubmitJsonItem
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkSubmitContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkSubmitPresenter
import com.school.schoolpassjs.view.wheelview.SelectData

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_home_work_issue.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

class HomeWorkIssueActivity : MvpBaseActivity<HomeWorkSubmitPresenter>(), HomeWorkSubmitContract.View, View.OnClickListener {
    var mClassTagList = mutableListOf<HomeWorkTag>()    //预览页面tag集合
    var mPreviewList = mutableListOf<MultiItemEntity>()    //发布页面数据
    var startTime = "" //申明时间字段
    var endTime = ""
    var grade_id = 0
    var subject_id = 0
    var class_id_List = ArrayList<Int>()
    var mHomeWorkPreviewTagAdapter: HomeWorkPreviewTagAdapter? = null
    var mId: Int? = null
    var time = ""
    var subjectData = mutableListOf<JszyTeacherBjBean.Data>()
    var type = ""//用来判断 立即发布 或者 其他时间

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work_issue
    }

    override fun onLoadPresenter(): HomeWorkSubmitPresenter {
        return HomeWorkSubmitPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 0 when the starting intent carries no "id" extra.
        mId = intent.getIntExtra("id", 0)
        // The hard cast needs an AssignSubject stored under this key; if it is missing or of
        // another type, the activity fails while starting.
        val assigns = (SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK)) as AssignSubject

        // Read once here and passed unchanged as the time argument of submit.
        time = SpUtil.readObject(this, SpUtil.TIME) as String

        grade_id = assigns.grade_id
        class_id_List = assigns.class_id_List as ArrayList<Int>
        subject_id = assigns.subject_id

        tv_issue_time.text = "立即发布"
        // The default publish time keeps seconds ("yyyy-MM-dd HH:mm:ss"), while picker values stop
        // at minutes.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val str = simpleDateFormat.format(Date())
        startTime = str

    }

    override fun initData() {
        // These two rows fill the publish-time popup, and its click handler tells them apart by
        // the label text alone.
        subjectData.add(JszyTeacherBjBean.Data("立即发布", 0, 0, 0))
        subjectData.add(JszyTeacherBjBean.Data("其他时间", 0, 0, 0))
    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        ll_push_time.setOnClickListener(this)
        ll_end_time.setOnClickListener(this)
        mLl_create.setOnClickListener(this)
    }

    override fun refreshData() {
        TODO("Not yet implemented")
    }

    /**
     * The loading dialog is dismissed in both cases, but the page only closes on success.
     */
    override fun isSuccess(isSuccess: Boolean) {
        dismissDialogs()
        //发布成功之后，提示并关闭页面
        if (isSuccess) {

            val toast = Toast.makeText(this, "您已成功发布作业", Toast.LENGTH_SHORT)
            toast.show()

            finish()
        }
    }

    /**
     * The toast is posted with runOnUiThread, so the presenter may call this from a worker thread.
     */
    override fun showToast(str: String) {
        dismissDialogs()
        runOnUiThread {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }

    }


    override fun loadData(mHomeWorkMenu2Json: HomeWorkPreviewJson?) {
        TODO("Not yet implemented")
    }

    /**
     * Shows the publish-time popup anchored to ll_push_time, listing the entries of subjectData.
     */
    private fun getJszyTeacherBjDatas() {
        //初始化PopupWindowUtil
        val mPopupWindowUtil: PopupWindowUtil = PopupWindowUtil.initPw(this, R.layout.dialog_subject_layout3)
        mPopupWindowUtil.showAtLocation(false, ll_push_time)
        val popupWindowObj = mPopupWindowUtil.getPopupWindowObj()
        // The !! requires dialog_subject_layout3 to contain mRv_subject.
        mPopupWindowUtil.getLayoutView()?.findViewById<RecyclerView>(R.id.mRv_subject)!!.apply {
            layoutManager = LinearLayoutManager(this@HomeWorkIssueActivity)
            val subJectAdapter = SubJectAdapter2(this@HomeWorkIssueActivity, subjectData)
            adapter = subJectAdapter
            subJectAdapter.setOnItemClickListener { adapter, view, position ->
                popupWindowObj!!.dismiss()
                // "立即发布" resets the publish time to the current moment, and any other row opens
                // the date picker.
                if (subjectData[position].bj == "立即发布") {

                    type = "立即发布"
                    tv_issue_time.text = "立即发布"
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val str = simpleDateFormat.format(Date())
                    startTime = str
                } else {
                    type = ""
                    val selectData = SelectData(this@HomeWorkIssueActivity, true)
                    selectData.showAtLocation(tv_issue_time, Gravity.BOTTOM, 0, 0)
                    selectData.setDateClickListener { s, s2, s3, s4, s5 ->


                        if (this@HomeWorkIssueActivity.tv_end_time.text != "请选择截至时间" && endTime != "") {


                            // The picked time is the start and the stored deadline is the end, so
                            // a 10:00 start against a 09:30 deadline on the same day returns 1 and
                            // is rejected.
                            val isTime = timeCompare("$s-$s2-$s3 $s4:$s5", endTime)

                            // Only a strictly later deadline (3) is accepted. An equal time (2)
                            // shows the toast and keeps the previous startTime.
                            if (isTime == 3) {

                                startTime = "$s-$s2-$s3 $s4:$s5"
                                tv_issue_time.text = "$s-$s2-$s3 $s4:$s5"
                            } else {
                                val toast = Toast.makeText(this@HomeWorkIssueActivity, "发布时间不能晚于截至时间", Toast.LENGTH_SHORT)
                                toast.show()

                            }
                        } else {
                            // With no deadline chosen yet, any picked time is taken without a
                            // check.
                            startTime = "$s-$s2-$s3 $s4:$s5"
                            tv_issue_time.text = "$s-$s2-$s3 $s4:$s5"
                        }


                    }
                }
            }
        }


    }

    // 1：结束早于开始，2：相等，3：结束晚于开始
    fun timeCompare(startTime: String, endTime: String): Int {
        // The pattern has no seconds. parse(String) reads from the start of the text and ignores
        // what follows the minutes, so a startTime with ":ss" still parses. Text that does not
        // match throws ParseException.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date1 = simpleDateFormat.parse(startTime)
        val date2 = simpleDateFormat.parse(endTime)
        return if (date2.time < date1.time) {
            1
        } else if (date2.time == date1.time) {
            2
        } else if (date2.time > date1.time) {
            3
        } else {
            0
        }
    }

    override fun onClick(v: View?) {

        // Only the three views registered in initListener route here.
        when (v!!.id) {

            R.id.ll_push_time -> {
                //选择开始时间
                getJszyTeacherBjDatas()

            }

            R.id.ll_end_time -> {
                // Sets the deadline with the same picker. The new value is the end and the current
                // startTime is the start of the comparison.
                val selectData = SelectData(this, true)
                selectData.showAtLocation(tv_end_time, Gravity.BOTTOM, 0, 0)
                selectData.setDateClickListener { s, s2, s3, s4, s5 ->

                    if (this@HomeWorkIssueActivity.tv_end_time.text != "请选择截至时间" && startTime != "") {


                        // With startTime "…08:00:00" and a picked "…08:00", the seconds are
                        // dropped, so the result is 2 and the deadline is refused.
                        val isTime = timeCompare(startTime, "$s-$s2-$s3 $s4:$s5")

                        if (isTime == 3) {

                            endTime = "$s-$s2-$s3 $s4:$s5"
                            tv_end_time.text = "$s-$s2-$s3 $s4:$s5"
                        } else {
                            val toast = Toast.makeText(this@HomeWorkIssueActivity, "发布时间不能晚于截至时间", Toast.LENGTH_SHORT)
                            toast.show()

                        }
                    } else {
                        // Taken unchecked when the guard above fails, such as when the label still
                        // reads "请选择截至时间".
                        endTime = "$s-$s2-$s3 $s4:$s5"
                        tv_end_time.text = "$s-$s2-$s3 $s4:$s5"
                    }


                }
            }
            //创建作业
            R.id.mLl_create -> {
                // The label is compared before showDialogs, so leaving early opens no dialog.
                if (tv_end_time.text == "请选择截止时间") {
                    showToast("请选择截至止间")
                    return
                }

                // The dialog stays open until the presenter calls isSuccess or showToast.
                showDialogs()

                val submitJsonItem = mutableListOf<SubmitJsonItem>()        //布置作业请求json
                // The assignment is read again from storage here rather than from the fields set
                // in initView.
                val assign = (SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK)) as AssignSubject
                val obj: AssignSubject = assign

                val bj_ids = obj.class_id_List           //班级数据
                //将班级id加入到json参数中
                bj_ids.forEach {
                    // Each class id becomes one pair with the shared grade_id. Grade 3 with
                    // classes [5, 7] gives two items.
                    submitJsonItem.add(SubmitJsonItem(obj.grade_id, it))      //将id保存起来，在布置作业时用的到
                }


                val jAry = org.json.JSONArray()
                var jobj: JSONObject?
                for (i in submitJsonItem.indices) {

                    jobj = JSONObject()
                    jobj.put("grade_id", submitJsonItem.get(i).grade_id)
                    jobj.put("class_id", submitJsonItem.get(i).class_id)

                    jAry.put(jobj)
                    jobj = null

                }
                // The example above serializes to
                // [{"grade_id":3,"class_id":5},{"grade_id":3,"class_id":7}], and an empty class
                // list gives "[]". This string is sent with subject_id, time, startTime and
                // endTime.
                val mg_c_id_json: String = jAry.toString()


                //创建作业请求
                mPresenter.submit(mg_c_id_json, subject_id, time, startTime, endTime)
            }


        }
    }

}
