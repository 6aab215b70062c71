/*
 * Shows how many students got a homework item wrong and how many got it right, with their names.
 * The screen's query parameters come from Intent extras and are sent in one Retrofit request. The
 * reply's wrong and correct student lists become two entries in a list shared with a RecyclerView
 * adapter. The extras must be read before the request is built, because the request uses those
 * fields.
 */
package com.school.schoolpassjs.view

import androidx.recyclerview.widget.LinearLayoutManager

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.CorrectNumberAdapter
import com.school.schoolpassjs.model.bean.CorrectNumberData
import com.school.schoolpassjs.model.bean.TiRowNumBean
import com.school.schoolpassjs.model.http.RetrofitClient2

import kotlinx.android.synthetic.main.activity_correct_number.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectNumberActivity : JxtJzAct() {

    /**
     * Holds the wrong entry first and the correct entry second; the same list object is handed to
     * the adapter in viewSetData.
     */
    var data: MutableList<CorrectNumberData> = ArrayList()
    private var school: String = ""
    private var class_: String = ""
    private var grade: String = ""
    private var time: String = ""
    private var subid: String = ""
    private var homework_id: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_correct_number
    }

    var correctionAdapter: CorrectNumberAdapter? = null
    override fun viewEvent() {
    }

    override fun viewSetData() {
        //接收数据
        getIntentData()
        showDialogs()
        getData_2()
        yk_title_tv.text = "正误人数"
        yk_back_img.onClick { finish() }
        student_right_error_rv.layoutManager = LinearLayoutManager(this)
        // Created after the request is enqueued. Retrofit on Android posts callbacks to the main
        // thread, so onResponse runs only after this method returns and the adapter exists.
        correctionAdapter = CorrectNumberAdapter(this, data,subid,time)
        student_right_error_rv.adapter = correctionAdapter

    }


    private fun getData_2() {
        // A failed call or a null body only closes the dialog, so the list stays empty.
        val mIntent: Call<TiRowNumBean> = RetrofitClient2.init(this).getTiRowNum(school,class_,grade,time,subid,homework_id)
        mIntent.enqueue(object : Callback<TiRowNumBean> {
            override fun onFailure(call: Call<TiRowNumBean>, t: Throwable) {
                dismissDialogs()
            }

            override fun onResponse(call: Call<TiRowNumBean>, response: Response<TiRowNumBean>) {
                dismissDialogs()
                var tiRowNumBean: TiRowNumBean? = response.body()
                if (tiRowNumBean != null) {
                    // Clearing keeps a repeated response from stacking more than the two entries.
                    if (data.size!=0){
                        data.clear()
                    }

                    var cwdata: MutableList<CorrectNumberData.CorrectNumberRen> =ArrayList()
                    tiRowNumBean!!.data.cw.forEach {
                        cwdata.add(CorrectNumberData.CorrectNumberRen(it.student_name,it.student_id.toString()))
                    }
                    // With 3 students in cw and 25 in zq, data becomes ("3", wrong label, 3 names)
                    // followed by ("25", correct label, 25 names).
                    data.add(CorrectNumberData(tiRowNumBean!!.data.cw.size.toString(),"错误人数",cwdata))


                    var zqdata: MutableList<CorrectNumberData.CorrectNumberRen> =ArrayList()
                    tiRowNumBean!!.data.zq.forEach {
                        zqdata.add(CorrectNumberData.CorrectNumberRen(it.student_name,it.student_id.toString()))
                    }

                    data.add(CorrectNumberData(tiRowNumBean!!.data.zq.size.toString(),"正确人数",zqdata))

                    // setNewData receives the same list the adapter was built with, and
                    // notifyDataSetChanged then redraws the rows.
                    correctionAdapter!!.setNewData(data)
                    correctionAdapter!!.notifyDataSetChanged()

                }
            }
        })
    }


    private fun getIntentData() {
        // Every value feeds the request. subid and time also go to the adapter.
        school = intent.getStringExtra("school")
        class_ = intent.getStringExtra("class")
        grade = intent.getStringExtra("grade")
        time = intent.getStringExtra("time")
        subid = intent.getStringExtra("subid")
        homework_id = intent.getStringExtra("homework_id")
    }

}
