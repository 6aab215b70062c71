/*
 * Shows a teacher how a class has done on its homework for one subject and date. Intent extras
 * fill the query fields, and a loading dialog is shown. The teacher's class list is fetched first,
 * and only its success starts getData, which builds three sections from the response: not
 * uploaded, uploaded but not graded, and graded. Each section has a count title and, when it has
 * data, a student list. The fields school, class, grade, time and subid are shared by every
 * getData call. Picking a class or a date changes some of them, shows the dialog again and
 * reloads, and each request's callbacks dismiss the dialog.
 */
package com.school.schoolpassjs.view

import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.SubJectAdapter
import com.school.schoolpassjs.model.bean.JszyJsUploadBean
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.model.vlayoutadapter.FooterAdapter
import com.school.schoolpassjs.model.vlayoutadapter.LoadContenWpgVLayoutAdapter
import com.school.schoolpassjs.model.vlayoutadapter.LoadContenWscVLayoutAdapter
import com.school.schoolpassjs.model.vlayoutadapter.LoadContenYscVLayoutAdapter
import com.school.schoolpassjs.model.vlayoutadapter.LoadTitleVLayoutAdapter
import com.school.schoolpassjs.util.CalendarFunUtils
import com.school.schoolpassjs.util.PopupWindowUtil

import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_completion_status.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 老师作业完成情况
 */

class CompletionStatusActivity : JxtJzAct(){
    override fun getLayoutId(): Int = R.layout.activity_completion_status

    /**
     * The teacher's class list. Each successful getJszyTeacherBj response clears and refills it.
     * The class popup shows this list and sets each item's isBoo flag.
     */
    var subjectData: MutableList<JszyTeacherBjBean.Data> = ArrayList()
    /**
     * On each class pick, all of subjectData is added to this list, which is then handed to the
     * popup adapter through setNewData.
     */
    var subjectData2: MutableList<JszyTeacherBjBean.Data> = ArrayList()

    /**
     * These fields are the query for getCompletionStatus. They start empty, getIntentData fills
     * them from extras, and later class or date picks replace some of them.
     */
    var school = ""
    var `class` = ""
    var grade = ""
    var time = ""
    var subid = ""
    var grade_name = ""
    var xk_name = ""
    /**
     * The order matters: the extras must be read before the date label is set and before any
     * request, because getData reads these fields. The dialog shown here stays up until a callback
     * in the request chain dismisses it.
     */
    override fun viewSetData() {
        getIntentData()
        upLoad_pro_home_time_tv.text = time.toString()
        showDialogs()
        getJszyTeacherBjData()


    }
    /**
     * 获取班级信息
     */
    private fun getJszyTeacherBjData() {
        // The two requests are chained: the completion list loads only after the class list
        // succeeds. If this call fails, the dialog closes and the screen keeps only its intent
        // labels.
        RetrofitClient2.init(this)
            .getJszyTeacherBj()
            .enqueue(object : Callback<JszyTeacherBjBean> {
                override
                fun onFailure(call: Call<JszyTeacherBjBean>, t: Throwable) {
                    dismissDialogs()
                }

                override
                fun onResponse(call: Call<JszyTeacherBjBean>, response: Response<JszyTeacherBjBean>) {
                    // An empty or error response ends the chain as a failure does.
                    val data = response.body()?.data
                    if (data == null) {
                        dismissDialogs()
                        return
                    }
                    if (subjectData!!.size != 0) {
                        subjectData!!.clear()
                    }
                    // The popup built later in getJszyTeacherBjDatass reads this refreshed list,
                    // so a class list from an earlier response is not kept.
                    subjectData!!.addAll(data)

                    // This uses the values from the intent, because no class or date has been
                    // picked before the first load.
                    getData(school, `class`, grade, time, subid)
                }
            })

    }

    /**
     * Both callbacks dismiss the dialog. If the body is null, the sections already on screen stay
     * unchanged. Otherwise all sections are rebuilt from the new data.
     */
    internal fun getData(school: String, `class`: String, grade: String, time: String, subid: String) {
        RetrofitClient2.init(this).getCompletionStatus(school, `class`, grade, time, subid).enqueue(object : Callback<JszyJsUploadBean> {
            override
            fun onFailure(call: Call<JszyJsUploadBean>, t: Throwable) {
                dismissDialogs()
            }

            override
            fun onResponse(call: Call<JszyJsUploadBean>, response: Response<JszyJsUploadBean>) {
                dismissDialogs()
                val body = response.body()
                if (body != null) {
                    // The subject name from the server replaces the xk_name label that
                    // getIntentData set.
                    upLoad_pro_course_tv.text = body.data.sub_name
                    upLoadProVlayoutFun(body)
                }

            }

        })
    }

    private fun getIntentData() {
        // Each !! throws if its extra is missing, so whoever opens this screen must supply all
        // seven keys.
        school = intent.getStringExtra("school")!!
        `class` = intent.getStringExtra("class")!!
        grade = intent.getStringExtra("grade")!!
        time = intent.getStringExtra("time")!!
        subid = intent.getStringExtra("subid")!!
        grade_name = intent.getStringExtra("grade_name")!!
        xk_name = intent.getStringExtra("xk_name")!!

        upLoad_pro_course_title_class_tv.text = grade_name
        upLoad_pro_course_tv.text = xk_name
    }

