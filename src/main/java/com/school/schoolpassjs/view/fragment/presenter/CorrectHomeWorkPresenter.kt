/*
 * Handles the class-level correction requests: it loads the homework summary, adds or removes
 * homework, and submits grades. Each method enqueues one asynchronous RetrofitClient2 request and
 * routes the reply to the view through getView()?. For adding, removing and grading, success is
 * error_code 0 and ends in refreshData(), while any other outcome becomes a toast. Only load
 * forwards whatever body arrives, without checking it.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CorrectHomeWork1Json
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is used only to build the Retrofit client for each request.
 */
class CorrectHomeWorkPresenter(var context: Activity) : BasePresenter<CorrectHomeWorkContract.View>(), CorrectHomeWorkContract.Presenter {

    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String) {
        RetrofitClient2.init(context).getCorrectHomeWork1(grade_id, class_id, subject_id, time).enqueue(object : Callback<CorrectHomeWork1Json> {
            override fun onFailure(call: Call<CorrectHomeWork1Json>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<CorrectHomeWork1Json>, response: Response<CorrectHomeWork1Json>) {
                // The body is passed on without an error_code check and is null for non-2xx
                // replies, so loadData has to accept null as well as error replies.
                getView()?.loadData(response.body())
            }
        })
    }

    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body or a nonzero error_code shows the generic failure
                // text, not the server's msg as grade() does.
                if (response.body()?.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }
            }
        })
    }

    /**
     * xt_type, xt_id and score_level are forwarded unchanged to getGrade, next to the same class
     * and date keys that load uses.
     */
    override fun grade(grade_id: Int, class_id: Int, subject_id: Int, time: String, xt_type: Int, xt_id: Int, score_level: Int) {
        RetrofitClient2.init(context).getGrade(grade_id, class_id, subject_id, time, xt_type, xt_id, score_level).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // The body is read once, so the success check and the msg fallback both use the
                // same value.
                val body = response.body()
                if (body?.error_code == 0) {
                    getView()?.refreshData()
                }else{
                    getView()?.showToast(body?.msg ?: "请求失败")
                }
            }
        })
    }
}
