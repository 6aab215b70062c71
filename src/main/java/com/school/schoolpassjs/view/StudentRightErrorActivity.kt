/*
 * viewSetData asks for the question's accuracy with a loading dialog up. On a good answer, show()
 * builds the page once: a vlayout DelegateAdapter stacking five sections in list order, the
 * header, the right count and students, then the wrong count and students. The header's back
 * callback closes the screen.
 */
package com.school.schoolpassjs.view

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.JsAccuracyBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.model.vlayoutadapter.ErrorContentAdapter
import com.school.schoolpassjs.model.vlayoutadapter.RightContentAdapter
import com.school.schoolpassjs.model.vlayoutadapter.RightTitleAdapter
import com.school.schoolpassjs.model.vlayoutadapter.TitleRightErrorAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 答题卡：一道题答对和答错的学生（jszy/js_accuracy），点学生翻看各人的答题卡。
 * Extra: ti_id, the question.
 */
class StudentRightErrorActivity : JxtJzAct(), TitleRightErrorAdapter.CallBack {

    override fun getLayoutId(): Int = R.layout.activity_student_right_error

    override fun viewSetData() {
        // Starting without ti_id throws here.
        val tiId = intent.getStringExtra("ti_id")!!
        showDialogs()
        RetrofitClient2.init(this).getJsAccuracy(tiId).enqueue(object : Callback<JsAccuracyBean> {
            override fun onFailure(call: Call<JsAccuracyBean>, t: Throwable) {
                // The dialog is dismissed on both outcomes; a failure leaves the page empty, with
                // no message.
                dismissDialogs()
            }

            override fun onResponse(call: Call<JsAccuracyBean>, response: Response<JsAccuracyBean>) {
                dismissDialogs()
                // A missing body or a non-zero error_code also leaves the page empty.
                val body = response.body() ?: return
                if (body.error_code != 0) return
                show(body.data)
            }
        })
    }

    private fun show(data: JsAccuracyBean.Data) {
        val rv = findViewById<RecyclerView>(R.id.student_right_error_rv)
        val layoutManager = VirtualLayoutManager(this)
        rv.layoutManager = layoutManager
        val delegateAdapter = DelegateAdapter(layoutManager, false)
        rv.adapter = delegateAdapter
        delegateAdapter.setAdapters(listOf<DelegateAdapter.Adapter<*>>(
            TitleRightErrorAdapter(this, LinearLayoutHelper(), this),
            RightTitleAdapter(this, LinearLayoutHelper(), "答对", data.student_right.size),
            RightContentAdapter(this, LinearLayoutHelper(), data.student_right.toMutableList()),
            RightTitleAdapter(this, LinearLayoutHelper(), "答错", data.student_error.size),
            ErrorContentAdapter(this, LinearLayoutHelper(), data.student_error.toMutableList())
        ))
    }

    /**
     * This is the CallBack passed to TitleRightErrorAdapter; its back simply closes the screen.
     */
    override fun back() {
        finish()
    }

    override fun viewEvent() {
    }
}
