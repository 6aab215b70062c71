/*
 * Requests homework detail data and sends add or delete actions through RetrofitClient2, handing
 * each result to the attached view. Each method builds a client from the stored Activity and
 * enqueues an asynchronous call, so results arrive later through callbacks. Every view call goes
 * through view?., so the update is skipped when no view is attached. Detail fetches pass the body
 * straight to loadData, null included, while add or delete answers are checked for error_code 0
 * before the view is asked to refresh.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkDetail
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.HomeWorkDetailContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkDetailPresenter(var context: Activity) : BasePresenter<HomeWorkDetailContract.View>(), HomeWorkDetailContract.Presenter {

    /**
     * Sends the arguments in this order to getHomeWorkDetail. The view must accept a null body,
     * because onResponse forwards whatever body() returns, and that is null for a non-2xx status.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
        RetrofitClient2.init(context).getHomeWorkDetail(grade_id, class_id, subject_id, time, id).enqueue(object : Callback<HomeWorkDetail> {
            override fun onFailure(call: Call<HomeWorkDetail>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkDetail>, response: Response<HomeWorkDetail>) {
                view?.loadData(response.body())
            }
        })
    }

    /**
     * Works like load but calls getHomeWorkDetail3. Both methods feed the same loadData, so when
     * both are in flight the view cannot tell from the call which request answered.
     */
    override fun load3(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
        RetrofitClient2.init(context).getHomeWorkDetail3(grade_id, class_id, subject_id, time, id).enqueue(object : Callback<HomeWorkDetail> {
            override fun onFailure(call: Call<HomeWorkDetail>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkDetail>, response: Response<HomeWorkDetail>) {
                view?.loadData(response.body())
            }
        })
    }

    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A non-2xx status makes body() null; that case shows the failure toast.
                val body = response.body()
                if (body == null){
                    view?.showToast("请求失败")
                }else if (body.error_code == 0){
                    view?.refreshData()
                }else{
                    view?.showToast(body.msg)
                }
            }

        })
    }
}
