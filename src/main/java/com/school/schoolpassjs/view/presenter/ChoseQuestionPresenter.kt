/*
 * Fetches the question list for one subject and hands it to the attached view. load wraps the
 * subject id in a one-entry query map and enqueues the request asynchronously. A network failure
 * becomes a toast, and any HTTP response goes to loadData; if no view is attached, the safe calls
 * drop the result.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.ChoseQuestionJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.contract.ChoseQuestionContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChoseQuestionPresenter(var context: Activity) : BasePresenter<ChoseQuestionContract.View>(),
    ChoseQuestionContract.Presenter {


    override fun load(subject: String) {
        var map=HashMap<String,String>();
        map.put("subject_id",subject);
        RetrofitClient2.init(context).getVideoLxcList(map).enqueue(object
            : Callback<ChoseQuestionJson> {
            override fun onFailure(call: Call<ChoseQuestionJson>, t: Throwable) {
                getView()?.showToast("请求失败");
            }
            override fun onResponse(
                call: Call<ChoseQuestionJson>, response: Response<ChoseQuestionJson>
            ) {
                // Retrofit calls onResponse for error status codes too, and then body() is null,
                // so the view receives null.
                getView()?.loadData(response.body());
            }
        })
    }

}
