/*
 * Sends the homework requests for one grade, class, subject and time through RetrofitClient2 and
 * passes each result back to the view or to a caller-supplied AddOrDel listener. Every method
 * enqueues its call and returns at once. The result arrives later in the Retrofit Callback, where
 * onFailure handles transport errors and onResponse handles any HTTP reply. The view is reached
 * through the nullable view from BasePresenter, so the view? calls do nothing when no view is set.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkMenu1Json
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWork1Contract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWork1Presenter(var context: Activity) : BasePresenter<HomeWork1Contract.View>(), HomeWork1Contract.Presenter {

    /**
     * The body goes to loadData without an error_code check, so loadData gets null whenever the
     * HTTP status is not 2xx.
     */
    override fun load(grade_id:Int,class_id:Int,subject_id:Int,time:String) {
        RetrofitClient2.init(context).getHomeWorkMenu1(grade_id,class_id,subject_id,time).enqueue(object : Callback<HomeWorkMenu1Json> {
            override fun onFailure(call: Call<HomeWorkMenu1Json>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkMenu1Json>, response: Response<HomeWorkMenu1Json>) {
                view?.loadData(response.body())
            }

        })
    }

    /**
     * The outcome reaches the caller only through addOrDel.addOrDelHomeWork, with true for success
     * and false otherwise. A transport failure shows the toast but never calls addOrDel, and
     * success does not ask the view to refresh.
     */
    override fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int, addOrDel: AddOrDel) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id,class_id,subject_id,time,code,status,id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // Retrofit leaves the body null if the HTTP status is not 2xx, which counts as
                // failure; only error_code 0 counts as success.
                if(response.body()?.error_code==0){    //成功
                    addOrDel.addOrDelHomeWork(true)
                }else{
                    // The server's msg is preferred; the generic failure text is used only when
                    // there is no body to read it from.
                    view?.showToast(response.body()?.msg ?: "请求失败")
                    addOrDel.addOrDelHomeWork(false)
                }
            }
        })
    }

    /**
     * Only error_code 0 makes the view refreshData; a missing body or any other code only shows
     * the generic failure toast.
     */
    override fun delAllHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String) {
        RetrofitClient2.init(context).getDelAll(grade_id,class_id,subject_id,time).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){    //成功
                    view!!.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }
        })
    }
}
