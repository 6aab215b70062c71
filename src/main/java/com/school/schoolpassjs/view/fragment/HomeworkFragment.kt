/*
 * Runs a teacher's homework-building screen: it loads the teacher's classes into a four-column
 * grid, selects the first one and fetches that class's chapter list into a bottom popup. In the
 * popup, taps walk down the catalogue levels until a leaf entry loads its questions into a
 * seven-column grid. Each question is picked alone or all at once through its zyxq_xz_type flag,
 * and saving sends the picked question ids with the chosen class and date to the server and then
 * broadcasts ACTION. The selected class ids (school, class_, grade), the popup path text in sb and
 * the three backing lists are fragment state that every click handler and Retrofit callback reads
 * or replaces. setEvent dereferences adapters and popup views that setData creates, so setData has
 * to run first.
 */
package com.school.schoolpassjs.view.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.adapter.HomeWorkBookAdapter
import com.school.schoolpassjs.model.adapter.HomeWorkBookRenAdapter
import com.school.schoolpassjs.model.adapter.HomeWorkClassGradAdapter
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.bean.LxcListBean
import com.school.schoolpassjs.model.bean.LzyBcsBean
import com.school.schoolpassjs.model.bean.MlListDataBean
import com.school.schoolpassjs.model.bean.OrderBean
import com.school.schoolpassjs.model.bean.PopupWindowListDataBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.PopupWindowUtil2
import com.school.schoolpassjs.view.AddTeacherInfoActivity
import com.school.schoolpassjs.view.PreviewActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Views are looked up in initView and adapters are built in initListView, both from setData. Every
 * list adapter here is bound to a fragment-owned MutableList that the network callbacks clear and
 * refill in place.
 */
class HomeworkFragment : BaseFragment() {
    private var class_grad_rv: RecyclerView? = null
    private var jie_ti_rv: RecyclerView? = null
    private var all_election_tv: TextView? = null
    private var generation_operation_tv: TextView? = null
    private var generation_operation_tvs: TextView? = null
    private var barHeight: TextView? = null
    private var homework_kemu_ll: LinearLayout? = null
    private var task_ll: LinearLayout? = null
    private var homework_kemu_tv: TextView? = null
    /**
     * Loading view inside the popup layout; the popup requests show it and hide book_rv, and both
     * callbacks swap them back.
     */
    private var spin_kitss: RelativeLayout? = null
    var time_tv: TextView? = null
    var time_ll: LinearLayout? = null

    //一级
    private var book_rv: RecyclerView? = null

    //二级
    private var book_quxiao_tv: TextView? = null
    private var book_queding_tv: TextView? = null

    //适配器
    private var homeWorkClassGradAdapter: HomeWorkClassGradAdapter? = null
    private var homeWorkBookAdapter: HomeWorkBookAdapter? = null
    var homeWorkBookRenAdapter: HomeWorkBookRenAdapter? = null
    /**
     * Wraps the homework_kemu_layout bottom popup; its layout view supplies book_rv, the two close
     * buttons and spin_kitss.
     */
    private var windowUtil: PopupWindowUtil2? = null


    //创建集合
    private val classGradData: MutableList<JszyTeacherBjBean.Data> = ArrayList()

    /**
     * Backs the question grid; saveHomeWork reads the zyxq_xz_type flags from this list to collect
     * the picked question ids.
     */
    private val bookrenData: MutableList<OrderBean.Data> = ArrayList()
    private var popupWindowObj: PopupWindow? = null
    /**
     * School, class and grade ids of the selected class, kept as strings; they stay empty until
     * the class list has loaded and are sent with every chapter, question and save request.
     */
    private var school: String = ""
    private var class_: String = ""
    private var grade: String = ""
    /**
     * Accumulates the names of the catalogue levels tapped in the popup; it is emptied each time
     * the popup is opened.
     */
    var sb = StringBuffer()
    /**
     * Backs the popup list and holds only the level being shown, so each popup request replaces it
     * whole.
     */
    var dataList: MutableList<PopupWindowListDataBean.Data> = ArrayList()
    /**
     * Registered in setData and unregistered in onDestroyView, so each registration has a matching
     * release.
     */
    private var teacherClassesReceiver: TeacherClassesReceiver? = null


