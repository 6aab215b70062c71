/*
 * Loads a list through getTiList from caller-built query parameters and sends the same getTiSearch
 * toggle as HomeWorkClassRoom1Presenter. Results go to the view and to an AddOrDel listener. Each
 * onResponse first returns early when the body is missing and only then uses body()!!. A Retrofit
 * Response keeps the body it was built with, so every later body() call returns that same object
 * and the !! cannot fail after the check.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.ClassTiJson
import com.school.schoolpassjs.model.bean.ResultJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWorkClassRoom2Contract

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkClassRoom2Presenter(var context: Activity) : BasePresenter<HomeWorkClassRoom2Contract.View>(), HomeWorkClassRoom2Contract.Presenter {

    override fun load(map:HashMap<String,String>) {
        RetrofitClient2.init(context).getTiList(map).enqueue(object : Callback<ClassTiJson> {
            override fun onFailure(call: Call<ClassTiJson>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<ClassTiJson>, response: Response<ClassTiJson>) {
                // A non-2xx status has no body and is reported as a failure; only error_code 0 reaches loadData.
                if(response.body() == null){
                    view?.showToast("请求失败")
                    return
                }
                // error_code of ClassTiJson is compared as the number 0, while the ResultJson in
                // addOrDelHomeWork is compared with the string "0".
                if(response.body()!!.error_code==0){
                    // After the check above, loadData always gets a non-null body with error_code
                    // 0.
                    view?.loadData(response.body())
                }else{
                    view?.showToast(response.body()!!.msg)
                }
            }

        })
    }

    override fun addOrDelHomeWork(map: HashMap<String, String>, addOrDel: AddOrDel) {
        RetrofitClient2.init(context).getTiSearch(map).enqueue(object : Callback<ResultJson> {
            override fun onFailure(call: Call<ResultJson>, t: Throwable) {
                view?.showToast("请求失败")
            }

            // Every received reply ends in exactly one addOrDel call: false when there is no body
            // or the code is not "0", and true for "0". A transport failure only shows the toast.
            override fun onResponse(call: Call<ResultJson>, response: Response<ResultJson>) {
                if(response.body() == null){
                    view?.showToast("请求失败")
                    addOrDel.addOrDelHomeWork(false)
                    return
                }
                if(response.body()!!.error_code=="0"){    //成功
                    addOrDel.addOrDelHomeWork(true)
                }else{
                    view?.showToast(response.body()!!.msg)
                    addOrDel.addOrDelHomeWork(false)
                }
            }
        })
    }

    override fun delAllHomeWork(map: HashMap<String, String>) {

    }
}
