/*
 * Sends homework-correction requests to the server and routes each reply to the attached view.
 * Each public method enqueues one asynchronous Retrofit call built by
 * RetrofitClient2.init(context). For most replies, error_code 0 means success and leads to
 * refreshData() or a load callback, while a transport failure or any other code becomes a toast.
 * upLoadPic chains into postil, so an annotation is posted only after the upload returns a result
 * URL. Every view call goes through getView()?, so a reply that arrives while getView() returns
 * null changes nothing on screen.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfo1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.bean.WorkBookJson
import com.school.schoolpassjs.model.http.Apis
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkPersonageContract

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is passed to RetrofitClient2.init for every request and to SpUtil, and it is the only
 * state the presenter holds besides its view.
 */
class CorrectHomeWorkPersonagePresenter(var context: Activity) : BasePresenter<CorrectHomeWorkPersonageContract.View>(), CorrectHomeWorkPersonageContract.Presenter {

    /**
     * Sends type, id and url unchanged. It is called directly by the view and also by upLoadPic,
     * which passes "1" as the type and the uploaded file's URL.
     */
    override fun postil(type: String, id: String, url: String) {
        RetrofitClient2.init(context).getPostil(type, id, url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // body() is null for non-2xx replies; here that shows the generic toast.
                if (response.body()?.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast(response.body()?.msg ?: "请求失败")
                }
            }
        })
    }

    /**
     * All seven arguments go straight to getCorrectHomeWorkInfo. Only a reply with error_code 0
     * hands its body to loadData, so the view never receives a body that reported an error.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, student: Int, lxc_id: Int, type: Int) {
        RetrofitClient2.init(context).getCorrectHomeWorkInfo(grade_id, class_id, subject_id, time, student, lxc_id, type).enqueue(object : Callback<CorrectHomeWorkInfoJson> {
            override fun onFailure(call: Call<CorrectHomeWorkInfoJson>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<CorrectHomeWorkInfoJson>, response: Response<CorrectHomeWorkInfoJson>) {
                if (response.body()?.error_code == 0) {
                    getView()?.loadData(response.body())
                } else {
                    getView()?.showToast(response.body()?.msg ?: "请求失败")
                }
            }
        })
    }

    /**
     * Forwards code and status unchanged. A success makes the view reload through refreshData(),
     * and a rejection shows the server's msg when there is one.
     */
    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if (response.body()?.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast(response.body()?.msg ?: "请求失败")
                }
            }
        })
    }

    override fun upLoadPic(file: File, id: String) {
        // The whole file becomes the request body, so it has to exist and be readable when OkHttp
        // writes the request, not only when this line runs.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The server receives the upload in the form field "file", under the file's own name.
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val Retrofit: Apis = RetrofitClient2.init(context)
        Retrofit.getUploadJs(part).enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                // Only a non-null body with error_code 0 continues, and its data.result becomes
                // the url argument of postil. A rejected upload makes no view call at all, and
                // only a transport failure shows a toast.
                if (response.body() != null && response.body()?.error_code == 0) {
                    postil("1", id, response.body()!!.data.result)
                }
            }
        })
    }

    /**
     * Only failures reach the view. A successful reply triggers neither a refresh nor a toast, so
     * any change on screen after scoring is up to the view.
     */
    override fun playScore(score: String, id: Int) {
        RetrofitClient2.init(context).getPlayScore(score, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if (response.body()?.error_code != 0) {
                    getView()?.showToast("请求失败")
                }
            }
        })
    }

    /**
     * Works like playScore, except that the parameters come as a map passed unchanged to
     * getStCorrection.
     */
    override fun playScore1(map: HashMap<String, String>) {
        RetrofitClient2.init(context).getStCorrection(map).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if (response.body()?.error_code != 0) {
                    getView()?.showToast("请求失败")
                }
            }
        })
    }

    override fun getWorkBookList(grade_id: Int, class_id: Int, subject_id: Int, time: String) {
        // The stored HW_TYPE value has to be a String. A missing (null) value or one of another
        // type makes this cast throw before any request is sent.
        val mhw_type = SpUtil.readObject(context, SpUtil.HW_TYPE) as String
        RetrofitClient2.init(context).getWorkBookList(grade_id, class_id, subject_id,  time, mhw_type).enqueue(object : Callback<WorkBookJson> {
            override fun onFailure(call: Call<WorkBookJson>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<WorkBookJson>, response: Response<WorkBookJson>) {
                // The body goes to the view without an error_code check, and it is null for
                // non-2xx replies, so loadWorkBookList has to handle both cases.
                getView()?.loadWorkBookList(response.body())
            }
        })
    }

    override fun getStuCompletion(s_g_c_id: String, stime: Int, student_id: Int, hw_type: Int) {
        RetrofitClient2.init(context).getStuCompletion(s_g_c_id, stime, student_id, hw_type).enqueue(object : Callback<CorrectHomeWorkInfo1Json> {
            override fun onFailure(call: Call<CorrectHomeWorkInfo1Json>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<CorrectHomeWorkInfo1Json>, response: Response<CorrectHomeWorkInfo1Json>) {
                // As in getWorkBookList, there is no error_code check, and a non-2xx reply hands
                // null to loadData1.
                getView()?.loadData1(response.body())
            }
        })
    }
}
