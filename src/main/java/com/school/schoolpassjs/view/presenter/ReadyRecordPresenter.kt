/*
 * Both calls build a fresh RetrofitClient2 client from the activity and run asynchronously through
 * enqueue. Results go to the attached view through getView(), so nothing is shown once the view is
 * gone. Network failures show a fixed toast, and a body carrying an error code shows its msg
 * instead of data.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.QuestionInfoJson
import com.school.schoolpassjs.model.bean.ResultJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.contract.ReadyRecordContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads one question with its recorded video (Video/video_xt_info) and stores who may see the
 * video (Video/save_open_status).
 */
class ReadyRecordPresenter(var context: Activity) : BasePresenter<ReadyRecordContract.View>(),
    ReadyRecordContract.Presenter {

    override fun load(id: Int) {
        val map = HashMap<String, Any>()
        map.put("id", id)
        RetrofitClient2.init(context).getVideoXtInfo(map).enqueue(object : Callback<QuestionInfoJson> {
            override fun onFailure(call: Call<QuestionInfoJson>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<QuestionInfoJson>, response: Response<QuestionInfoJson>) {
                val json = response.body()
                // A null body is not an error here. It falls through to loadData as null, while
                // uploadState drops a null body.
                if (json != null && json.error_code != 0) {
                    getView()?.showToast(json.msg)
                } else {
                    getView()?.loadData(json)
                }
            }
        })
    }

    /**
     * The map is sent as given; the caller builds every field of the request.
     */
    override fun uploadState(map: HashMap<String, String>) {
        RetrofitClient2.init(context).getVideoOpenStatus(map).enqueue(object : Callback<ResultJson> {
            override fun onFailure(call: Call<ResultJson>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<ResultJson>, response: Response<ResultJson>) {
                // With no body, nothing is reported to the view, neither a toast nor uploadState.
                val json = response.body() ?: return
                // Here error_code is a String and success is the text "0", while load compares a
                // numeric code.
                if (json.error_code != "0") {
                    getView()?.showToast(json.msg)
                } else {
                    getView()?.uploadState()
                }
            }
        })
    }
}
