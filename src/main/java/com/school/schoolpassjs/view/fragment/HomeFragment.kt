/*
 * Drives the home tab through the presenter and SpUtil. The home page answer rebuilds the class
 * row and picks a class; chooseClass stores it, highlights it and loads the sessions of day, which
 * fill sessions in place for the adapter. Opening a session, or statistics or ranking, first
 * writes TIME, HW_TYPE, STIME and, for a quiz, s_g_c_id through keepSession. The update path runs
 * uploadDialog, then download with downProgress, then the install-permission page and
 * onActivityResult, which installs apkPath. chosen must be a valid index before anything reads
 * classes[chosen].
 */
package com.school.schoolpassjs.view.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseFragment
import com.school.schoolpassjs.model.adapter.HomeWorkTimeAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.HomeWorkTimeJson
import com.school.schoolpassjs.model.bean.MyAzjsdBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.CorrectHomeWork1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkActivity
import com.school.schoolpassjs.view.GrowUpActivity
import com.school.schoolpassjs.view.HomeWorkStatisticsActivity
import com.school.schoolpassjs.view.HomeworkAssignActivity
import com.school.schoolpassjs.view.MedalActivity
import com.school.schoolpassjs.view.ResultRankingActivity
import com.school.schoolpassjs.view.fragment.contract.HomeContract
import com.school.schoolpassjs.view.fragment.presenter.HomePresenter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The home tab: the teacher's classes (the first is the default), a day (today by default) with its
 * homework sessions, which open the correction dashboards, the entries to the class's other screens,
 * and the update check.
 */
class HomeFragment : MvpBaseFragment<HomePresenter>(), HomeContract.View {

    /**
     * One pattern serves the shown date, the stored TIME and the request, so all three always
     * agree.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private var classes: List<HomePageJson.CGS> = ArrayList()
    /**
     * Index into classes, or -1 while no class is chosen; loadDay and the assign button check it.
     */
    private var chosen = -1
    /**
     * Today as of when the fragment is created; only chooseDay changes it.
     */
    private var day = dayFormat.format(Date())
    private val sessions: MutableList<HomeWorkTimeJson.Data> = ArrayList()
    /**
     * Kept across reloads; openForSession matches it by hw_type and stime, because a reload brings
     * new objects.
     */
    private var lastSession: HomeWorkTimeJson.Data? = null
    private var timeAdapter: HomeWorkTimeAdapter? = null
    private var downloadDialog: Dialog? = null
    /**
     * Set by download and read in onActivityResult, since installing must wait for the permission
     * page.
     */
    private var apkPath = ""

    override fun getFragmentLayoutId(): Int = R.layout.fragment_home

    override fun onLoadPresenter(): HomePresenter = HomePresenter(requireActivity())

    override fun initData() {
        // Stored at once, so screens reading TIME see today before any session is opened.
        SpUtil.writeObject(requireContext(), SpUtil.TIME, day)
        v.findViewById<TextView>(R.id.tv_date).text = day
        val list = v.findViewById<RecyclerView>(R.id.rv_homework_time)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter holds this same list, which getHomeWorkTime refills in place; replacing the
        // list would leave the adapter showing the old one.
        timeAdapter = HomeWorkTimeAdapter(requireActivity(), sessions)
        list.adapter = timeAdapter
        timeAdapter!!.setEmptyView(R.layout.layout_no_data, list)
        timeAdapter!!.isUseEmpty(true)
        mPresenter.getHomePage()
        mPresenter.getVersionFinish()
    }

    override fun initListener() {
        v.findViewById<TextView>(R.id.tv_date).setOnClickListener { chooseDay() }
        // timeAdapter is created in initData, so this needs initData to have run first.
        timeAdapter!!.setOnItemClickListener { _, _, position ->
            lastSession = sessions[position]
            openCorrection(sessions[position])
        }
        v.findViewById<TextView>(R.id.tv_statistics).setOnClickListener { openForSession(HomeWorkStatisticsActivity::class.java) }
        v.findViewById<TextView>(R.id.tv_ranking).setOnClickListener { openForSession(ResultRankingActivity::class.java) }
        v.findViewById<TextView>(R.id.tv_grow).setOnClickListener { startActivity(Intent(requireContext(), GrowUpActivity::class.java)) }
        v.findViewById<TextView>(R.id.tv_medal).setOnClickListener { startActivity(Intent(requireContext(), MedalActivity::class.java)) }
        v.findViewById<TextView>(R.id.tv_assign).setOnClickListener {
            // Nothing happens until a class is chosen, since chooseClass is what stores its
            // AssignSubject.
            if (chosen < 0) return@setOnClickListener
            // A publish sets the flag, which makes the assign screens close on resume; a new round starts clear.
            SpUtil.saveSp(requireContext(), SpUtil.SUBMIT_SUCCESS).putBoolean(SpUtil.SUBMIT_SUCCESS, false).commit()
            startActivity(Intent(requireContext(), HomeworkAssignActivity::class.java))
        }
    }

