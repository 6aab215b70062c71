/*
 * Loads the question list for a single video id. load puts the id in a one-entry map and enqueues
 * the request. The response body goes to the attached view's loadData, or a toast is shown on
 * network failure.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.VideoQuestionListJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.contract.QuestionListContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionListPresenter(var context: Activity) : BasePresenter<QuestionListContract.View>(),
    QuestionListContract.Presenter {


    override fun load(id: Int) {
        var map=HashMap<String,Any>();
        map.put("id",id);
        RetrofitClient2.init(context).getVideoXtList(map).enqueue(object
            : Callback<VideoQuestionListJson> {
            override fun onFailure(call: Call<VideoQuestionListJson>, t: Throwable) {
                getView()?.showToast("请求失败");
            }
            override fun onResponse(
                call: Call<VideoQuestionListJson>, response: Response<VideoQuestionListJson>
            ) {
                // For a non-success HTTP status, Retrofit still calls onResponse with a null body,
                // so the view receives null.
                getView()?.loadData(response.body());
            }
        })
    }

}
