/*
 * Presenter that sends asynchronous Retrofit requests for a homework-correction screen and reports
 * each outcome to the attached view. Every method gets a service from
 * RetrofitClient2.init(context), enqueues one call, and on completion hands data to the view, asks
 * it to refresh, or shows the same failure toast. An image upload chains into postil, which sends
 * the returned URL as a second request whose success triggers refreshData. The view is reached
 * through null-safe calls, so a callback that arrives when no view is attached changes nothing on
 * screen.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.QuestionList1Json
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckout1Contract

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectHomeWorkCheckout1Presenter(context: Activity) :
    BasePresenter<CorrectHomeWorkCheckout1Contract.View>(),
    CorrectHomeWorkCheckout1Contract.Presenter {
    /**
     * Kept as a mutable property and passed to RetrofitClient2.init on every request, not just
     * once.
     */
    var context = context

    override fun load(map: HashMap<String, String>) {
        // Retrofit's response.body() is null for non-success HTTP codes, so loadData can receive
        // null and must handle it.
        RetrofitClient2.init(context).typeTiList(map)
            .enqueue(object : Callback<QuestionList1Json> {
                override fun onFailure(call: Call<QuestionList1Json>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<QuestionList1Json>,
                    response: Response<QuestionList1Json>
                ) {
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
        // Arguments are forwarded in their declared order, and id comes last. The server's
        // error_code alone decides between refresh and toast.
        RetrofitClient2.init(context)
            .getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status,id)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    // The comparison is null-safe: a missing body yields null, which is not 0, so
                    // it falls through to the failure toast.
                    if (response.body()?.error_code==0){
                        view?.refreshData()
                    }else{
                        view?.showToast("请求失败")
                    }
                }
            })
    }

    // Uploads the image, then attaches the returned URL as a postil of type "1"
    override fun upLoadPic(file: File, id: String) {
        // The whole file is sent as one multipart part named "file", keeping its original file
        // name.
        val requestFile: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val apis =
            RetrofitClient2.init(context)
        apis.getUploadJs(part)
            .enqueue(object : Callback<UploadJsBean> {
                override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<UploadJsBean>,
                    response: Response<UploadJsBean>
                ) {
                    // Only error_code 0 continues to postil. For any other code, or a null body,
                    // nothing is shown to the user.
                    if (response.body()?.error_code == 0) {
                        // The postil type is fixed to "1" here, while id passes through unchanged
                        // from the caller.
                        postil("1",id,response.body()!!.data.result)
                    }
                }
            })
    }

    /**
     * Besides the upload chain, this can be called directly with other types. Success refreshes
     * the view, and any other result shows the toast.
     */
    override fun postil(type: String, id: String, url: String) {
        RetrofitClient2.init(context).getPostil(type,id,url)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    if (response.body()?.error_code==0){
                        view?.refreshData()
                    }else{
                        view?.showToast("请求失败")
                    }
                }
            })
    }

    override fun grade(map: HashMap<String, String>) {
        // The caller's map is sent as given, with no keys added or checked here. The outcome is
        // handled the same way as in postil.
        RetrofitClient2.init(context).getStCorrection(map)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    if (response.body()?.error_code==0){
                        view?.refreshData()
                    }else{
                        view?.showToast("请求失败")
                    }
                }
            })
    }
}
