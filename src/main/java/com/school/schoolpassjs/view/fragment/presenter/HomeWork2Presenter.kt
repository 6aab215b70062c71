/*
 * Loads a homework list keyed by grade, class, subject, addTime and an id, and toggles single
 * entries through the same getHomeWorkAndOrDel call as HomeWork1Presenter. Both methods enqueue a
 * RetrofitClient2 call and return immediately, and the Callback decides the outcome later. A
 * successful toggle here also calls refreshData, which the HomeWork1 version does not do.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkMenu2Json
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWork2Contract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWork2Presenter(var context: Activity) : BasePresenter<HomeWork2Contract.View>(), HomeWork2Contract.Presenter {

    /**
     * The body is passed on unchecked: it is null for a non-2xx status, and error_code is not
     * inspected here.
     */
    override fun load(grade_id:Int,class_id:Int,subject_id:Int,addTime:String,id:Int) {
        RetrofitClient2.init(context).getHomeWorkMenu2(grade_id,class_id,subject_id,addTime,id).enqueue(object : Callback<HomeWorkMenu2Json> {
            override fun onFailure(call: Call<HomeWorkMenu2Json>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkMenu2Json>, response: Response<HomeWorkMenu2Json>) {
                view?.loadData(response.body())
            }

        })
    }

    override fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int, addOrDel: AddOrDel) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id,class_id,subject_id,time,code,status,id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                // A transport failure only shows the toast; addOrDel is not called on this path.
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body (non-2xx status) counts as failure; error_code 0 is the only success value.
                val body = response.body()
                if(body!=null && body.error_code==0){    //成功
                    // The listener is told about success before the view's refreshData runs.
                    addOrDel.addOrDelHomeWork(true)
                    view?.refreshData()
                }else{
                    view?.showToast(body?.msg ?: "请求失败")
                    addOrDel.addOrDelHomeWork(false)
                }
            }
        })
    }

}
