/*
 * Lists the students for one school, grade, class, time and subid filter in three groups fetched
 * from RetrofitClient2. viewSetData reads the filter from the intent, builds the adapter over the
 * shared data list and calls getData_2, whose callback rebuilds data and redraws the list. A local
 * broadcast with CorrectionActivity.ACTION repeats the fetch while the screen is alive. The
 * receiver for it is registered in getIntentData and removed in onDestroy.
 */
package com.school.schoolpassjs.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.StudentListAdapter
import com.school.schoolpassjs.model.bean.CorrectNumberData
import com.school.schoolpassjs.model.bean.CorrectNumberData.CorrectNumberRen
import com.school.schoolpassjs.model.bean.CorrectNumberData2
import com.school.schoolpassjs.model.http.RetrofitClient2

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentListActivity : JxtJzAct() {
    private var adapter: StudentListAdapter? = null
    private val receiver = MyBrodcast()
    private var school: String = ""
    /**
     * Backticks are needed because class is a Kotlin keyword.
     */
    private var `class`: String = ""
    private var grade: String = ""
    private var time: String = ""
    private var subid: String = ""
    /**
     * After each non-null response it holds exactly three sections in fixed order: wpg, pgz, ypg.
     * This same list object is given to the adapter at construction and again on every refresh.
     */
    var data = mutableListOf<CorrectNumberData>()
    /**
     * Backing lists for the three sections. Each is cleared and refilled on every response, so its
     * CorrectNumberData entry shows only the latest fetch.
     */
    var data1 = mutableListOf<CorrectNumberRen>()
    var data2 = mutableListOf<CorrectNumberRen>()
    var data3 = mutableListOf<CorrectNumberRen>()

    override fun getLayoutId(): Int {
        return R.layout.activity_student_list
    }

    override fun viewSetData() {
        findViewById<TextView>(R.id.yk_title_tv).text = "学生列表"
        // Must run before the adapter is built. The adapter receives the filter strings at
        // construction, and later reassignments of these fields do not reach it.
        getIntentData()
        // The dialog opened here is closed by either callback of getData_2.
        showDialogs()
        findViewById<RecyclerView>(R.id.student_rv).layoutManager = LinearLayoutManager(this)
        adapter = StudentListAdapter(this, data,school,`class`,grade,time,subid)
        findViewById<RecyclerView>(R.id.student_rv).adapter = adapter
        getData_2()
    }

    private fun getData_2() {
        RetrofitClient2.init(this).getPtStudentLis(
            school,grade,`class`,time,subid
        )
            .enqueue(object : Callback<CorrectNumberData2> {
                override fun onFailure(call: Call<CorrectNumberData2>, t: Throwable) {
                    // On failure only the dialog is closed, and the previously shown list stays as
                    // it was.
                    dismissDialogs()
                }

                override fun onResponse(
                    call: Call<CorrectNumberData2>,
                    response: Response<CorrectNumberData2>
                ) {
                    dismissDialogs()
                    val body = response.body()
                    // A null body, as Retrofit gives for an unsuccessful HTTP response, leaves
                    // data and the adapter untouched.
                    if (body != null) {
                        if (data.size != 0) {
                            data.clear()
                        }
                        if (data1.size != 0) {
                            data1.clear()
                        }
                        if (body.data.wpg.size != 0) {
                            for (i in body.data.wpg) {
                                data1.add(CorrectNumberRen(i!!.student_name, i.student_id.toString()))
                            }
                        }
                        // The count label is the section size as a string: three wpg entries give
                        // "3" under the "未批改" heading.
                        data.add(CorrectNumberData(data1.size.toString(), "未批改", data1))
                        if (data2.size != 0) {
                            data2.clear()
                        }
                        if (body.data.pgz.size != 0) {
                            for (i in body.data.pgz) {
                                data2.add(CorrectNumberRen(i!!.student_name, i.student_id.toString()))
                            }
                        }
                        data.add(CorrectNumberData(data2.size.toString(), "未上传", data2))
                        if (data3.size != 0) {
                            data3.clear()
                        }
                        if (body.data.ypg.size != 0) {
                            for (i in body.data.ypg) {
                                data3.add(CorrectNumberRen(i!!.student_name, i.student_id.toString()))
                            }
                        }
                        data.add(CorrectNumberData(data3.size.toString(), "批改完成", data3))
                        // The adapter was built over this same data list, and notifyDataSetChanged
                        // redraws every row after the rebuild.
                        adapter!!.setNewData(data)
                        adapter!!.notifyDataSetChanged()
                    }
                }

            })
    }

    private fun getIntentData(){
        school=intent.getStringExtra("school")!!
        `class`=intent.getStringExtra("class")!!
        grade=intent.getStringExtra("grade")!!
        time=intent.getStringExtra("time")!!
        subid=intent.getStringExtra("subid")!!
        //过滤条件
        val filter = IntentFilter()
        // Only broadcasts with this action reach MyBrodcast, and LocalBroadcastManager delivers
        // them only within the app process.
        filter.addAction(CorrectionActivity.ACTION)
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }


    override fun viewEvent() {
        findViewById<ImageView>(R.id.yk_back_img).onClick {
            finish()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps later broadcasts from starting a fetch for a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    inner class MyBrodcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == CorrectionActivity.ACTION) {
                try {
                    // Each matching broadcast reopens the loading dialog and refetches all three
                    // groups, and any exception thrown while starting that is only printed.
                    showDialogs()
                    getData_2()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

}