    /**
     * 使用 vlayout 处理多类型数据
     */
    private var itemType: Int = 0//布局id的类型
    /**
     * Counts view types while the sections are built. It is reset to 0 at the start of each build.
     */
    private var itemTypess: Int = 0//数据类型
    private fun upLoadProVlayoutFun(body: JszyJsUploadBean) {
        val layoutManager = VirtualLayoutManager(this)
        layoutManager.setRecycleOffset(400)
        ts_upload_rv.layoutManager = layoutManager
        //进行复用池管理
        val viewPool = RecyclerView.RecycledViewPool()
        // A linear manager takes over the list: vlayout's sticky helpers would pin each whole section,
        // a class's student grid too, at the top and hide the sections below it.
        ts_upload_rv.layoutManager = LinearLayoutManager(this)
        // A fresh pool is made on every response. setLoadVLayoutAdapter then caps how many views
        // of each type it keeps.
        ts_upload_rv.setRecycledViewPool(viewPool)
        val delegateAdapter = DelegateAdapter(layoutManager, false)
        ts_upload_rv.adapter = delegateAdapter
        // The adapter list is replaced as a whole, so a new date or class redraws every section.
        setLoadVLayoutAdapter(body, viewPool, delegateAdapter)
    }


    override fun viewEvent() {
        yk_backs_img.onClick {
            //返回监听事件
            finish()
        }

        // The popup lists whatever the first request loaded. If that request failed, the list is
        // empty.
        upLoad_pro_course_title_class_ll.onClick {
            //1, 获取老师班级信息
            getJszyTeacherBjDatass()
        }


        upLoad_pro_calendar_ll.onClick {
            //弹出日历
            CalendarFunUtils.calendarFun(this@CompletionStatusActivity,upLoad_pro_calendar_ll!!,object : CalendarFunUtils.CallBack{
                // The calendar passes back the picked date string. School, class and grade keep
                // their last values, so only the date changes in the reload.
                override fun backData(time: String) {
                    //设置时间
                    (upLoad_pro_home_time_tv as TextView).text = time
                    //2, 按所选日期重新获取完成情况
                    showDialogs()
                    // The picked date is kept, so a later class pick asks for the day shown.
                    this@CompletionStatusActivity.time = time
                    getData(school,`class`, grade,time!!, subid)
                }

            })
        }
    }

    /**
     * 使用 vlayout 处理多类型数据
     */