    companion object {
        /**
         * Broadcast action sent after a successful save; it is the class's qualified name with
         * "action" appended, with no separator.
         */
        val ACTION = HomeworkFragment::class.java.name + "action"
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_homework
    }

    /**
     * Runs the one-time setup: finds views, shows today's date in yyyy-MM-dd form, registers the
     * class-refresh receiver and then builds the lists, which also starts the first class load.
     */
    override fun setData() {
        initView()

        this.barHeight!!.height = this.getStatusBarHeight()

        //获取当前时期

        this.time_tv!!.text = getToday()

        var filter = IntentFilter()
        // The action string comes from a property on an AddTeacherInfoActivity instance, so this
        // receiver reacts to whatever that activity broadcasts on it.
        filter.addAction(AddTeacherInfoActivity().ACTRION)
        teacherClassesReceiver = TeacherClassesReceiver()
        // Local broadcasts stay inside the app process; the registration is tied to the activity
        // and released in onDestroyView.
        LocalBroadcastManager.getInstance(this.activity!!).registerReceiver(teacherClassesReceiver!!, filter)

        //初始化列表
        initListView()

    }

    /**
     * 初始化title列表
     *
     */
    private fun initListView() {

        // The class grid shows four classes per row and is bound to classGradData before any data
        // arrives, so the later in-place refill only needs a notify.
        class_grad_rv!!.layoutManager = GridLayoutManager(this.activity!!, 4)
        homeWorkClassGradAdapter = HomeWorkClassGradAdapter(classGradData)
        this.class_grad_rv!!.adapter = this.homeWorkClassGradAdapter

        // This showDialogs is matched by dismissDialogs on every exit path of
        // getJszyTeacherBjData, or, when a class is found, by the callbacks of the getXhangJieData
        // call it chains into.
        showDialogs()
        //初始化获取班级数据
        this.getJszyTeacherBjData()
        // Question grid, seven cells per row, bound to bookrenData.
        jie_ti_rv!!.layoutManager = GridLayoutManager(this.activity, 7)
        homeWorkBookRenAdapter = HomeWorkBookRenAdapter(this.activity!!, bookrenData)
        this.jie_ti_rv!!.adapter = this.homeWorkBookRenAdapter
        // The popup is created once here; the later lookups pull its buttons, loading view and
        // list out of the same inflated layout.
        windowUtil = PopupWindowUtil2.initPw(this.activity!!, R.layout.homework_kemu_layout)
        this.popupWindowObj = windowUtil!!.getPopupWindowObj()
        this.book_quxiao_tv = windowUtil!!.getLayoutView()!!.findViewById(R.id.book_quxiao_tv)
        this.book_queding_tv = windowUtil!!.getLayoutView()!!.findViewById(R.id.book_queding_tv)
        this.spin_kitss = windowUtil!!.getLayoutView()!!.findViewById(R.id.spin_kitss)
        this.book_rv = windowUtil!!.getLayoutView()!!.findViewById(R.id.book_rv)
        this.book_rv!!.layoutManager = LinearLayoutManager(this.activity!!)
        this.homeWorkBookAdapter = HomeWorkBookAdapter(dataList, this.activity!!)
        this.book_rv!!.adapter = this.homeWorkBookAdapter

    }


    /**
     * All of these ids come from the fragment's own layout returned by getV, unlike the popup
     * views found in initListView.
     */
    private fun initView() {
        this.class_grad_rv = this.getV().findViewById(R.id.class_grad_rv)
        this.jie_ti_rv = this.getV().findViewById(R.id.jie_ti_rv)
        this.barHeight = this.getV().findViewById(R.id.barHeight)
        this.homework_kemu_ll = this.getV().findViewById(R.id.homework_kemu_ll)
        this.homework_kemu_tv = this.getV().findViewById(R.id.homework_kemu_tv)
        this.task_ll = this.getV().findViewById(R.id.task_ll)
        this.all_election_tv = this.getV().findViewById(R.id.all_election_tv)
        this.generation_operation_tv = this.getV().findViewById(R.id.generation_operation_tv)
        this.generation_operation_tvs = this.getV().findViewById(R.id.generation_operation_tv_s)
        this.time_tv = this.getV().findViewById(R.id.time_tv)
        this.time_ll = this.getV().findViewById(R.id.time_ll)

    }

