/*
 * Fetches a classroom list from a parameter map that the caller builds, and sends a toggle request
 * through getTiSearch. Results go to the view and to an AddOrDel listener. Both calls are
 * asynchronous: onFailure shows the generic failure toast, and onResponse sorts the reply into
 * three cases: no body, error_code 0, or a server error. The presenter adds no parameters of its
 * own, so the map must already hold everything the request needs.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.ClassRoomListJson
import com.school.schoolpassjs.model.bean.ResultJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import com.school.schoolpassjs.view.fragment.contract.HomeWorkClassRoom1Contract

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkClassRoom1Presenter(var context: Activity) : BasePresenter<HomeWorkClassRoom1Contract.View>(), HomeWorkClassRoom1Contract.Presenter {

    override fun load(map:HashMap<String,String>) {
        RetrofitClient2.init(context).getRoomList(map).enqueue(object : Callback<ClassRoomListJson> {
            override fun onFailure(call: Call<ClassRoomListJson>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<ClassRoomListJson>, response: Response<ClassRoomListJson>) {
                // A missing body (status not 2xx) is shown as a failure; loadData is reached only with
                // error_code 0.
                val body = response.body()
                if(body==null){
                    view?.showToast("请求失败")
                }else if(body.error_code==0){
                    view?.loadData(body)
                }else{
                    // For a server error the user sees the server's own msg, not the generic text.
                    view?.showToast(body.msg)
                }
            }

        })
    }

    override fun addOrDelHomeWork(map: HashMap<String, String>, addOrDel: AddOrDel) {
        // This reply is a ResultJson, whose error_code is compared with the string "0" and not
        // with a number as the list reply above. For example, a code sent as "00" would count as
        // failure.
        RetrofitClient2.init(context).getTiSearch(map).enqueue(object : Callback<ResultJson> {
            override fun onFailure(call: Call<ResultJson>, t: Throwable) {
                // addOrDel is not called on a transport failure, only on a received reply.
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<ResultJson>, response: Response<ResultJson>) {
                val body = response.body()
                if(body==null){
                    view?.showToast("请求失败")
                    addOrDel.addOrDelHomeWork(false)
                }else if(body.error_code=="0"){    //成功
                    addOrDel.addOrDelHomeWork(true)
                }else{
                    view?.showToast(body.msg)
                    addOrDel.addOrDelHomeWork(false)
                }
            }
        })
    }

    override fun delAllHomeWork(map: HashMap<String, String>) {

    }
}