    private fun setLoadVLayoutAdapter(body: JszyJsUploadBean, viewPool: RecyclerView.RecycledViewPool, delegateAdapter: DelegateAdapter) {
        // Each section adds a count title, plus a content list when its data is non-null. With all
        // three lists present this gives 6 adapters. With all three null it gives three titles
        // reading "0" plus the footer, 4 adapters in all.
        itemTypess = 0
        val adapters = LinkedList<DelegateAdapter.Adapter<*>>()
        //第一部分
        viewPool.setMaxRecycledViews(itemTypess, 1)
        itemTypess++
        if (body.data.wsc != null) {
            viewPool.setMaxRecycledViews(itemTypess, 1)
            itemTypess++
            val wscTitleStickyLayoutHelpers = StickyLayoutHelper()
            //配置数据
            val wscTitleStickyAdapter = LoadTitleVLayoutAdapter(this, wscTitleStickyLayoutHelpers, "未上传", body.data.wsc.size.toString())
            adapters.add(wscTitleStickyAdapter)
            // The pool for this type is sized to the row count. For example, 12 students who have
            // not uploaded let up to 12 recycled row views of this type be kept.
            viewPool.setMaxRecycledViews(itemTypess, body.data.wsc.size)
            itemTypess++

            val wscContentStickyLayoutHelper = StickyLayoutHelper()
            //配置数据

            val wscContentWscStickyAdapter = LoadContenWscVLayoutAdapter(this, wscContentStickyLayoutHelper, body.data.wsc, body.data.subid.toString())
            adapters.add(wscContentWscStickyAdapter)
        } else {
            itemTypess++
            viewPool.setMaxRecycledViews(itemTypess, 1)
            val wscTitleStickyLayoutHelper = StickyLayoutHelper()
            //配置数据
            val wscTitleStickyAdapter = LoadTitleVLayoutAdapter(this, wscTitleStickyLayoutHelper, "未上传", "0")
            adapters.add(wscTitleStickyAdapter)
        }
        //第二部分
        if (body.data.wpg != null) {
            itemTypess++
            viewPool.setMaxRecycledViews(itemTypess, 1)
            val wscTitleStickyLayoutHelper = StickyLayoutHelper()
            //配置数据
            val wscTitleStickyAdapter = LoadTitleVLayoutAdapter(this, wscTitleStickyLayoutHelper, "已上传未批改", body.data.wpg.size.toString())
            adapters.add(wscTitleStickyAdapter)


            itemTypess++
            viewPool.setMaxRecycledViews(itemTypess, body.data.wpg.size)
            val wscContentStickyLayoutHelper = StickyLayoutHelper()
            //配置数据

            val wscContentWscStickyAdapter = LoadContenWpgVLayoutAdapter(this, wscContentStickyLayoutHelper, body.data.wpg, upLoad_pro_home_time_tv.text.toString(), subid)
            adapters.add(wscContentWscStickyAdapter)
        } else {
            itemTypess++
            viewPool.setMaxRecycledViews(itemTypess, 1)
            val wscTitleStickyLayoutHelper = StickyLayoutHelper()
            //配置数据
            val wscTitleStickyAdapter = LoadTitleVLayoutAdapter(this, wscTitleStickyLayoutHelper, "已上传未批改", "0")
            adapters.add(wscTitleStickyAdapter)
        }



        //第三部分
        if (body.data.ypg != null) {

            viewPool.setMaxRecycledViews(itemTypess, 1)
            itemTypess++
            val wscTitleStickyLayoutHelper = StickyLayoutHelper()
            //配置数据
            val wscTitleStickyAdapter = LoadTitleVLayoutAdapter(this, wscTitleStickyLayoutHelper, "已上传已批改", body.data.ypg.size.toString())
            adapters.add(wscTitleStickyAdapter)

            viewPool.setMaxRecycledViews(itemTypess, body.data.ypg.size)
            itemTypess++
            val wscContentStickyLayoutHelper = StickyLayoutHelper()
            //配置数据

            val wscContentWscStickyAdapter = LoadContenYscVLayoutAdapter(this, wscContentStickyLayoutHelper, body.data.ypg.toMutableList(), upLoad_pro_home_time_tv.text.toString(), subid)
            adapters.add(wscContentWscStickyAdapter)
        } else {
            itemTypess++
            viewPool.setMaxRecycledViews(itemTypess, 1)
            val wscTitleStickyLayoutHelper = StickyLayoutHelper()
            //配置数据
            val wscTitleStickyAdapter = LoadTitleVLayoutAdapter(this, wscTitleStickyLayoutHelper, "已上传已批改", "0")
            adapters.add(wscTitleStickyAdapter)
        }
        //这里判重都没有数据。
        if (body.data.wsc == null && body.data.wpg == null && body.data.ypg == null) {
            //加载失败布局
            viewPool.setMaxRecycledViews(itemType, 1)
            itemType++
            val stickyLayoutHelper = StickyLayoutHelper()
            val stickyTitleAdapter = FooterAdapter(this, stickyLayoutHelper,null)
            adapters.add(stickyTitleAdapter)

        }

        // This replaces every earlier section adapter with the list built above.
        delegateAdapter.setAdapters(adapters)
    }

    /**
     * A new popup and adapter are built on each tap of the class title, both over the current
     * subjectData.
     */
    private fun getJszyTeacherBjDatass(){
        var windowUtil = PopupWindowUtil.initPw(this,R.layout.dialog_subject_layout2,
            height = WindowManager.LayoutParams.MATCH_PARENT)
        // The popup is anchored to the class title row and fills the screen's height.
        windowUtil.showAtLocation(false,upLoad_pro_course_title_class_ll!!)
        val popupWindowObj: PopupWindow? = windowUtil.getPopupWindowObj()
        val layoutView: View = windowUtil.getLayoutView()!!
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.recyclerView)
        val tianchong_ll = layoutView.findViewById<LinearLayout>(R.id.tianchong_ll)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        val subJectAdapter = SubJectAdapter(this, subjectData!!)
        recyclerView.adapter = subJectAdapter
        //5, 空白区域点击，取消popupWindow
        tianchong_ll.onClick {
            popupWindowObj!!.dismiss()
        }
        //2,recyclerView的item条目点击
        subJectAdapter.setOnItemClickListener { adapter, itemView, position ->
            //1,  选中的当前班级名字显示到班级上面
            (upLoad_pro_course_title_class_tv as TextView).text = subjectData!![position].bj
            //1,  全部设置为false
            for (data in subjectData!!) {
                // Every flag is cleared first, so the toggle on the next step always sets the
                // picked class to true. This leaves exactly one class selected.
                data.isBoo = false
            }
            //2,  有当前点击position改为true
            subjectData!![position].isBoo = !subjectData!![position].isBoo
            subjectData2!!.addAll(subjectData!!)
            subJectAdapter.setNewData(subjectData2)
            subJectAdapter.notifyDataSetChanged()
            //2,  popupWindow消失
            popupWindowObj!!.dismiss()
            //3,  获取当前班级学校班级年级信息
            school = subjectData!![position].school_id.toString()
            `class` = subjectData!![position].class_id.toString()
            grade = subjectData!![position].grade_id.toString()

            showDialogs()
            // This reloads the completion status for the new class. The dialog shown just above is
            // dismissed in getData's callbacks.
            getData(school,`class`, grade,time!!, subid)
        }
    }
}