    override fun setEvent() {
        // The picker opens on the current day, not on the date already shown in time_tv.
        this.time_ll!!.onClick {
            var calendar: Calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // DatePickerDialog reports a zero-based month m, so the shown month is m + 1; month
            // and day are zero-padded to two digits to match getToday's yyyy-MM-dd form.
            val time = DatePickerDialog(
                this@HomeworkFragment.activity!!,
                DatePickerDialog.OnDateSetListener { p0, y, m, d ->
                    if (m == 9 || m == 10 || m == 11) {

                        // In this branch m is 9, 10 or 11: October to December, two digits.
                        if (d >= 10) {
                            // m of 9 to 11 gives months 10 to 12, which already have two digits;
                            // only the day may need a leading zero.
                            this@HomeworkFragment.time_tv?.text = "$y-${m + 1}-$d"


                        } else {
                            this@HomeworkFragment.time_tv?.text = "$y-${m + 1}-0$d"

                        }

                    } else {
                        if (d >= 10) {
                            if (m >= 9) {
                                this@HomeworkFragment.time_tv?.text = "$y-${m + 1}-$d"


                            } else {
                                // m below 9 means month 1 to 9, so a zero is prefixed; for example
                                // m = 2 and d = 15 shows y-03-15.
                                this@HomeworkFragment.time_tv?.text = "$y-0${m + 1}-$d"

                            }

                        } else {
                            if (m >= 9) {
                                this@HomeworkFragment.time_tv?.text = "$y-${m + 1}-0$d"

                            } else {
                                // Both parts are single-digit here; for example m = 0 and d = 5
                                // shows y-01-05.
                                this@HomeworkFragment.time_tv?.text = "$y-0${m + 1}-0$d"

                            }

                        }

                    }

                },
                year,
                month,
                day
            )
            time.show()
        }
        //点击班级
        this.homeWorkClassGradAdapter!!.setOnItemClickListener { quickAdapter, it, position ->
            for (i in classGradData!!) {
                // Every class is cleared before the tapped one is flagged, which keeps exactly one
                // class selected.
                i!!.isBoo = false
            }
            classGradData!![position]!!.isBoo = true
            this.homeWorkClassGradAdapter!!.setNewData(this.classGradData)
            this.homeWorkClassGradAdapter!!.notifyDataSetChanged()
            this.showDialogs()
            // The new class's ids replace the previous selection before the chapter request reads
            // them.
            this.school = classGradData!![position]!!.school_id.toString()
            this.class_ = classGradData!![position]!!.class_id.toString()
            this.grade = classGradData!![position]!!.grade_id.toString()
            //点击班级清除作业
            if (this.bookrenData.size != 0) {
                this.bookrenData.clear()
            }
            // The old class's questions are dropped right away so they cannot be saved under the
            // newly selected class.
            this.homeWorkBookRenAdapter!!.setNewData(this.bookrenData)
            this.homeWorkBookRenAdapter!!.notifyDataSetChanged()
            getXhangJieData(this.school, this.class_, this.grade)
        }
        this.homeWorkBookRenAdapter!!.setOnItemClickListener { quickAdapter, v, position ->
            var xzType = this.homeWorkBookRenAdapter!!.data[position].zyxq_xz_type

            // Tapping a question flips its flag: a value of 1 becomes 0, and any other value
            // becomes 1.
            if (xzType == 1) {
                this.homeWorkBookRenAdapter!!.data[position].zyxq_xz_type = 0

            } else {
                this.homeWorkBookRenAdapter!!.data[position].zyxq_xz_type = 1

            }
            this.homeWorkBookRenAdapter!!.notifyDataSetChanged()

        }
        //关闭下拉框
        this.book_quxiao_tv!!.onClick {
            // Cancel and confirm both only close the popup; the tapped levels have already updated
            // the label and lists as the user went.
            popupWindowObj!!.dismiss()
        }
        this.book_queding_tv!!.onClick {
            popupWindowObj!!.dismiss()
        }
        //打开下拉列表
        this.homework_kemu_ll!!.onClick {
            // Clearing sb restarts the path shown in homework_kemu_tv, since the popup goes back
            // to the top chapter level.
            try {
                sb.delete(0, sb.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //接口为:章节名称
            getXhangJieData(this@HomeworkFragment.school, this@HomeworkFragment.class_, this@HomeworkFragment.grade)
            // The chapter request runs in the background, so the popup may show the previous list
            // under the loading view until the response replaces dataList.
            windowUtil!!.showBottomLocation(true)
        }
        // Routes a popup tap by the entry's is_last value: 0 loads the next level, 2 loads the
        // catalogue under a chapter, and anything else is treated as a leaf whose questions are
        // fetched.
        this.book_rv!!.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val sb_last = HashMap<String, String?>()
                if (homeWorkBookAdapter!!.data[position].is_last == 0) {
                    all_election_tv!!.text = "全选"
                    Log.d("JXTS", "0")
                    // Level names are appended with no separator, so tapping "U1" and then "L2"
                    // shows "U1L2".
                    sb.append(homeWorkBookAdapter!!.data[position].ml_name)
                    this@HomeworkFragment.homework_kemu_tv!!.text = sb.toString()
                    // Intermediate level: its children come from getFindCj and replace the popup
                    // list.
                    getPopupWindowListData(
                        homeWorkBookAdapter!!.data[position].id
                    )
                } else if (homeWorkBookAdapter!!.data[position].is_last == 2) { //说明是最底下的
                    // Chapter entries built in getXhangJieData carry is_last 2, so a tapped
                    // chapter always takes this branch and loads its catalogue.
                    all_election_tv!!.text = "全选"
                    Log.d("JXTS", "2")
                    sb.append(homeWorkBookAdapter!!.data[position].ml_name)
                    this@HomeworkFragment.homework_kemu_tv!!.text = sb.toString()
                    getBottomListData(
                        homeWorkBookAdapter!!.data[position].id
                    )
                } else {
                    all_election_tv!!.text = "全选"
                    Log.d("JXTS", "buzhidao ")
                    // The leaf name is shown after a space but not added to sb, so tapping another
                    // leaf replaces only the tail of the label.
                    sb_last["last_name"] = homeWorkBookAdapter!!.data[position].ml_name
                    this@HomeworkFragment.homework_kemu_tv!!.text =
                        sb.toString() + " " + sb_last["last_name"]
                    //具体的下拉框数据
                    for (i in 0 until dataList.size) {
                        // Only one leaf stays marked; since all flags were just cleared, the
                        // negation below always leaves the tapped entry true.
                        dataList[i].isBoo = false
                    }
                    dataList[position].isBoo = !dataList[position].isBoo
                    homeWorkBookAdapter!!.setNewData(dataList)
                    homeWorkBookAdapter!!.notifyDataSetChanged()
                    //清空列表
                    if (homeWorkBookRenAdapter!!.data.size != 0) {
                        // The old questions are cleared before the request so they are not shown
                        // or saved while the new ones load.
                        homeWorkBookRenAdapter!!.data.clear()
                        homeWorkBookRenAdapter!!.notifyDataSetChanged()
                    }
                    //获取作业
                    getMlxTmhxData(
                        this@HomeworkFragment.school,
                        this@HomeworkFragment.class_,
                        this@HomeworkFragment.grade,
                        this@HomeworkFragment.time_tv!!.text.toString(),
                        homeWorkBookAdapter!!.data[position].lxc_id,
                        homeWorkBookAdapter!!.data[position].id
                    )
                }
            }
        })
        //生成作业
        this.generation_operation_tv!!.onClick {
            // isFastClick is checked first so that a quick double tap does not send the save
            // request twice.
            if (isFastClick()) return@onClick
            saveHomeWork()
        }
        this.generation_operation_tvs!!.onClick {
            // The same double-tap guard applies before the preview screen is opened.
            if (isFastClick()) return@onClick
            generateHomeWork()
        }
        //全选数据item数据
        this.all_election_tv!!.onClick {

            // The adapter's current data is changed in place and then handed back to the adapter.
            var data = homeWorkBookRenAdapter!!.data
            if (data.size == 0) {

                var toast = Toast.makeText(this@HomeworkFragment.requireActivity(), "请选择作业题", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            // The button's own text holds the toggle state; every popup tap resets it to "全选", so
            // the first tap after a new load selects all.
            if (all_election_tv!!.text.toString() == "全选") {
                all_election_tv!!.text = "取消全选"
                for (i in 0 until data.size) {
                    data[i].zyxq_xz_type = 1
                }
            } else {
                all_election_tv!!.text = "全选"
                for (i in 0 until data.size) {
                    data[i].zyxq_xz_type = 0
                }
            }
            homeWorkBookRenAdapter!!.setNewData(data)
            homeWorkBookRenAdapter!!.notifyDataSetChanged()

        }


    }


    /**
     * 生成作业
     *
     */
    private fun generateHomeWork() {
        // PreviewActivity gets the chosen date and the subject of the first loaded question, or an
        // empty subid when no questions are loaded.
        var intent = Intent(this@HomeworkFragment.activity, PreviewActivity::class.java)
        intent.putExtra("time", time_tv!!.text.toString())
        if (this.homeWorkBookRenAdapter!!.getData().size != 0) {
            intent.putExtra("subid", this.homeWorkBookRenAdapter!!.getData()[0].subject_id.toString())
        } else {
            intent.putExtra("subid", "")
        }
        startActivity(intent)

    }

    /**
     * 保存作业
     */
    private fun saveHomeWork() {
        // Nothing is sent when no questions are loaded; a toast asks the user to pick questions.
        if (bookrenData.size == 0) {
            var toast: Toast = Toast.makeText(this.requireActivity(), "请选择作业题", Toast.LENGTH_SHORT)
            toast!!.show()
            return

        }
        // Only questions flagged 1 are sent; an unflagged question is left out even though it is
        // shown.
        val list: MutableList<Int> = ArrayList()
        /*
        获取进行展示状态的问题id集合
         */
        for (i in bookrenData) {
            if (i!!.zyxq_xz_type == 1) {
                list!!.add(i.id)
            }
        }

        // Kotlin's list toString gives bracketed, comma-separated ids, so picking ids 3 and 7
        // sends "[3, 7]", and picking none sends "[]".
        var xt = list.toString()
        Log.d("JXT", "xt = $xt")
        // The JSON payload is an array holding a single object: the class ids and the date, plus
        // the subject, lxc and ml ids of the first question.
        var re = JSONArray()
        var objectInput = JSONObject()
        objectInput.put("class_id", class_)
        objectInput.put("creatime", time_tv!!.text.toString())
        objectInput.put("grade_id", grade)
        objectInput.put("school_id", school)
        // Every question in one load comes from the same catalogue entry, so the first question's
        // subject and ids stand for the whole set.
        if (this.homeWorkBookRenAdapter!!.getData().size != 0) {
            objectInput.put("subject_id", this.homeWorkBookRenAdapter!!.getData()[0].subject_id)
            objectInput.put("lxc_id", this.homeWorkBookRenAdapter!!.getData()[0].lxc_id)
            objectInput.put("ml_id", this.homeWorkBookRenAdapter!!.getData()[0].ml_id)
        }
        re.put(objectInput)
        Log.d("JXT", "rea = $re")
        showDialogs()
        // The payload string, the id list and the same class, date and catalogue ids are all sent
        // together; this showDialogs is dismissed in both callbacks below.
        RetrofitClient2.init(this.activity!!).getLzyBc(
            re.toString(), xt,
            this.school, this.class_, this.grade, this@HomeworkFragment.time_tv!!.text.toString()
            , this.homeWorkBookRenAdapter!!.getData()[0].lxc_id.toString(), this.homeWorkBookRenAdapter!!.getData()[0].ml_id.toString()
        ).enqueue(object : Callback<LzyBcsBean> {
            override fun onFailure(call: Call<LzyBcsBean>, t: Throwable) {
                (t as java.lang.Throwable).printStackTrace()
                var toast = Toast.makeText(this@HomeworkFragment.requireActivity(), "错误：${t.message}", Toast.LENGTH_SHORT)
                toast.show()
                dismissDialogs()

            }

            override fun onResponse(call: Call<LzyBcsBean>, response: Response<LzyBcsBean>) {
                dismissDialogs()

                // A response with no body dismisses the dialog and shows nothing else.
                if (response.body() == null) return
                // On success, listeners registered for ACTION are told to refresh, and a
                // confirmation dialog is shown.
                if (this@HomeworkFragment.homeWorkBookRenAdapter!!.getData().size != 0) {
                    //刷新我的作业
                    LocalBroadcastManager.getInstance(this@HomeworkFragment.activity!!)
                        .sendBroadcast(Intent(ACTION))
                    //提示信息
                    val dialogUtils = DialogUtils(this@HomeworkFragment.activity!!).init(true)
                    var mater: MaterialDialog = dialogUtils.addView(R.layout.dialog_img_line1_tv_layout)
                    // The dialog is wrapped in a Ref.ObjectRef and passed to
                    // HomeworkSavedConfirmClick and HomeworkSavedCloseClick, whose returned
                    // functions are invoked on each click.
                    val materRef = Ref.ObjectRef<MaterialDialog>()
                    materRef.element = mater
                    var dialogTv = mater.findViewById<TextView>(R.id.determine_content)
                    dialogTv.text = "成功生成作业"
                    var determine = mater.findViewById<TextView>(R.id.determine_btn)

                    determine.onClick {
                        HomeworkSavedConfirmClick(materRef)()
                    }
                    mater.findViewById<ImageView>(R.id.close_img).onClick { HomeworkSavedCloseClick(materRef)() }
                    dialogUtils.show(12f)
                }


            }

        })

    }

    /*
    按 yyyy-MM-dd 格式化日期
   */
    @SuppressLint("SimpleDateFormat")
    private fun format(date: Date): String {
        // SimpleDateFormat uses the default locale and time zone, so "today" is the device's local
        // date.
        val fmt = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(fmt)
        return sdf.format(date)
    }

    /**
     * Supplies the initial time_tv text in the same yyyy-MM-dd form the date picker writes.
     */
    fun getToday(): String {
        return format(Date())
    }

    /*
    将 yyyy-MM-dd 格式的时间字符串转化为时间戳
     */
    fun dateToStamp(time: String): String? {
        // The result is milliseconds since the epoch at local midnight of that day, as a string;
        // parse throws ParseException when the text does not match yyyy-MM-dd.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date: Date = simpleDateFormat.parse(time)
        val ts: Long = date.time
        return ts.toString()
    }


    /*
    作业所需题目列表
     */
    private fun getMlxTmhxData(school: String, class_: String, grade: String, time: String, lxc_id: Int, ml_id: Int) {
        // Loads the questions for one leaf entry on the given date; failures are ignored, so the
        // grid, already cleared by the caller, stays empty.
        RetrofitClient2.init(this.activity!!).getMlTiList(
            school, class_, grade, time, lxc_id, ml_id
        ).enqueue(object : Callback<OrderBean> {
            override fun onFailure(call: Call<OrderBean>, t: Throwable) {


            }

            override fun onResponse(call: Call<OrderBean>, response: Response<OrderBean>) {
                if (response.body() == null) return

                var ordeList: OrderBean = response.body()!!
                //添加
                if (this@HomeworkFragment.bookrenData.size != 0) {
                    this@HomeworkFragment.bookrenData.clear()
                }
                // The list is refilled in place, so the adapter bound to bookrenData keeps
                // pointing at the same list.
                this@HomeworkFragment.bookrenData.addAll(ordeList.data)
                this@HomeworkFragment.homeWorkBookRenAdapter!!.setNewData(this@HomeworkFragment.bookrenData)
                this@HomeworkFragment.homeWorkBookRenAdapter!!.notifyDataSetChanged()

            }
        })

    }


    /*
    二级弹框
     */

    private fun getPopupWindowListData(id: Int) {
        // The popup list is hidden behind the loading view until either callback runs.
        this.spin_kitss!!.visibility = View.VISIBLE
        this.book_rv!!.visibility = View.GONE
        RetrofitClient2.init(this.activity!!).getFindCj(id.toString())
            .enqueue(object : Callback<PopupWindowListDataBean> {
                override fun onFailure(call: Call<PopupWindowListDataBean>, t: Throwable) {
                    spin_kitss!!.visibility = View.GONE
                    book_rv!!.visibility = View.VISIBLE

                }

                override fun onResponse(call: Call<PopupWindowListDataBean>, response: Response<PopupWindowListDataBean>) {
                    spin_kitss!!.visibility = View.GONE
                    book_rv!!.visibility = View.VISIBLE
                    if (response.body() == null) return

                    if (this@HomeworkFragment.dataList.size != 0) {
                        this@HomeworkFragment.dataList.clear()
                    }
                    // The returned children replace the current level; the previous level is not
                    // kept, so the popup cannot step back.
                    this@HomeworkFragment.dataList.addAll(response.body()!!.data)

                    this@HomeworkFragment.homeWorkBookAdapter!!.setNewData(this@HomeworkFragment.dataList)
                    this@HomeworkFragment.homeWorkBookAdapter!!.notifyDataSetChanged()
                }

            })
    }

    /**
     * Fetches the chapters of the given class, turns them into top-level popup entries and shows
     * the first chapter's name as the subject label.
     */
    private fun getXhangJieData(sclool: String, class_: String, grage: String) {
        this.spin_kitss!!.visibility = View.VISIBLE
        this.book_rv!!.visibility = View.GONE
        RetrofitClient2.init(this.activity!!).getLxcList(sclool, class_, grage)
            .enqueue(object : Callback<LxcListBean> {
                override fun onFailure(call: Call<LxcListBean>, t: Throwable) {
                    spin_kitss!!.visibility = View.GONE
                    book_rv!!.visibility = View.VISIBLE
                    this@HomeworkFragment.dismissDialogs()
                }

                override fun onResponse(call: Call<LxcListBean>, response: Response<LxcListBean>) {
                    this@HomeworkFragment.dismissDialogs()
                    spin_kitss!!.visibility = View.GONE
                    book_rv!!.visibility = View.VISIBLE
                    if (response.body() == null) return
                    var dataXLList: LxcListBean = response.body()!!
                    // With no chapters, dataList and the label keep their previous contents.
                    if (dataXLList.data.size == 0) {
                        return
                    }
                    // The label shows the first chapter even though none has been tapped yet.
                    this@HomeworkFragment.homework_kemu_tv!!.text = dataXLList.data[0].lxc_name
                    //dataXLList为全部数据
                    if (this@HomeworkFragment.dataList.size != 0) {
                        this@HomeworkFragment.dataList.clear()
                    }
                    // Each chapter becomes an entry with is_last 2 in the third argument, the slot
                    // getBottomListData fills from is_last, and only its id and name are filled;
                    // the other numeric fields are 0.
                    for (i in dataXLList.data) {
                        this@HomeworkFragment.dataList!!.add(
                            PopupWindowListDataBean.Data(
                                i.id, 0,
                                2, 0, 0, i.lxc_name, 0
                            )
                        )
                    }

                    this@HomeworkFragment.homeWorkBookAdapter!!.setNewData(this@HomeworkFragment.dataList)
                    this@HomeworkFragment.homeWorkBookAdapter!!.notifyDataSetChanged()

                }

            })
    }

    /*
    最后底下的列表请求
     */
    private fun getBottomListData(id: Int) {
        this.spin_kitss!!.visibility = View.VISIBLE
        this.book_rv!!.visibility = View.GONE
        // Loads the catalogue under a chapter or entry and copies each item field by field into
        // the popup's own entry type, keeping is_last so the next tap is routed by it.
        RetrofitClient2.init(this.activity!!).getMlList(id).enqueue(object : Callback<MlListDataBean> {
            override fun onFailure(call: Call<MlListDataBean>, t: Throwable) {
                spin_kitss!!.visibility = View.GONE
                book_rv!!.visibility = View.VISIBLE
                this@HomeworkFragment.dismissDialogs()
            }

            override fun onResponse(call: Call<MlListDataBean>, response: Response<MlListDataBean>) {
                spin_kitss!!.visibility = View.GONE
                book_rv!!.visibility = View.VISIBLE
                this@HomeworkFragment.dismissDialogs()
                if (response.body() == null) return
                var mlListbean: MlListDataBean = response.body()!!

                if (this@HomeworkFragment.dataList.size != 0) {
                    this@HomeworkFragment.dataList.clear()
                }
                for (i in mlListbean.data) {
                    this@HomeworkFragment.dataList!!.add(
                        PopupWindowListDataBean.Data(
                            i.id, i.is_del,
                            i.is_last, i.lxc_id, i.ml_dj, i.ml_name, i.pid
                        )
                    )
                }

                this@HomeworkFragment.homeWorkBookAdapter!!.setNewData(this@HomeworkFragment.dataList)
                this@HomeworkFragment.homeWorkBookAdapter!!.notifyDataSetChanged()
            }

        })
    }

    /*班级数据
    获取所有班的数据
     */

    private fun getJszyTeacherBjData() {
        // Loads the teacher's classes; it also runs when the refresh broadcast arrives, and every
        // path ends in dismissDialogs directly or through getXhangJieData.
        RetrofitClient2.init(this.activity!!).getJszyTeacherBj().enqueue(object : Callback<JszyTeacherBjBean> {
            override fun onFailure(call: Call<JszyTeacherBjBean>, t: Throwable) {
                this@HomeworkFragment.dismissDialogs()

            }

            override fun onResponse(call: Call<JszyTeacherBjBean>, response: Response<JszyTeacherBjBean>) {
                // An empty response body ends the load silently.
                if (response.body() == null) {
                    this@HomeworkFragment.dismissDialogs()
                    return
                }
                // A body without data is treated as a lost session, and a toast asks the user to
                // log in again.
                if (response.body()!!.data == null) {
                    this@HomeworkFragment.dismissDialogs()
                    var toast = Toast.makeText(this@HomeworkFragment.requireActivity(), "请重新登陆", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                //数据的初始化
                if (this@HomeworkFragment.classGradData.size != 0) {
                    // The list is refilled in place so that the adapter bound to classGradData
                    // stays valid.
                    this@HomeworkFragment.classGradData.clear()
                }
                this@HomeworkFragment.classGradData.addAll(response.body()!!.data!!)
                // After a load the first class is selected by default and its chapters are
                // fetched; a teacher with no class has nothing to fetch.
                if (this@HomeworkFragment.classGradData.isEmpty()) {
                    this@HomeworkFragment.homeWorkClassGradAdapter!!.notifyDataSetChanged()
                    this@HomeworkFragment.dismissDialogs()
                    return
                }
                // The first class is selected, and its ids become the current school, class and
                // grade before its chapters are requested.
                this@HomeworkFragment.classGradData[0].isBoo = true
                this@HomeworkFragment.homeWorkClassGradAdapter!!.setNewData(this@HomeworkFragment.classGradData)
                this@HomeworkFragment.homeWorkClassGradAdapter!!.notifyDataSetChanged()
                this@HomeworkFragment.school = this@HomeworkFragment.classGradData[0].school_id.toString()
                this@HomeworkFragment.class_ = this@HomeworkFragment.classGradData[0].class_id.toString()
                this@HomeworkFragment.grade = this@HomeworkFragment.classGradData[0].grade_id.toString()
                getXhangJieData(this@HomeworkFragment.school, this@HomeworkFragment.class_, this@HomeworkFragment.grade)


            }

        })
    }




    /**
     * Handles the broadcast from AddTeacherInfoActivity by reloading the class list, which selects
     * the first class again and refetches its chapters.
     */
    inner class TeacherClassesReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {//收到广播

            Log.d("JXT", "进来了 。需要刷新数据")
            try {
                // Exceptions from starting the reload are printed and not rethrown, so the
                // broadcast delivery does not crash the app.
                this@HomeworkFragment.getJszyTeacherBjData()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        // The receiver is released before the view goes away, which matches the registration made
        // in setData.
        teacherClassesReceiver?.let { LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(it) }
        teacherClassesReceiver = null
        super.onDestroyView()
    }

}
