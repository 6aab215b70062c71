/*
 * Loads a homework list and sends add or delete actions through RetrofitClient2, reporting results
 * to the attached view. The list request packs its arguments into a string map, while add or
 * delete passes them as separate arguments. Both enqueue asynchronous calls whose callbacks reach
 * the view only through view?., so nothing happens when no view is attached.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkListJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.HomeWorkListContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkListPresenter(var context: Activity) : BasePresenter<HomeWorkListContract.View>(), HomeWorkListContract.Presenter {

    override fun load(grade_id: Int, class_id: Int, subject_id: Int, addTime: String, id: Int) {
        // Every value is sent as text, so grade_id 3 becomes "3". The date goes under the
        // lowercase key addtime, not under the parameter's spelling.
        val map = HashMap<String,String>()
        map["grade_id"] = grade_id.toString()
        map["class_id"] = class_id.toString()
        map["subject_id"] = subject_id.toString()
        map["addtime"] = addTime
        map["id"] = id.toString()
        RetrofitClient2.init(context).getHomeWorkList(map).enqueue(object : Callback<HomeWorkListJson> {
            override fun onFailure(call: Call<HomeWorkListJson>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkListJson>, response: Response<HomeWorkListJson>) {
                // A non-2xx reply reaches loadData as null rather than going through onFailure.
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
                // body() is null on a non-2xx status, so that case is reported as a failed
                // request.
                val body = response.body()
                if (body == null) {
                    view?.showToast("请求失败")
                    return
                }
                // Only error_code 0 counts as success and calls refreshData. Any other code, for
                // example 1, shows the server's msg instead.
                if (body.error_code == 0){
                    view?.refreshData()
                }else{
                    view?.showToast(body.msg)
                }
            }

        })
    }
}
