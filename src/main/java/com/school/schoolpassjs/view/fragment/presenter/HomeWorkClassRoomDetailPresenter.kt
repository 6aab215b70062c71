/*
 * Sends one getTypeTiSearch request with a caller-built parameter map and passes the returned body
 * straight to the view's loadData. The body is not checked, so loadData gets null for a non-2xx
 * status and must tell success from a server error itself. Transport failures show only the
 * generic failure toast.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.HomeWorkClassRoomDetailContract

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkClassRoomDetailPresenter(var context: Activity) : BasePresenter<HomeWorkClassRoomDetailContract.View>(), HomeWorkClassRoomDetailContract.Presenter {

    override fun load(map: HashMap<String, String>) {
        RetrofitClient2.init(context).getTypeTiSearch(map).enqueue(object : Callback<TypeTiInfoJson> {
            override fun onFailure(call: Call<TypeTiInfoJson>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<TypeTiInfoJson>, response: Response<TypeTiInfoJson>) {
                view?.loadData(response.body())
            }

        })
    }
}
