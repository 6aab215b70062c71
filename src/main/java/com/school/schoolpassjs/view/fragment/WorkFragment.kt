package com.school.schoolpassjs.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.adapter.SubJectAdapter2
import com.school.schoolpassjs.model.adapter.WorkErrorSummaryAdapter
import com.school.schoolpassjs.model.adapter.WorkMainAdapter
import com.school.schoolpassjs.model.bean.AzjsdBean
import com.school.schoolpassjs.model.bean.JszyJsPjBean
import com.school.schoolpassjs.model.bean.JszyJszyBean
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.AndroidDownloader
import com.school.schoolpassjs.util.Downloader
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.AddTeacherInfoActivity
import com.school.schoolpassjs.view.CompletionStatusActivity
import com.school.schoolpassjs.view.CorrectionActivity
import com.school.schoolpassjs.view.StudentListActivity
import com.school.schoolpassjs.view.StudentRightErrorActivity
import com.school.schoolpassjs.view.WorkContentActivity
import com.school.schoolpassjs.view.WorkErrorSummarySprintActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each request here calls showDialogs before it starts, and each Retrofit callback calls
 * dismissDialogs on every exit path, so a new request path must keep that pairing. Views are bound
 * in setData and used with !! afterwards, so handlers and callbacks assume setData has already
 * run.
 */
class WorkFragment : BaseFragment() {

    override fun getFragmentLayoutId(): Int = R.layout.fragment_work

    private var workTitleClassTv: TextView? = null
    private var workMainTitle: LinearLayout? = null
    internal var workTitleClass: LinearLayout? = null
    internal var workTitleCalendar: LinearLayout? = null
    private var workMainCorrectionTv: TextView? = null
    private var workMainErrorSummaryImg: ImageView? = null
    private var workMainReminderUploadTv: TextView? = null
    private var workMainGroup: LinearLayout? = null
    private var work_main_rv: RecyclerView? = null
    private var smart_layout: SmartRefreshLayout? = null
    private var not_data_rl_main: RelativeLayout? = null
    /**
     * Subjects shown in the main list. It is replaced by a fresh list on each successful load and
     * handed to workMainAdapter, so item positions in the adapter index straight into this list.
     */
    private var mianData: MutableList<JszyJszyBean.Data.Sub> = mutableListOf()
    /**
     * Every class the teacher can switch between. It is filled in place by getJszyTeacherBjData
     * and read by the class-picker popup and its click handler.
     */
    var subjectData: MutableList<JszyTeacherBjBean.Data> = mutableListOf()
    private var workMainAdapter: WorkMainAdapter? = null
    private var main_title_name: TextView? = null//标题
    private var work_error_summary_smart_refresh: SmartRefreshLayout? = null
    private var workErrorSummaryConsole: RelativeLayout? = null//错题汇总底部弹窗
    private var workErrorSummaryGeneratDocuments: LinearLayout? = null//生成文档按钮
    private var workNumberCorrectRv: RecyclerView? = null//答题数量和答题批改打钩
    private var workErrorSummaryAdapter: WorkErrorSummaryAdapter? = null
    private var workErrorSummaryRv: RecyclerView? = null
    internal var workErrorSummaryTitleXkTv: TextView? = null//错题汇总头部 科目
    internal var workErrorSummaryTitleClassTv: TextView? = null//错题汇总头部 班级
    private var workErrorSummaryTitleClass: LinearLayout? = null
    private var workErrorSummaryStarTime: LinearLayout? = null
    private var workErrorSummaryEndTime: LinearLayout? = null
    internal var workErrorSummaryStarTimeTv: TextView? = null//开始时间
    internal var workErrorSummaryEndTimeTv: TextView? = null//结束时间
    private var workErrorSummaryCancelTv: TextView? = null//取消
    private var workErrorSummaryDefineTv: TextView? = null//确定
    private var workErrorSummaryAllElection: TextView? = null//全选
    /**
     * Question rows of the error summary. It is replaced by getCtData, and the isDocuments flag on
     * each item marks it for printing.
     */
    private var wesData: MutableList<JszyJsPjBean.Data.TiXq> = mutableListOf()

    private var ct_hz_rl: RelativeLayout? = null//错题汇总没有数据
    private var workMainErrorSummaryGroup: LinearLayout? = null//整个错题汇总Group
    private var barHeight: TextView? = null
    internal var home_time_tv: TextView? = null

    /**
     * Selected school, grade and class ids. They are set together from one JszyTeacherBjBean.Data
     * entry and sent with every main-list request.
     */
    private var school: String = ""
    private var grade: String = ""
    private var classes: String = ""
    /**
     * Day queried for the main list, in yyyy-MM-dd form. It is set once to today in setData.
     */
    internal var times: String = ""

    var typeNumber = 0

    /**
     * Last successful class-list response. It is stored here but only read from within its own
     * callback.
     */
    private var jszyTeacherBjData: JszyTeacherBjBean? = null//老师多班级
    /**
     * Last response of the summary's basic request. It holds the subject list, grades, classes and
     * the current subject id.
     */
    internal var jszyJsPtBeanData: JszyJsPjBean? = null//错题汇总基本数据
    /**
     * Subject names rebuilt from jszyJsPtBeanData on every summary load. It is cleared first, so
     * names never pile up across reloads.
     */
    private var ctSubjectData: MutableList<String> = mutableListOf()//科目list
    /**
     * Class labels for the summary header, built by pairing grade[i] with classes[i]. The class
     * picker opens only when this list is non-empty.
     */
    internal var ctGradeClassData: MutableList<String> = mutableListOf()//班级
    /**
     * Summary range as plain numbers. They start at 0 and are filled by cuotiHuiZong from the two
     * date TextViews, then updated by the calendar picker. Until that happens the end values are
     * 0, so any start pick compares as later and is refused.
     */
    var start_year = 0
    var start_month = 0
    var start_day = 0//起始年月日
    var end_year = 0
    var end_month = 0
    var end_day = 0//结束年月日

