/*
 * Presenter for a homework-correction screen. Each method creates an Apis client from the held
 * Activity with RetrofitClient2.init, queues one asynchronous request and reports the result
 * through the nullable view, so results arriving after the view is detached are dropped. Every
 * network failure ends in the same failure toast. For most calls a body with error_code 0 triggers
 * refreshData. load hands the body straight to loadData, grade moves on with next, getCorrection
 * notifies the listener passed by the caller, and upLoadPic passes the server's result to upVideo.
 * The class holds no state besides context and the view from BasePresenter.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.Apis
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.OnChangeListener
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutObjectiveContract

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is only used to build a client for each request; nothing is cached between calls, so
 * requests can run at the same time and finish in any order.
 */
class CorrectHomeWorkCheckoutObjectivePresenter(var context: Activity) :
    BasePresenter<CorrectHomeWorkCheckoutObjectiveContract.View>(),
    CorrectHomeWorkCheckoutObjectiveContract.Presenter {


    override fun load(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        id: Int,
        type: Int
    ) {

        // The trailing argument to getCheckInfoObjective is always 0 here, so callers cannot vary
        // it through this method.
        RetrofitClient2.init(context)
            .getCheckInfoObjective(grade_id, class_id, subject_id, time, id, type, 0).enqueue(object :
                Callback<CheckoutObjectiveJson> {
                override fun onFailure(call: Call<CheckoutObjectiveJson>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<CheckoutObjectiveJson>,
                    response: Response<CheckoutObjectiveJson>
                ) {
                    // Neither the HTTP status nor error_code is checked. On a non-2xx reply body()
                    // is null and loadData receives null.
                    view?.loadData(response.body())
                }

            })
    }

    override fun addOrDelHomeWork(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        code: Int,
        status: Int,
        id: Int
    ) {

        RetrofitClient2.init(context)
            .getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")

                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    // A null body gives null, which is not equal to 0, so it reaches the toast
                    // branch just like a nonzero error_code.
                    if (response.body()?.error_code == 0) {
                        view?.refreshData()
                    } else {
                        view?.showToast("请求失败")
                    }
                }

            })
    }

    //上传js图片
    override fun upLoadPic(file: File, id: String, stuid: String) {
        // The file is sent as a multipart part named "file", with the file's own name as the
        // filename.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val getUpload: Apis = RetrofitClient2.init(context)

        getUpload.getUploadJs(body).enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                val uploadJsBean: UploadJsBean? = response.body()
                // A null body or a nonzero error_code ends here with no toast and no upVideo call,
                // so the view gets no signal at all in those cases.
                if (uploadJsBean != null) {
                    if (uploadJsBean.error_code == 0) {
                        // The caller's id and stuid pass through untouched alongside the server's
                        // data.result, so the view can pair the uploaded result with the item and
                        // student it belongs to.
                        view?.upVideo(id, stuid, uploadJsBean.data.result)
                    }
                }
            }

        })
    }

    override fun postil(type: String, id: String, url: String) {
        // Success is judged only by error_code 0 in the body. A null body or any other code shows
        // the toast.
        RetrofitClient2.init(context).getPostil(type, id, url).enqueue(object : Callback<HomeWorkAddOrDel> {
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

    override fun grade(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        xt_type: Int,
        xt_id: Int,
        score_level: Int
    ) {

        // On success this method does not call refreshData. next() is the view's only signal that
        // the score was accepted.
        RetrofitClient2.init(context).getGrade(grade_id, class_id, subject_id, time, xt_type, xt_id, score_level).enqueue(object :
            Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>,
                response: Response<HomeWorkAddOrDel>
            ) {
                // Error codes 0 and 400 advance to the next item without reloading the graded
                // one, so only the next question's answer reaches the screen. Any other code
                // stops on a toast.
                if (response.body()?.error_code == 0) {
                    view?.next()
                } else if (response.body()?.error_code == 400) {
                    view?.next()
                } else {
                    view?.showToast("请求失败")

                }
            }

        })
    }


    /**
     * Success goes to the caller's listener, not to the view, so each call site decides what
     * follows. The listener is never called on failure or on a nonzero code, and those cases only
     * show the toast.
     */
    override fun getCorrection(id: Int, type: Int, listenner: OnChangeListener) {
        RetrofitClient2.init(context).getCorrection(id, type).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>,
                response: Response<HomeWorkAddOrDel>
            ) {

                if (response.body()?.error_code == 0) {
                    listenner.onChange()
                } else {
                    view?.showToast("请求失败")
                }
            }

        })
    }

    override fun getUploadExplain(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        id: Int,
        student_id: String,
        url: String
    ) {
        // student_id and url are forwarded as given. Success reloads the view through refreshData,
        // as addOrDelHomeWork does.
        RetrofitClient2.init(context)
            .getUploadExplain(grade_id, class_id, subject_id, time, id, student_id, url)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>
                ) {
                    if (response.body()?.error_code == 0) {
                        view?.refreshData()
                    } else {
                        view?.showToast("请求失败")
                    }
                }

            })

    }

    override fun getVideoDel(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        id: Int
    ) {
        // Uses the same grade, class, subject and time keys as load, plus the item id. On
        // error_code 0 the view refreshes; otherwise it shows the toast.
        RetrofitClient2.init(context).getVideoDel(grade_id, class_id, subject_id, time, id)
            .enqueue(object :
                Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>
                ) {
                    if (response.body()?.error_code == 0) {
                        view?.refreshData()
                    } else {
                        view?.showToast("请求失败")
                    }
                }

            })



    }}
