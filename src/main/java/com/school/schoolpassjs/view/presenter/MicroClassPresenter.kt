/*
 * Loads one page of micro-class entries, optionally filtered by a search key. The response body
 * goes to the attached view, or a toast is shown when the request fails.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.MicroClassJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.contract.MicroClassContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MicroClassPresenter(var context: Activity) : BasePresenter<MicroClassContract.View>(), MicroClassContract.Presenter {


    override fun load(searchKey: String, page: Int, count: Int) {
        var map=HashMap<String,Any>();
        // An empty key is left out of the map entirely, so load("", 1, 20) sends only page=1 and
        // count=20 and the request carries no filter.
        if (searchKey.length > 0)
            map.put("searchKey",searchKey);
        map.put("page",page);
        map.put("count",count);
        RetrofitClient2.init(context).getMicroClassList(map).enqueue(object
            : Callback<MicroClassJson> {
            override fun onFailure(call: Call<MicroClassJson>, t: Throwable) {
                getView()?.showToast("请求失败");
            }
            override fun onResponse(
                call: Call<MicroClassJson>, response: Response<MicroClassJson>
            ) {
                getView()?.loadData(response.body());
            }
        })
    }


}
