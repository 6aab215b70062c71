/*
 * Fetches two kinds of homework preview data and sends add or delete actions through
 * RetrofitClient2 for the attached view. load and load1 are independent requests that feed
 * separate view methods, loadData and loadData1, so their answers can arrive in either order.
 * Every call is enqueued asynchronously, and every view call uses view?., so results are dropped
 * when no view is attached.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkPreview1Json
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.HomeWorkPreviewContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkPreviewPresenter (var context: Activity) : BasePresenter<HomeWorkPreviewContract.View>(), HomeWorkPreviewContract.Presenter {
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String) {
        RetrofitClient2.init(context).getHomeWorkPreview(grade_id,class_id,subject_id,time).enqueue(object : Callback<HomeWorkPreviewJson> {
            override fun onFailure(call: Call<HomeWorkPreviewJson>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkPreviewJson>, response: Response<HomeWorkPreviewJson>) {
                // The body is passed on unchecked, so loadData sees null for a non-2xx reply.
                view?.loadData(response.body())
            }
        })
    }

    /**
     * Needs only class_id and forwards the body, which can be null on a non-2xx status, to
     * loadData1.
     */
    override fun load1(class_id: Int) {
        RetrofitClient2.init(context).getHomeWorkPreview1(class_id).enqueue(object : Callback<HomeWorkPreview1Json> {
            override fun onFailure(call: Call<HomeWorkPreview1Json>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkPreview1Json>, response: Response<HomeWorkPreview1Json>) {
                view?.loadData1(response.body())
            }
        })
    }

    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A non-2xx status leaves body() null and is shown as a failed request; success means
                // error_code 0.
                if (response.body()?.error_code == 0){
                    view?.refreshData()
                }else{
                    view?.showToast(response.body()?.msg ?: "请求失败")
                }
            }

        })
    }

}
