/*
 * Presenter for an answer sheet screen that makes two asynchronous requests through
 * RetrofitClient2 and reports each outcome to the view. Every view call uses ?., so when view is
 * null the result is dropped without error.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity
import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.AnswerSheetJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.AnswerSheetContract
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnswerSheetPresenter(var context: Activity) : BasePresenter<AnswerSheetContract.View>(), AnswerSheetContract.Presenter {

    override fun load(subject_id: Int, time: String, student_id: Int) {
        // Ints are sent as decimal strings, so subject 4 and student 17 become "4" and "17". The
        // time string is sent unchanged under the lowercase key addtime.
        val map = HashMap<String, String>()
        map["subject_id"] = subject_id.toString()
        map["addtime"] = time
        map["student_id"] = student_id.toString()

        RetrofitClient2.init(context).getAnswerSheer(map).enqueue(object : Callback<AnswerSheetJson> {
            override fun onFailure(call: Call<AnswerSheetJson>, t: Throwable) {
                view?.showToast("请求失败")

            }

            override fun onResponse(call: Call<AnswerSheetJson>, response: Response<AnswerSheetJson>) {
                // Retrofit calls onResponse for any HTTP status, and body() is null for error
                // statuses, so the view's loadData can receive null.
                view?.loadData(response.body())
            }

        })
    }

    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
            // All seven values are passed by position, so their order must match
            // getHomeWorkAndOrDel's parameters; swapping two Ints would still compile.
            RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id,class_id,subject_id,time,code,status,id).enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                    // A missing body shows the failure toast; error code 0 means success, and
                    // anything else shows the server message.
                    val body = response.body()
                    if (body == null) {
                        view?.showToast("请求失败")
                    } else if (body.error_code == 0) {
                        view?.refreshData()
                    } else {
                        view?.showToast(body.msg)
                    }

                }

            })
    }

}