    /**
     * chosen stays -1 until the first home page answer picks a class, so the first resume doesn't
     * repeat initData's request.
     */
    override fun onResume() {
        super.onResume()
        // Back from the assign or correction screens: what was published or corrected shows, in the
        // day list and the counts.
        if (chosen >= 0) mPresenter.getHomePage()
    }

    override fun showClassAndSubject(mHomePageJson: HomePageJson) {
        // On an error, the old tabs and choice stay as they were.
        if (mHomePageJson.error_code != 0) {
            showHomeToast(mHomePageJson.msg)
            return
        }
        v.findViewById<TextView>(R.id.tv_publish_num).text = "已发布 " + mHomePageJson.data.publish_num
        v.findViewById<TextView>(R.id.tv_check_num).text = "已批改 " + mHomePageJson.data.check_num
        // No classes leaves an empty row and chosen at -1.
        classes = mHomePageJson.data.c_g_s ?: ArrayList()
        val row = v.findViewById<LinearLayout>(R.id.ll_class)
        // Tabs are rebuilt on every answer in class order, and the choice is kept by index. With
        // chosen 2, it stays 2 if three classes return and becomes 0 if only two do.
        row.removeAllViews()
        classes.forEachIndexed { i, cgs ->
            val tab = TextView(requireContext())
            tab.text = cgs.gc_name + cgs.s_name
            tab.gravity = android.view.Gravity.CENTER
            tab.setPadding(24, 0, 24, 0)
            tab.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tab.setOnClickListener { chooseClass(i) }
            row.addView(tab)
        }
        // HomeModel has stored the first class as the default choice; a reload keeps the teacher's.
        if (classes.isNotEmpty()) chooseClass(if (chosen in classes.indices) chosen else 0) else chosen = -1
    }

    /** Stores the teacher's choice the way HomeModel stores the default, and shows that class's day. */
    private fun chooseClass(i: Int) {
        val cgs = classes[i]
        // The class goes in as a one-element list, with its grade and subject ids.
        SpUtil.writeObject(requireContext(), SpUtil.SUBMIT_ASSGIN_WORK, AssignSubject(arrayListOf(cgs.class_id), cgs.grade_id, cgs.subject_id))
        showChosen(i)
        // Each class change reloads the chosen day's sessions.
        loadDay()
    }

    private fun showChosen(i: Int) {
        chosen = i
        val row = v.findViewById<LinearLayout>(R.id.ll_class)
        // The row holds only the class tabs, in class order, so child k is class k.
        for (k in 0 until row.childCount) {
            (row.getChildAt(k) as TextView).setTextColor(ContextCompat.getColor(requireContext(),
                if (k == i) R.color.theme_color else R.color.text_gray))
        }
    }

