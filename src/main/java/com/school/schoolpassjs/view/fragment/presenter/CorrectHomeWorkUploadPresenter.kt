/*
 * Fetches homework-correction data for a grade, class and subject, and sends add/delete and
 * reminder requests. Each call is an asynchronous Retrofit call built by RetrofitClient2.init with
 * the held Activity. Every method enqueues its call and reports back only through the attached
 * view, which may be null, so results that arrive after the view is detached are dropped. The
 * fetches hand the body straight to the view, even when it is null. The two action methods check
 * error_code and show the server's msg when it is not 0, and any network failure shows the same
 * toast.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUpload1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkUploadContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectHomeWorkUploadPresenter(var context: Activity) :
    BasePresenter<CorrectHomeWorkUploadContract.View>(),
    CorrectHomeWorkUploadContract.Presenter {
    /**
     * Passes response.body() through unchecked, so the view's loadData must accept null, which
     * Retrofit returns for non-2xx responses.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int,time:String) {
        RetrofitClient2.init(context).getCorrectHomeWorkUpload(grade_id, class_id, subject_id,time).enqueue(object :
            Callback<CorrectHomeWorkUploadJson> {
            override fun onFailure(call: Call<CorrectHomeWorkUploadJson>, t: Throwable) {
                view?.showToast("请求失败")
            }
            override fun onResponse(
                call: Call<CorrectHomeWorkUploadJson>,
                response: Response<CorrectHomeWorkUploadJson>
            ) {
                view?.loadData(response.body())
            }
        })
    }

    /**
     * Follows the same pattern as load but is keyed by the s_g_c_id string and a start time;
     * loadData1 also receives null bodies.
     */
    override fun load1(s_g_c_id: String,stime:String) {
        RetrofitClient2.init(context).getCorrectHomeWorkUpload1(s_g_c_id,stime).enqueue(object :
            Callback<CorrectHomeWorkUpload1Json>{
            override fun onFailure(call: Call<CorrectHomeWorkUpload1Json>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<CorrectHomeWorkUpload1Json>,
                response: Response<CorrectHomeWorkUpload1Json>
            ) {
                view?.loadData1(response.body())
            }

        })
    }

    /**
     * The seven arguments go to getHomeWorkAndOrDel in the same order. An error_code of 0 in the
     * reply means success and calls refreshData so the view reloads.
     */
    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int,status: Int,id: Int
    ) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code,status,id).enqueue(object :
            Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>,
                response: Response<HomeWorkAddOrDel>
            ) {
                // This check must come first because the !! calls below would throw on a null
                // body.
                if (response.body() == null) { view?.showToast("请求失败"); return }
                if (response.body()!!.error_code == 0){
                    /**
                     * 刷新数据
                     */
                    view?.refreshData()
                }else{
                    view?.showToast(response.body()!!.msg)
                }
            }
        })
    }

    /**
     * Handles the reply the same way as addOrDelHomeWork, but on success it calls
     * sendRemindSuccess instead of refreshing.
     */
    override fun sendRemind(grade_id: Int, class_id: Int, subject_id: Int, time: String) {
        RetrofitClient2.init(context).getSendRemind(grade_id, class_id, subject_id, time).enqueue(object :
            Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>,
                response: Response<HomeWorkAddOrDel>
            ) {
                if (response.body() == null) { view?.showToast("请求失败"); return }
                if (response.body()!!.error_code == 0){
                    view?.sendRemindSuccess()
                }else{
                    view?.showToast(response.body()!!.msg)
                }
            }
        })
    }

}
