/*
 * Sends the homework-correction screen's server requests and passes each outcome to the attached
 * view. Every method builds its call through RetrofitClient2, queues it asynchronously, and
 * reports back only through the nullable view, so nothing is shown when no view is set. The
 * question-list load hands its body to the view unchecked. Add/delete, grading and annotation
 * calls refresh the view only when error_code is 0 and otherwise show the same toast. A picture
 * upload chains into postil with the returned URL, so a successful upload ends in a refresh.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutContract

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Activity is passed to RetrofitClient2.init on every request.
 */
class CorrectHomeWorkCheckoutPresenter(var context: Activity) : BasePresenter<CorrectHomeWorkCheckoutContract.View>(),
    CorrectHomeWorkCheckoutContract.Presenter {
    override fun load(
        grade_id: Int, class_id: Int, subject_id: Int, time: String, xt_type: Int,
        ml_id: Int, lxc_id: Int, page: Int, count: Int
    ) {
        RetrofitClient2.init(context)
            .getQuestionList(grade_id, class_id, subject_id, time, xt_type, ml_id, lxc_id, page, count).enqueue(
                object : Callback<QuestionListJson> {
                    override fun onFailure(call: Call<QuestionListJson>, t: Throwable) {
                        view?.showToast("请求失败")
                    }

                    override fun onResponse(
                        call: Call<QuestionListJson>,
                        response: Response<QuestionListJson>
                    ) {
                        // There is no error_code check here, and response.body() is null for
                        // non-success HTTP responses, so loadData can receive null.
                        view?.loadData(response.body())
                    }

                })

    }

    override fun addOrDelHomeWork(
        grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int,
        status: Int, id: Int

    ) {
        RetrofitClient2.init(context)
            .getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(
                object : Callback<HomeWorkAddOrDel> {
                    override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                        view?.showToast("请求失败")
                    }

                    override fun onResponse(
                        call: Call<HomeWorkAddOrDel>,
                        response: Response<HomeWorkAddOrDel>
                    ) {
                        // With the safe call, a null body compares unequal to 0 and is treated
                        // like a failed request.
                        if (response.body()?.error_code == 0) {
                            view?.refreshData()
                        } else {
                            view?.showToast("请求失败")
                        }
                    }

                }
            )
    }

    override fun upLoadPic(file: File, id: String) {
        // The whole file becomes one form part named "file" that carries the file's own name.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val apis = RetrofitClient2.init(context)
        apis.getUploadJs(body).enqueue(
            object : Callback<UploadJsBean> {
                override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                    // The URL is taken from data.result only when error_code is 0. For a null body
                    // or any other code, no toast is shown and postil is not called.
                    if (response.body()?.error_code == 0) {
                        postil("1", id, response.body()!!.data.result)
                    }
                }

            }
        )
    }

    /**
     * This is reached either directly through the contract or after a successful upload, which
     * passes type "1", the id given to upLoadPic and the uploaded file's URL.
     */
    override fun postil(type: String, id: String, url: String) {
        RetrofitClient2.init(context).getPostil(type, id, url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if (response.body()?.error_code == 0) {
                    view?.refreshData()
                } else {
                    view?.showToast("请求失败")
                }

            }

        })

    }

    override fun grade(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        xt_type: Int,
        xt_id: Int,
        score_level: Int
    ) {
        // The grading result is handled like add/delete: a refresh on error_code 0, and a toast
        // for any other code, a missing body or a network failure.
        RetrofitClient2.init(context)
            .getGrade(grade_id, class_id, subject_id, time, xt_type, xt_id, score_level)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    if (response.body()?.error_code == 0) {
                        view?.refreshData()
                    } else {
                        view?.showToast("请求失败")
                    }
                }

            })
    }

}