    private fun chooseDay() {
        val c = Calendar.getInstance()
        // Opens on the day already chosen; day always comes from dayFormat, so parsing it
        // succeeds.
        c.time = dayFormat.parse(day)!!
        // The picker's month counts from 0, like Calendar's, so it is set unchanged.
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            c.set(year, month, dayOfMonth)
            day = dayFormat.format(c.time)
            // Only TIME changes here; STIME and HW_TYPE follow when a session is opened.
            SpUtil.writeObject(requireContext(), SpUtil.TIME, day)
            v.findViewById<TextView>(R.id.tv_date).text = day
            loadDay()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun loadDay() {
        if (chosen < 0) return
        val cgs = classes[chosen]
        mPresenter.getHomeWorkTime(day, cgs.grade_id, cgs.class_id, cgs.subject_id)
    }

    override fun getHomeWorkTime(mHomeWorkTimeJson: HomeWorkTimeJson) {
        // Cleared first, so an error or a null list shows the empty view rather than the previous
        // day.
        sessions.clear()
        if (mHomeWorkTimeJson.error_code == 0) sessions.addAll(mHomeWorkTimeJson.data ?: ArrayList())
        else showHomeToast(mHomeWorkTimeJson.msg)
        timeAdapter?.notifyDataSetChanged()
    }

    private fun openCorrection(item: HomeWorkTimeJson.Data) {
        // Written before the screen starts, so the values are in place when it opens.
        keepSession(item)
        // A quiz goes to CorrectHomeWork1Activity with its s_g_c_id as an extra; any other type
        // goes to CorrectHomeWorkActivity with no extras.
        if (item.hw_type == "2") {
            startActivity(Intent(requireContext(), CorrectHomeWork1Activity::class.java).putExtra("s_g_c_id", item.s_g_c_id))
        } else {
            startActivity(Intent(requireContext(), CorrectHomeWorkActivity::class.java))
        }
    }

    /**
     * Writes what the correction, statistics and ranking screens read: the session's start as STIME
     * (an in-class quiz is known by its stime, after-class homework by its day) and HW_TYPE, "2" for
     * a quiz, whose s_g_c_id is stored too.
     */
    private fun keepSession(item: HomeWorkTimeJson.Data) {
        val ctx = requireContext()
        // TIME is written again, so it matches day even after a date change.
        SpUtil.writeObject(ctx, SpUtil.TIME, day)
        SpUtil.writeObject(ctx, SpUtil.HW_TYPE, item.hw_type)
        if (item.hw_type == "2") {
            SpUtil.writeObject(ctx, SpUtil.STIME, item.stime.toString())
            // Kept in the Contans.S_G_C_ID store under the key s_g_c_id, apart from the other
            // values.
            SpUtil.saveSp(ctx, Contans.S_G_C_ID).putString("s_g_c_id", item.s_g_c_id).commit()
        } else {
            SpUtil.writeObject(ctx, SpUtil.STIME, day)
        }
    }

    /** Opens a screen about one session of the day: the one last opened, else the first. */
    private fun openForSession(screen: Class<*>) {
        // With nothing opened yet, or no match in the current day's list, the first session is
        // used.
        val item = sessions.firstOrNull { it.hw_type == lastSession?.hw_type && it.stime == lastSession?.stime } ?: sessions.firstOrNull()
        if (item == null) {
            showHomeToast("当日没有作业")
            return
        }
        keepSession(item)
        startActivity(Intent(requireContext(), screen))
    }

    override fun startActivityFor() {
        // Sends the user to the system page for this app's unknown-sources permission; the answer
        // arrives in onActivityResult under INSTALL_PERMISSION.
        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + requireActivity().packageName)), INSTALL_PERMISSION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != INSTALL_PERMISSION) return
        // resultCode is not used: below Android O no per-app permission exists, and otherwise the
        // permission is read back directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || requireActivity().packageManager.canRequestPackageInstalls()) {
            mPresenter.installApk(requireActivity(), apkPath)
        } else {
            showHomeToast("未允许安装未知应用，无法更新")
        }
    }

    override fun showHomeToast(str: String) {
        Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show()
    }

    override fun dismissDownLoadDialog() {
        downloadDialog?.dismiss()
    }

    /** Offers the server's edition when it is newer than the installed one. */
    override fun uploadDialog(body: MyAzjsdBean) {
        if (body.error_code != 0 || body.data == null) return
        // A missing versionName becomes "", which newer treats as 0, so any server edition above 0
        // counts as newer.
        val installed = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName ?: ""
        if (!newer(body.data.edition_number, installed)) return
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_home_update)
        // A forced update (is_qzgx 1) can't be put off.
        val force = body.data.is_qzgx == 1
        // A forced dialog can't be cancelled and loses its later button, so only tv_update_now
        // closes it.
        dialog.setCancelable(!force)
        dialog.findViewById<TextView>(R.id.tv_update_number).text = "当前版本 $installed，最新版本 ${body.data.edition_number}"
        dialog.findViewById<TextView>(R.id.tv_update_describe).text = body.data.edition_describe
        val later = dialog.findViewById<TextView>(R.id.tv_update_later)
        if (force) later.visibility = android.view.View.GONE
        later.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tv_update_now).setOnClickListener {
            dialog.dismiss()
            download(body.data.edition_apk)
        }
        dialog.show()
    }

    private fun download(url: String) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_home_download)
        // Not cancelable; it stays open until dismissDownLoadDialog.
        dialog.setCancelable(false)
        dialog.show()
        downloadDialog = dialog
        // The file name in the cache dir is fixed, so each download replaces the last and
        // onActivityResult installs from the same path.
        apkPath = File(requireContext().cacheDir, "WiseSchoolt.apk").absolutePath
        mPresenter.downLoadApk(requireActivity(), url, apkPath)
    }

    override fun downProgress(progress: Int) {
        // Before any download there is no dialog, and the progress is dropped.
        val dialog = downloadDialog ?: return
        dialog.findViewById<ProgressBar>(R.id.pb_download).progress = progress
        // Shown as the number plus " %"; for example, 45 gives "45 %".
        dialog.findViewById<TextView>(R.id.tv_download_progress).text = "$progress %"
    }

    companion object {
        /**
         * Request code of the permission page, matched in onActivityResult.
         */
        private const val INSTALL_PERMISSION = 10086

        /** Whether version a ("1.2.10") is above b, comparing the dotted numbers one by one. */
        fun newer(a: String, b: String): Boolean {
            // Parts that aren't numbers count as 0, so "1.2.beta" equals "1.2.0".
            val x = a.trim().split(".").map { it.toIntOrNull() ?: 0 }
            val y = b.trim().split(".").map { it.toIntOrNull() ?: 0 }
            // The shorter list is padded with zeros, so "1.2" and "1.2.0" are equal and give
            // false.
            for (i in 0 until maxOf(x.size, y.size)) {
                // Numbers are compared, not text: "1.2.10" against "1.2.9" gives 0, 0, then 10 - 9
                // = 1, so the result is true.
                val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
                if (d != 0) return d > 0
            }
            return false
        }
    }
}