    /**
     * Key of the selected class in the form school_grade_class, for example "3_7_12". It is
     * matched against data.s_g_c_id to choose the summary header label.
     */
    var sgc_id: String = ""  //错题汇总传入参数 sgc_id

    /**
     * Read from shared preferences when the summary opens. It falls back to "x" if no id is
     * stored.
     */
    internal var teacher_id: String = "" //错题汇总传入参数 老师id
    internal var ct_subject_id: String = "" //错题汇总传入参数 subject_id
    /**
     * Id of the main subject. It is empty when the selected class has no main subject, and the
     * correction and reminder buttons then show a toast instead of opening a page.
     */
    var subid: String = "" //完成情况传入参数 subid
    var versionName: String = ""
    /**
     * Shown as "V " + newNumber in the download popup.
     */
    var newNumber: String = ""
    /**
     * Local APK path. It is set only after a download succeeds, so onActivityResult can install
     * the same file once the user comes back from settings.
     */
    var newApk: String = ""
    /**
     * Name of the main subject, passed on to CompletionStatusActivity.
     */
    var xk_name: String = ""
    /**
     * Registered in setData and unregistered in onDestroyView, so it lives exactly as long as the
     * view.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    /**
     * The receiver is registered before any request, so refresh broadcasts sent while the first
     * load is running are not missed.
     */
    override fun setData() {
        val filter = IntentFilter()
        filter.addAction(AddTeacherInfoActivity::class.java.simpleName + "ACTION")
        filter.addAction(CorrectionActivity.ACTION)
        filter.addAction(HomeworkFragment.ACTION)
        myBroadcastReceiver = MyBroadcastReceiver()
        // LocalBroadcastManager delivers only broadcasts sent inside this app. Three actions are
        // registered, but onReceive acts on just two of them, so a CorrectionActivity.ACTION
        // broadcast falls through both branches and does nothing.
        LocalBroadcastManager.getInstance(activity!!)
            .registerReceiver(myBroadcastReceiver!!, filter)

        workTitleClassTv = v.findViewById(R.id.work_title_class_tv)
        workMainTitle = v.findViewById(R.id.work_main_title_ll)
        workTitleClass = v.findViewById(R.id.work_title_class_ll)
        barHeight = v.findViewById(R.id.barHeight)
        home_time_tv = v.findViewById(R.id.home_time_tv)
        workTitleCalendar = v.findViewById(R.id.work_title_calendar_ll)
        main_title_name = v.findViewById(R.id.main_title_name)
        workMainCorrectionTv = v.findViewById(R.id.work_main_correction_tv)
        workMainErrorSummaryImg = v.findViewById(R.id.work_main_error_summary_img)
        workMainReminderUploadTv = v.findViewById(R.id.work_main_reminder_upload_tv)
        workMainGroup = v.findViewById(R.id.work_main_group)
        work_main_rv = v.findViewById(R.id.work_main_rv)
        smart_layout = v.findViewById(R.id.smart_layout)
        not_data_rl_main = v.findViewById(R.id.not_data_rl_main)
        work_error_summary_smart_refresh = v.findViewById(R.id.work_error_summary_smart_refresh)
        workErrorSummaryConsole = v.findViewById(R.id.work_error_summary_console_rl)
        workErrorSummaryGeneratDocuments = v.findViewById(R.id.work_error_summary_generate_documents_ll)
        workNumberCorrectRv = v.findViewById(R.id.work_number_correct_rv)
        workMainErrorSummaryGroup = v.findViewById(R.id.work_main_error_summary_group)
        workErrorSummaryTitleXkTv = v.findViewById(R.id.work_error_summary_title_xk_tv)
        workErrorSummaryTitleClass = v.findViewById(R.id.work_error_summary_title_class_ll)
        workErrorSummaryTitleClassTv = v.findViewById(R.id.work_error_summary_title_class_tv)
        workErrorSummaryStarTime = v.findViewById(R.id.work_error_summary_star_time_ll)
        workErrorSummaryStarTimeTv = v.findViewById(R.id.work_error_summary_star_time_tv)
        workErrorSummaryEndTime = v.findViewById(R.id.work_error_summary_end_time_ll)
        workErrorSummaryEndTimeTv = v.findViewById(R.id.work_error_summary_end_time_tv)
        workErrorSummaryRv = v.findViewById(R.id.work_error_summary_rv)
        workErrorSummaryAllElection = v.findViewById(R.id.work_error_summary_all_election)
        workErrorSummaryCancelTv = v.findViewById(R.id.work_error_summary_cancel_tv)
        workErrorSummaryDefineTv = v.findViewById(R.id.work_error_summary_define_tv)
        ct_hz_rl = v.findViewById(R.id.ct_hz_rl)
        //设置状态拦高度
        barHeight!!.height = getStatusBarHeight()
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarColor(R.color.transparent)
        immersionBar.init()
        // Fixed at open time. Later requests reuse this day even if the screen stays open past
        // midnight.
        times = getToday()
        home_time_tv!!.text = times

        // The version response is handed to VersionCallback together with this fragment; the code
        // shown here does not use the result.
        getVersionFinish()

        // One dialog covers the whole chain: the class list response starts getMainData, and that
        // callback dismisses the dialog.
        showDialogs()//请求老师班级和科目
        getJszyTeacherBjData()
        work_main_rv!!.layoutManager = LinearLayoutManager(activity)
        // The adapter is attached in this same main-thread pass, before any Retrofit callback can
        // run, so getMainData always finds workMainAdapter set.
        workMainAdapter = WorkMainAdapter(mianData)
        smart_layout!!.setRefreshHeader(ClassicsHeader(activity))
        smart_layout!!.setEnableLoadMore(false)
        work_main_rv!!.adapter = workMainAdapter
        // Opens the detail page for the tapped subject with the current class context. position
        // indexes mianData, which is the list the adapter holds.
        workMainAdapter?.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(activity, WorkContentActivity::class.java)
                    .putExtra("school", school)
                    .putExtra("class", classes)
                    .putExtra("grade", grade)
                    .putExtra("time", times)
                    .putExtra("subid", mianData[position].subid.toString())
            )
        }
    }

    /**
     * 安装应用的流程
     * 1,设置->允许安装来自未知来源-> 开启
     * 2,为了适配7.0，配置FileProvider
     * 3,适配Android 8.0 功能再设置里一个允许安装应用开启
     * 4,完成安装功能
     * 5,获取用户点击设置页面返回的回调
     * 6,如果第一次配置留有回调，再去执行安装的方法
     **/
    fun getVersionFinish() {

        //更新信息
        RetrofitClient2.init(activity!!)
            .getMyAzjsd().enqueue(VersionCallback(this))
    }

    /**
     * Dims the whole window behind a popup. The context must be an AppCompatActivity, or the cast
     * throws. A value of 0.4 darkens it, and 1 restores it on dismiss.
     */
    private fun bgAlpha(bgAlpha: Float, context: Context) {
        val lp = (context as AppCompatActivity).getWindow().getAttributes()
        lp.alpha = bgAlpha
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.getWindow().setAttributes(lp)
    }

    /**
     * Shows a non-dismissable-by-outside (focusable) progress popup and downloads edition_apk to a
     * fixed file in the root of external storage, then installs it when the download succeeds.
     */
    fun downLoadApk(edition_apk: String) {
        val path = Environment.getExternalStorageDirectory().toString() + "/WiseSchoolt.apk"
        val initPw = LayoutInflater.from(context).inflate(R.layout.down_load_apk_layout, null, false)
        val popupWindow = PopupWindow(initPw, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.isFocusable = true
        // An empty BitmapDrawable background lets the focusable popup close on back or outside
        // touch, and closing it runs the dismiss listener that restores the window brightness.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        bgAlpha(0.4f, activity!!)
        popupWindow.setOnDismissListener { bgAlpha(1f, activity!!) }

        val version_number_tv = initPw.findViewById<View>(R.id.version_number_tv) as TextView
        val number_tv = initPw.findViewById<View>(R.id.number_tv) as TextView
        val jindutiao_rl = initPw.findViewById<View>(R.id.jindutiao_rl) as RelativeLayout
        val jindutian_tv = initPw.findViewById<View>(R.id.jindutian_tv) as TextView
        val yuanquan_tv = initPw.findViewById<View>(R.id.yuanquan_tv) as TextView

        version_number_tv.text = "V " + newNumber
        popupWindow.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)

        var jinduNumber = 0F
        // Posting waits for jindutiao_rl to be laid out, so its width is known when the first
        // progress callback sizes the bar.
        jindutiao_rl.post(Runnable {
            AndroidDownloader(activity!!)
                .downFile(edition_apk, path, object : Downloader.DownloadCallBack {
                    /**
                     * 成功回调
                     */
                    override fun onSuccess(file: File) {
                        // The popup closes before the install starts, and its dismiss listener
                        // brings the background back to full brightness.
                        popupWindow.dismiss()
                        // Saved so the same file can be installed again from onActivityResult
                        // after the permission screen.
                        newApk = path
                        installApk(activity!!, path)
                    }

                    /**
                     * 进度回调
                     */
                    override fun onProgress(progress: Int) {
                        // The spinner is swapped for the percentage text as soon as a progress
                        // value below 100 arrives. At exactly 100 the visibility is left as it is.
                        if (progress != 100) {
                            yuanquan_tv.visibility = View.GONE
                            number_tv.visibility = View.VISIBLE
                        }
                        // The percentage becomes a fraction of the container width. For example,
                        // progress 40 in a 500 px container gives 0.4 × 500 = 200 px of filled
                        // bar.
                        jinduNumber = progress * 0.01f
                        //进度条按容器宽度的比例伸长
                        jindutian_tv.width = (jindutiao_rl.width * jinduNumber).toInt()
                        number_tv.text = "$progress %"
                    }

                    /**
                     * 失败回调
                     */
                    override fun onFailure(message: String) {}
                })
        })
    }

    /**
     * Handles the return from the unknown-sources settings page. The same request code is sent
     * again whenever permission is still missing, so the user is sent back to settings until they
     * allow installs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10086) {
            Log.d("JXT", "设置了安装未知应用后的回调。。。")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val haveInstallPermission: Boolean
                val packageManager = activity!!.getPackageManager()
                // canRequestPackageInstalls exists from Android 8.0, which is why this check sits
                // inside the SDK_INT >= O branch.
                haveInstallPermission = packageManager.canRequestPackageInstalls()
                if (haveInstallPermission) {
                    Log.d("JXT", "8.0手机已经拥有安装未知来源应用的权限，直接安装！")
                    installApk(activity!!, newApk)
                } else {
                    // The settings intent targets this app's package by its literal name, so the
                    // name must change if the application id changes.
                    val packageUri = Uri.parse("package:" + "com.school.schoolpassjs")
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                    startActivityForResult(intent, 10086)
                }
            } else {
                // Below Android 8.0 there is no per-app install permission to check, so
                // installation goes straight ahead.
                installApk(activity!!, newApk)
            }
        }
    }

    /**
     * Hands the APK at downloadApk to the system package installer through an implicit ACTION_VIEW
     * intent with the APK MIME type.
     */
    fun installApk(context: Activity, downloadApk: String) {
        //通过隐式启动调用系统安装器
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(downloadApk)
        Log.d("JXT", "安装路径==" + downloadApk)

        //android 7.0以下是不需要兼容处理的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0 及以上通过 FileProvider 提供 apk 的 Uri
            val apkUri = FileProvider.getUriForFile(context, "com.school.schoolpassjs.fileprovider", file)
            // The installer reads through the content Uri, so it needs this temporary read grant
            // or the file cannot be opened.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //第一个参数是转换过的有文件路径的URI，第二个参数是文件的MIME类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            // Here a plain file Uri is used. setFlags replaces any flags already on the intent
            // rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        // Started from the given Activity, so the N+ branch works without FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent)
    }



    /**
     * Binds the summary list each time the summary opens. It creates a new adapter over the
     * current wesData and wires pull-to-refresh to reload the basic data, which then reloads the
     * rows.
     */
    private fun workErrorSummaryFun() {
        workErrorSummaryRv!!.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps this list reference, but getCtData later replaces wesData and passes
        // the new list through setNewData.
        workErrorSummaryAdapter = WorkErrorSummaryAdapter(activity!!, wesData)
        workErrorSummaryRv!!.adapter = workErrorSummaryAdapter
        //答题卡：这道题答对、答错的学生
        workErrorSummaryAdapter!!.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(activity, StudentRightErrorActivity::class.java)
                    .putExtra("ti_id", wesData[position].id.toString())
            )
        }
        // Refresh only; load-more is off because each request returns the whole range at once.
        work_error_summary_smart_refresh!!.setRefreshHeader(ClassicsHeader(activity))
        work_error_summary_smart_refresh!!.setEnableLoadMore(false)
        // The refresh indicator finishes right away, and the loading dialog shows progress
        // instead. Dates are not reset, so the reload keeps the range shown in the header.
        work_error_summary_smart_refresh!!.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh()
            showDialogs()
            cuotiHuiZong()
        }
    }

    //请求底层数据
    private fun getMainData(school: String, classes: String, grade: String, times: String) {
        // Cleared before the request, so a class with no main subject cannot keep the previous
        // class's subid, and the action buttons then refuse to open.
        subid = ""//没有作业的班级不沿用上一个班级的科目
        // Loads the subject summary for one class and day, then rebuilds mianData with the main
        // subject first, followed by every secondary subject that has all of its fields.
        RetrofitClient2.init(activity!!).getJszyJszy(school, classes, grade, times)
            .enqueue(object : Callback<JszyJszyBean> {
                override fun onResponse(call: Call<JszyJszyBean>, response: Response<JszyJszyBean>) {
                    dismissDialogs()
                    val body = response.body()
                    if (body != null) {
                        if (body.error_code == 0) {
                            // Built fresh and then assigned, so a failed or partial response never
                            // leaves a half-filled list in the adapter.
                            val dasss: MutableList<JszyJszyBean.Data.Sub> = mutableListOf()
                            if (body.data != null) {
                                not_data_rl_main!!.visibility = View.GONE
                                //1.将主科放入新的数据中， 并将boo设置为true,进而设置OK
                                if (body.data!!.sub != null) {
                                    // The main subject decides subid and xk_name, which are used
                                    // by the correction and reminder buttons.
                                    subid = body.data!!.sub!!.subid.toString()//科目id
                                    xk_name = body.data!!.sub!!.sub
                                    // Marks the main subject so the adapter can tell it apart from
                                    // the secondary rows.
                                    body.data!!.sub!!.isBoo = true
                                    dasss.add(body.data!!.sub!!)
                                }

                                //2.将副科放入返回的数据中，
                                if (body.data!!.su != null) {
                                    body.data!!.su!!.forEach {
                                        // A secondary entry is copied only when all five fields
                                        // are non-null. For example, three entries where one lacks
                                        // tkt give a list of the main subject plus two rows.
                                        if (it.sub != null && it.subid != null && it.tkt != null && it.xzt != null && it.zgt != null) {
                                            dasss.add(
                                                JszyJszyBean.Data.Sub(
                                                    it.sub,
                                                    it.subid,
                                                    it.tkt,
                                                    it.xzt,
                                                    it.zgt
                                                )
                                            )
                                        }
                                    }
                                }

                                // Replaced rather than changed in place, and the new list is
                                // passed to the adapter so click positions keep matching.
                                mianData = dasss

                                if (mianData.isNotEmpty()) {
                                    not_data_rl_main!!.visibility = View.GONE
                                    work_main_rv!!.visibility = View.VISIBLE
                                    workMainAdapter!!.setNewData(mianData)
                                    workMainAdapter!!.notifyDataSetChanged()

                                } else {
                                    not_data_rl_main!!.visibility = View.VISIBLE
                                    work_main_rv!!.visibility = View.GONE
                                }

                            } else {
                                // A body without data means the class has nothing for this day, so
                                // the empty view is shown.
                                work_main_rv!!.visibility = View.GONE
                                not_data_rl_main!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // A network failure shows the empty view but keeps mianData, so item clicks still
                // index the previous list.
                override fun onFailure(call: Call<JszyJszyBean>, t: Throwable) {
                    dismissDialogs()
                    not_data_rl_main!!.visibility = View.VISIBLE
                    work_main_rv!!.visibility = View.GONE
                }
            })
    }

    /**
     * Wires every click and refresh handler. It relies on the views bound in setData.
     */
    override fun setEvent() {
        //班级选择
        workTitleClass!!.onClick {
            // Opens the class picker, which reloads the main list for the chosen class.
            getJszyTeacherBjDatas()
        }
        //日历按钮
        workTitleCalendar!!.onClick {
            // Switches between the two modes. When the calendar header is visible the summary is
            // open, and this returns to the main list and class header.
            if (workTitleCalendar!!.visibility == View.VISIBLE) {
                workMainTitle!!.visibility = View.VISIBLE
                workMainGroup!!.visibility = View.VISIBLE
                workMainErrorSummaryImg?.visibility = View.VISIBLE
                workTitleCalendar!!.visibility = View.GONE
                workMainErrorSummaryGroup!!.visibility = View.GONE
                workTitleClass!!.visibility = View.VISIBLE
            } else {
                workMainErrorSummaryGroup!!.visibility = View.VISIBLE
                workTitleCalendar!!.visibility = View.VISIBLE
                workTitleClass!!.visibility = View.GONE
                workMainErrorSummaryImg?.visibility = View.GONE
            }
        }
        workMainReminderUploadTv!!.onClick {
            // Needs a main subject; the toast tells the teacher there is no subject to view.
            if (subid.isNotEmpty()) {
                startActivity(
                    Intent(activity, CompletionStatusActivity::class.java)
                        .putExtra("school", school)
                        .putExtra("class", classes)
                        .putExtra("grade", grade)
                        .putExtra("time", times)
                        .putExtra("subid", subid)
                        .putExtra("grade_name", workTitleClassTv!!.text.toString())
                        .putExtra("xk_name", xk_name)
                )
            } else {
                Toast.makeText(requireActivity(), "没有科目可查看", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        //打开批改页面
        workMainCorrectionTv!!.onClick {
            // Opens the student list for correcting the current subject, under the same subid rule
            // as the reminder button.
            if (subid.isNotEmpty()) {
                startActivity(
                    Intent(activity, StudentListActivity::class.java)
                        .putExtra("school", school)
                        .putExtra("class", classes)
                        .putExtra("grade", grade)
                        .putExtra("time", times)
                        .putExtra("subid", subid)
                )
            } else {
                Toast.makeText(requireActivity(), "没有科目可查看", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        //刷新
        smart_layout!!.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh()
            // Reloads the class list first, so a class added elsewhere appears and the shown class
            // is kept if it still exists.
            showDialogs()
            getJszyTeacherBjData()
        }

        //打开错题汇总
        workMainErrorSummaryImg!!.onClick {
            // Hides the main mode and shows the summary group and calendar header.
            workMainTitle!!.visibility = View.GONE
            workMainGroup!!.visibility = View.GONE
            workMainErrorSummaryGroup!!.visibility = View.VISIBLE
            workTitleCalendar!!.visibility = View.VISIBLE
            // Both ends of the range start at today, so the first summary covers a single day.
            val timexyz = getToday()
            workErrorSummaryStarTimeTv!!.text = timexyz
            workErrorSummaryEndTimeTv!!.text = timexyz
            // Read on every open, so a teacher id saved after login is picked up.
            teacher_id = SpUtil.upSp(
                activity!!, Contans.SCHOOL_PASS_LOGIN
            ).getString("teacher_id", "x")!!
            // Must run before cuotiHuiZong, because getCtData writes into workErrorSummaryAdapter
            // with !!.
            workErrorSummaryFun()//错题汇总List
            showDialogs()
            cuotiHuiZong()
        }
        //打开选择班级
        workErrorSummaryTitleClass!!.onClick {
            // The picker needs labels, which exist only after cuotiHuiZong has loaded them.
            if (ctGradeClassData.isNotEmpty()) showSubjectPopup(this@WorkFragment, it)
        }
        //打开起始日历
        workErrorSummaryStarTime!!.onClick {
            // Argument 1 edits the start date and 2 edits the end date; calendarErrorSummaryFun
            // ignores any other value.
            calendarErrorSummaryFun(1)
        }
        //打开结束日历
        workErrorSummaryEndTime!!.onClick {
            calendarErrorSummaryFun(2)
        }
        //生成文档
        workErrorSummaryGeneratDocuments!!.onClick {
            // Switches rows into selection mode and swaps the generate button for the
            // confirm/cancel console.
            workErrorSummaryAdapter!!.isDocuments = true
            workErrorSummaryAdapter!!.notifyDataSetChanged()
            workErrorSummaryGeneratDocuments!!.visibility = View.GONE
            workErrorSummaryConsole!!.visibility = View.VISIBLE
        }
        //全选
        workErrorSummaryAllElection!!.onClick {
            // The current label decides the action, so the label text and the flags on each item
            // must stay in step.
            if (workErrorSummaryAllElection!!.text.toString() == "全选") {
                workErrorSummaryAllElection!!.text = "取消全选"
                wesData.forEach {
                    it.isDocuments = true
                }
            } else if (workErrorSummaryAllElection!!.text.toString() == "取消全选") {
                workErrorSummaryAllElection!!.text = "全选"
                wesData.forEach {
                    it.isDocuments = false
                }
            }
            // Passes the list again so the adapter redraws every row with the new flags.
            workErrorSummaryAdapter!!.setNewData(wesData)
            workErrorSummaryAdapter!!.notifyDataSetChanged()
        }
        workErrorSummaryCancelTv!!.onClick {
            // Leaves selection mode without clearing the isDocuments flags, so items picked
            // earlier stay marked if selection mode is opened again.
            workErrorSummaryAdapter!!.isDocuments = false
            workErrorSummaryAdapter!!.notifyDataSetChanged()
            workErrorSummaryConsole!!.visibility = View.GONE
            workErrorSummaryGeneratDocuments!!.visibility = View.VISIBLE
        }
        workErrorSummaryDefineTv!!.onClick {
            // Joins the ids of marked items, each followed by a comma. For example, ids 12 and 15
            // give "12,15,".
            val sb = StringBuffer()
            wesData.forEach {
                if (it.isDocuments) {
                    sb.append("${it.id},")
                }
            }
            // If nothing is marked the string is empty, and a toast asks the teacher to choose
            // questions.
            if (sb.isNotEmpty()) {
                workErrorSummaryAdapter!!.isDocuments = false
                workErrorSummaryAdapter!!.notifyDataSetChanged()
                workErrorSummaryConsole!!.visibility = View.GONE
                workErrorSummaryGeneratDocuments!!.visibility = View.VISIBLE
                // Selection mode ends before the print page opens, and the whole joined string,
                // trailing comma included, is passed as "checkbox".
                startActivity(
                    Intent(activity!!, WorkErrorSummarySprintActivity::class.java)
                        .putExtra("checkbox", sb.toString().substring(0, sb.length))
                )
            } else {
                Toast.makeText(requireActivity(), "请选择打印题", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    //请求错题汇总基本数据  老师id
    private fun cuotiHuiZong() {
        // First summary step. It asks for the teacher's subjects and classes for sgc_id and, on
        // success, fills the header, label lists, subject id and date fields, then calls getCtData
        // for the rows.
        RetrofitClient2.init(activity!!)
            .getJszyJsPj(teacher_id, sgc_id = sgc_id).enqueue(object :
                Callback<JszyJsPjBean> {
                override fun onFailure(call: Call<JszyJsPjBean>, t: Throwable) {
                    dismissDialogs()
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<JszyJsPjBean>,
                    response: Response<JszyJsPjBean>
                ) {
                    // Any fault in parsing the response, such as a grade name shorter than two
                    // characters, fewer classes than grades, no labels or a malformed date text,
                    // lands in the catch, which closes the dialog.
                    try {
                        jszyJsPtBeanData = response.body()
                        if (jszyJsPtBeanData != null) {
                            if (jszyJsPtBeanData!!.error_code == 0) {

                                // Shows the name of the subject whose id matches the response's
                                // current subject. If none matches, the previous text stays.
                                jszyJsPtBeanData!!.data.subject.forEach {
                                    if (jszyJsPtBeanData!!.data.dq_sub.sf_subid == it.subject_id) {
                                        workErrorSummaryTitleXkTv!!.text = it.subject_name
                                    }
                                }

                                //科目
                                if (ctSubjectData.size != 0) {
                                    // Cleared before refilling, so repeated loads do not add
                                    // duplicates.
                                    ctSubjectData.clear()
                                }
                                jszyJsPtBeanData!!.data.subject.forEach {
                                    ctSubjectData.add(it.subject_name)
                                }
                                //班级

                                if (ctGradeClassData.size != 0) {
                                    ctGradeClassData.clear()
                                }
                                // Labels pair grade[i] with classes[i] by index. Each uses the
                                // first two characters of the grade name followed by the class
                                // name.
                                for (i in 0 until jszyJsPtBeanData!!.data.grade.size) {
                                    ctGradeClassData.add(
                                        (jszyJsPtBeanData!!.data.grade[i].grade_name).substring(
                                            0,
                                            2
                                        ) + jszyJsPtBeanData!!.data.classes[i].class_name
                                    )
                                }
                                // Picks the label at the index of sgc_id in s_g_c_id. indexOf
                                // returns -1 when sgc_id is absent, and maxOf turns that into the
                                // first label.
                                workErrorSummaryTitleClassTv!!.text = ctGradeClassData[maxOf(0, jszyJsPtBeanData!!.data.s_g_c_id.indexOf(sgc_id))]

                                // Saved for the calendar picker, which reloads rows for this
                                // subject.
                                ct_subject_id = jszyJsPtBeanData!!.data.dq_sub.sf_subid.toString()
                                // Reads the fixed positions of yyyy-MM-dd: 0–4 are the year, 5–7
                                // the month and 8–10 the day. The calendar writes its text in the
                                // same padded form, so these offsets stay valid.
                                start_year =
                                    workErrorSummaryStarTimeTv!!.text.toString().substring(0, 4)
                                        .toInt()
                                start_month =
                                    workErrorSummaryStarTimeTv!!.text.toString().substring(5, 7)
                                        .toInt()
                                start_day =
                                    workErrorSummaryStarTimeTv!!.text.toString().substring(8, 10)
                                        .toInt()
                                end_year =
                                    workErrorSummaryEndTimeTv!!.text.toString().substring(0, 4)
                                        .toInt()
                                end_month =
                                    workErrorSummaryEndTimeTv!!.text.toString().substring(5, 7)
                                        .toInt()
                                end_day =
                                    workErrorSummaryEndTimeTv!!.text.toString().substring(8, 10)
                                        .toInt()
                                //获取底部数据
                                getCtData(
                                    teacher_id,
                                    ct_subject_id,
                                    workErrorSummaryStarTimeTv!!.text.toString(),
                                    workErrorSummaryEndTimeTv!!.text.toString(),
                                    sgc_id
                                )
                            } else {
                                // A non-zero error_code stops the chain here, and the dialog
                                // closes because getCtData will not run.
                                dismissDialogs()
                            }
                        } else {
                            dismissDialogs()
                        }
                    } catch (e: Exception) {
                        dismissDialogs()
                        e.printStackTrace()
                    }
                }
            })
    }

    //底部错题汇总数据
    fun getCtData(
        teacher_id: String,
        subject_id: String,
        time1: String,
        time2: String,
        sgc_id: String
    ) {
        // Loads the question rows for one teacher, subject, date range and class. time1 and time2
        // are yyyy-MM-dd strings.
        RetrofitClient2.init(activity!!)
            .getJszyJsPj(teacher_id, subject_id, time1, time2, sgc_id).enqueue(object :
                Callback<JszyJsPjBean> {
                override fun onResponse(
                    call: Call<JszyJsPjBean>,
                    response: Response<JszyJsPjBean>
                ) {
                    dismissDialogs()
                    // Only a successful response replaces the rows. Any other response keeps the
                    // current list and leaves the empty view unchanged.
                    if (response.body() != null && response.body()!!.error_code == 0) {
                        // Copied into a new mutable list, so marking items for printing works on
                        // this fragment's own list.
                        wesData = response.body()!!.data.ti_xq.toMutableList()
                        workErrorSummaryAdapter!!.setNewData(wesData)
                        workErrorSummaryAdapter!!.notifyDataSetChanged()
                        // The empty hint follows the row count.
                        if (wesData.size != 0) {
                            ct_hz_rl!!.visibility = View.GONE
                        } else {
                            ct_hz_rl!!.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onFailure(call: Call<JszyJsPjBean>, t: Throwable) {
                    dismissDialogs()
                }
            })
    }

    //批改完成
    fun getWorkMainGroup(): LinearLayout = workMainGroup!!

    //标题
    fun getWorkMainTitleGroup(): LinearLayout = workMainTitle!!
    //名称
    fun getMainTitleName() = main_title_name

    /**
     * These getters expose views to callers outside this fragment; they throw nothing, but return
     * null before setData has run.
     */
    fun getErrorSummaryImg() = workMainErrorSummaryImg

    //批改汇总显示框
    fun getWorkErrorSummaryConsole() = workErrorSummaryConsole

    //生成文档
    fun getWorkErrorSummaryGeneratDocuments() = workErrorSummaryGeneratDocuments

    //全选
    fun getWorkErrorSummaryAllElection() = workErrorSummaryAllElection

    //获取今日时间
    private fun getToday(): String {
        // Today's date in the device's default time zone.
        return format(Date())
    }

    @SuppressLint("SimpleDateFormat")
    private fun format(date: Date): String {
        // The format the date parsing in cuotiHuiZong relies on; changing it breaks those fixed
        // substring offsets.
        val format = "yyyy-MM-dd"
        val fmt = SimpleDateFormat(format)
        return fmt.format(date)
    }

    //时间选择
    @SuppressLint("SetTextI18n")
    fun calendarErrorSummaryFun(id: Int) {
        // Opens the month calendar popup. A picked date goes into the start (id 1) or end (id 2)
        // field only if the start stays on or before the end, and then the rows reload.
        val windowUtil = PopupWindowUtil.initPw(
            activity!!,
            R.layout.dialog_rili_layout2,
            0,
            WindowManager.LayoutParams.MATCH_PARENT,
            false
        )
        // Anchored to the calendar header, so the popup lines up under the summary title.
        windowUtil.showAtLocation(false, workTitleCalendar!!)
        val popupWindowObj = windowUtil.getPopupWindowObj()

        val layoutView = windowUtil.getLayoutView()!!
        val calendarView = layoutView.findViewById<MaterialCalendarView>(R.id.calendarView)
        val tianchong_ll = layoutView.findViewById<LinearLayout>(R.id.tianchong_ll)
        // Month view with Sunday as the first day, matching the week labels set below.
        calendarView.state().edit()
            .setFirstDayOfWeek(Calendar.SUNDAY)
            .setCalendarDisplayMode(CalendarMode.MONTHS)
            .commit()
        // The calendar opens on today, not on the date already chosen for that end of the range.
        val calendar = Calendar.getInstance()
        calendarView.setSelectedDate(calendar.time)
        calendarView.setWeekDayLabels(
            arrayOf(
                "日",
                "一",
                "二",
                "三",
                "四",
                "五",
                "六"
            )
        )
        calendarView.setTitleFormatter(
            DateFormatTitleFormatter(
                SimpleDateFormat(
                    "yyyy" + "年" + "MM" + "月"
                )
            )
        )
        // The text uses the same padded pattern as format(). For example, year Y, month index 2
        // and day 7 give "Y-03-07", because month is treated as zero-based and gets 1 added.
        calendarView.setOnDateChangedListener { _, date, _ ->
            //与 yyyy-MM-dd 保持一致，后续按固定位置截取年月日
            val timer = "%d-%02d-%02d".format(date.year, date.month + 1, date.day)
            if (id == 1) {
                start_year = date.year
                start_month = date.month + 1
                start_day = date.day
                // Compares dates as YYYYMMDD numbers. For example, in the same year, month 3 day 7
                // gives 307, which is greater than 228 for month 2 day 28, so that start would be
                // later and is refused.
                val startAfterEnd = start_year * 10000 + start_month * 100 + start_day >
                        end_year * 10000 + end_month * 100 + end_day
                // Start equal to end is allowed; only a start strictly later than the end is
                // refused.
                if (!startAfterEnd) {
                    workErrorSummaryStarTimeTv!!.text = timer
                    showDialogs()
                    getCtData(
                        teacher_id,
                        ct_subject_id,
                        timer,
                        workErrorSummaryEndTimeTv!!.text.toString(),
                        sgc_id
                    )
                } else {
                    Toast.makeText(requireActivity(), "开始时间不能晚于结束时间", Toast.LENGTH_SHORT)
                        .show()
                    // The early return skips the dismiss below, so the popup stays open for
                    // another pick. start_year/month/day already hold the refused date, though,
                    // and later comparisons use it.
                    return@setOnDateChangedListener
                }
            } else if (id == 2) {
                end_year = date.year
                end_month = date.month + 1
                end_day = date.day
                // The same YYYYMMDD comparison with the new end date. An end equal to the start is
                // accepted.
                val startAfterEnd = start_year * 10000 + start_month * 100 + start_day >
                        end_year * 10000 + end_month * 100 + end_day
                if (!startAfterEnd) {
                    workErrorSummaryEndTimeTv!!.text = timer
                    showDialogs()
                    getCtData(
                        teacher_id,
                        ct_subject_id,
                        workErrorSummaryStarTimeTv!!.text.toString(),
                        timer,
                        sgc_id
                    )
                } else {
                    Toast.makeText(requireActivity(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnDateChangedListener
                }
            }
            // Reached only after an accepted date, whose rows are already loading.
            popupWindowObj!!.dismiss()
        }
        tianchong_ll.onClick {
            // Tapping the filler area hands the popup to dismissPopup, wrapped in a Ref.ObjectRef.
            dismissPopup(this, it, kotlin.jvm.internal.Ref.ObjectRef<PopupWindow>().apply { element = popupWindowObj!! })
        }
    }

    /**
     * Loads the teacher's classes and picks one to show, then chains into getMainData. It is the
     * shared entry point for the first load, pull-to-refresh and both handled broadcasts.
     */
    private fun getJszyTeacherBjData() {
        //请求老师班级数据
        RetrofitClient2.init(activity!!).getJszyTeacherBj().enqueue(object :
            Callback<JszyTeacherBjBean> {
            override fun onResponse(
                call: Call<JszyTeacherBjBean>,
                response: Response<JszyTeacherBjBean>

            ) {
                // A null body means the request gave nothing usable, so the main list, refresh
                // layout and summary button are hidden and the empty view is shown.
                val body = response.body()
                if (body != null) {
                    jszyTeacherBjData = body
                    try {
                        if (body.error_code == 0) {
                            // Keeps the class already shown if its id is still in the list and
                            // falls back to the first class otherwise. An empty list makes data[0]
                            // throw, and the catch closes the dialog.
                            val shown = body.data.firstOrNull { it.class_id.toString() == classes } ?: body.data[0]//刷新时保留所示班级
                            workTitleClassTv!!.text = shown.bj//默认展示
                            school = shown.school_id.toString()//学校id
                            // Built from the same entry as school, classes and grade, so the
                            // summary and the main list always describe the same class.
                            sgc_id = "${shown.school_id}_${shown.grade_id}_${shown.class_id}"
                            classes = shown.class_id.toString()//默认班级
                            grade = shown.grade_id.toString()//默认年级
                            //用于下次打开班级选择页面
                            if (subjectData.size != 0) {
                                subjectData.clear()
                            }
                            // Filled in place rather than replaced, so the list keeps the identity
                            // that the picker's adapter reads.
                            subjectData.addAll(body.data)
                            // Uses the freshly chosen ids; the dialog opened by the caller closes
                            // inside this call's callback.
                            getMainData(school, classes, grade, times)
                        } else {
                            dismissDialogs()
                        }
                    } catch (e: Exception) {
                        dismissDialogs()
                        e.printStackTrace()
                    }
                } else {
                    dismissDialogs()
                    not_data_rl_main!!.visibility = View.VISIBLE
                    smart_layout!!.visibility = View.GONE
                    workMainErrorSummaryImg!!.visibility = View.GONE
                }

            }

            // Failure looks the same as an empty response: the main content and summary entry are
            // hidden.
            override fun onFailure(call: Call<JszyTeacherBjBean>, t: Throwable) {
                dismissDialogs()
                not_data_rl_main!!.visibility = View.VISIBLE
                smart_layout!!.visibility = View.GONE
                workMainErrorSummaryImg!!.visibility = View.GONE
            }
        })
    }

    //班级 选择页面
    private fun getJszyTeacherBjDatas() {
        // Shows a popup listing subjectData under the class header. Picking an entry changes the
        // current class and reloads its main list.
        val windowUtil = PopupWindowUtil.initPw(
            activity!!,
            R.layout.dialog_subject_layout
        )
        windowUtil.showAtLocation(false, workTitleClass!!)
        val popupWindowObj = windowUtil.getPopupWindowObj()
        val recyclerView = windowUtil.getLayoutView()!!.findViewById<RecyclerView>(R.id.subject_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        // Built over subjectData, so the list reflects the last successful class load.
        val subJectAdapter = SubJectAdapter2(activity!!, subjectData)
        recyclerView.adapter = subJectAdapter
        // The popup closes first, then the header, sgc_id and ids all update from the same entry
        // before the reload, so later handlers see the new class.
        subJectAdapter.setOnItemClickListener { _, _, position ->
            popupWindowObj!!.dismiss()
            workTitleClassTv!!.text = subjectData[position].bj
            showDialogs()
            sgc_id =
                "${subjectData[position].school_id}_${subjectData[position].grade_id}_${subjectData[position].class_id}"
            school = subjectData[position].school_id.toString()//学校id
            classes = subjectData[position].class_id.toString()//班级
            grade = subjectData[position].grade_id.toString()//年级
            // Pulls today's data for the picked class. The day in times is unchanged.
            getMainData(
                subjectData[position].school_id.toString(),
                subjectData[position].class_id.toString(),
                subjectData[position].grade_id.toString(),
                times
            )
        }
    }

    /**
     * Reloads the class list and main data when another screen in this app broadcasts a change to
     * teacher info or homework.
     */
    inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action must equal the one built in setData from AddTeacherInfoActivity's simple
            // name plus "ACTION", or the reload is skipped.
            if (intent!!.action == AddTeacherInfoActivity::class.java.simpleName + "ACTION") {
                try {
                    getJszyTeacherBjData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (intent.action == HomeworkFragment.ACTION) {
                // Handled the same way as the teacher-info action. Exceptions are caught so a
                // broadcast that arrives as the view goes away cannot crash the app.
                try {
                    getJszyTeacherBjData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unregistered before super, while activity is still attached for the
        // LocalBroadcastManager lookup.
        myBroadcastReceiver?.let { LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(it) }
        // Cleared so a second onDestroyView does not try to unregister the same receiver again.
        myBroadcastReceiver = null
        super.onDestroyView()
    }

    /**
     * Public entry point that reloads the main list for the class and day already selected.
     */
    fun tiXingUploadFun() {
        getHomeData()
    }

    //请求底层数据
    private fun getHomeData() {
        // The same parsing as getMainData, but it reuses the stored school/classes/grade/times,
        // does not clear subid first, and never changes xk_name.
        RetrofitClient2.init(activity!!).getJszyJszy(school, classes, grade, times)
            .enqueue(object : Callback<JszyJszyBean> {
                override fun onResponse(
                    call: Call<JszyJszyBean>,
                    response: Response<JszyJszyBean>
                ) {
                    dismissDialogs()
                    val body = response.body()
                    if (body != null) {
                        if (body.error_code == 0) {

                            // Without the data-null branch of getMainData, a missing data object
                            // just leaves this list empty, which shows the empty view below.
                            val dasss: MutableList<JszyJszyBean.Data.Sub> = mutableListOf()

                            //1.将主科放入新的数据中， 并将boo设置为true,进而设置OK
                            if (body.data?.sub != null) {
                                val data = body.data!!.sub!!
                                // Updated only when a main subject exists. Otherwise subid keeps
                                // its previous value.
                                subid = body.data!!.sub!!.subid.toString()
                                data.isBoo = true
                                dasss.add(data)
                            }

                            //2.将副科放入返回的数据中，
                            if (body.data?.su != null) {
                                body.data!!.su!!.forEach {
                                    if (it.sub != null && it.subid != null && it.tkt != null && it.xzt != null && it.zgt != null) {
                                        dasss.add(
                                            JszyJszyBean.Data.Sub(
                                                it.sub,
                                                it.subid,
                                                it.tkt,
                                                it.xzt,
                                                it.zgt
                                            )
                                        )
                                    }
                                }
                            }
                            // Replaced and then passed to the adapter, keeping click positions in
                            // line with mianData.
                            mianData = dasss

                            if (mianData.isNotEmpty()) {
                                not_data_rl_main!!.visibility = View.GONE
                                work_main_rv!!.visibility = View.VISIBLE
                                workMainAdapter!!.setNewData(mianData)
                                workMainAdapter!!.notifyDataSetChanged()

                            } else {
                                not_data_rl_main!!.visibility = View.VISIBLE
                                work_main_rv!!.visibility = View.GONE
                            }

                        }
                    }
                }

                // Shows the empty view but keeps mianData, as getMainData does.
                override fun onFailure(call: Call<JszyJszyBean>, t: Throwable) {
                    dismissDialogs()
                    not_data_rl_main!!.visibility = View.VISIBLE
                    work_main_rv!!.visibility = View.GONE
                }
            })
    }


}
