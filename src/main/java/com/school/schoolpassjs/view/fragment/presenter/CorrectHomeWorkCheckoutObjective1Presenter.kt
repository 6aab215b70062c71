/*
 * Drives a homework-correction screen by turning each contract call into one asynchronous Retrofit
 * request on the client from RetrofitClient2.init(context) and routing the answer back to the
 * attached view. The read goes to loadData. Most writes ask the view to refreshData on error_code
 * 0, grading advances with next, an upload hands its result to upVideo, and a correction notifies
 * a caller's listener. Each view call is null-safe because it runs only after its request answers.
 * The presenter keeps no state of its own beyond the activity context.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.OnChangeListener
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutObjective1Contract

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Activity is used only as the argument to RetrofitClient2.init, which is called afresh for
 * every request.
 */
class CorrectHomeWorkCheckoutObjective1Presenter(var context: Activity) : BasePresenter<CorrectHomeWorkCheckoutObjective1Contract.View>(), CorrectHomeWorkCheckoutObjective1Contract.Presenter {


    /**
     * The query map is forwarded unchanged. The body is passed to loadData without a check, and
     * Retrofit returns a null body for an unsuccessful HTTP status, so loadData must accept null.
     */
    override fun load(map: HashMap<String, String>) {
        RetrofitClient2.init(context).getTypeTiSearch(map).enqueue(object : Callback<TypeTiInfoJson> {
            override fun onResponse(call: Call<TypeTiInfoJson>, response: Response<TypeTiInfoJson>) {
                view?.loadData(response.body())
            }

            override fun onFailure(call: Call<TypeTiInfoJson>, t: Throwable) {
                view?.showToast("请求失败")
            }
        })
    }

    /**
     * Adding and deleting share one endpoint, and code and status are forwarded as given. Only
     * error_code 0 counts as success, after which the view reloads.
     */
    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id,class_id,subject_id,time,code,status,id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                var homeWorkAddOrDel = response.body()
                if (homeWorkAddOrDel?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })

    }

    /**
     * Only the file is sent. id and stuid stay local and are handed back to the view with the
     * server's result, so the view can link that result to them.
     */
    override fun upLoadPic(file: File, id: String,stuid:String) {
        //创建RequestBody，并指定ContentType为multipart/form-data
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        //用MultipartBody.Part将RequestBody包装一下，并指定表单name为file
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody);
        var apis = RetrofitClient2.init(context);
        apis.getUploadJs(part).enqueue(object : Callback<UploadJsBean> {
            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                var homeWorkAddOrDel = response.body()
                // A null body or a non-zero error_code ends here without any toast, unlike a
                // transport failure.
                if (homeWorkAddOrDel != null && homeWorkAddOrDel.error_code==0){
                    // As in the other callbacks, the result is dropped if the view has been
                    // detached when the upload answers.
                    view?.upVideo(id,stuid,homeWorkAddOrDel.data.result)
                }
            }

            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })
    }

    /**
     * type, id and url are sent as given. error_code 0 reloads the view, and anything else shows
     * the failure toast.
     */
    override fun postil(type: String, id: String, url: String) {
        RetrofitClient2.init(context).getPostil(type,id,url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                var homeWorkAddOrDel = response.body()
                if (homeWorkAddOrDel?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })
    }

    /**
     * Unlike the other write calls, success does not reload the view: it only advances with next(),
     * so no reload of the graded question can answer after the next one.
     */
    override fun grade(grade_id: Int, class_id: Int, subject_id: Int, time: String, xt_type: Int, xt_id: Int, score_level: Int) {
        RetrofitClient2.init(context).getGrade(grade_id, class_id, subject_id, time, xt_type, xt_id, score_level).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body, such as on an HTTP error status, is treated as a failed request;
                // the same holds for the other write calls in this class.
                var homeWorkAddOrDel = response.body()
                // Both 0 and 400 advance with next(). Every other code shows the failure toast.
                if (homeWorkAddOrDel?.error_code==0){
                    view?.next()
                }else if (homeWorkAddOrDel?.error_code==400){
                    view?.next()
                }else{
                    view?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })
    }

    /**
     * Success goes to the caller's listener rather than the view, so onChange runs even after the
     * view has detached. Failures still go through the view and are lost in that case.
     */
    override fun getCorrection(map: HashMap<String, String>,listenner:OnChangeListener) {
        RetrofitClient2.init(context).getStCorrection(map).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                var homeWorkAddOrDel = response.body()
                if (homeWorkAddOrDel?.error_code==0){
                    listenner.onChange()
                }else{
                    view?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })
    }

    /**
     * Forwards url and student_id together with the grade, class, subject, time and id values
     * unchanged. error_code 0 reloads the view.
     */
    override fun getUploadExplain(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int, student_id: String, url: String) {
        RetrofitClient2.init(context).getUploadExplain(grade_id,class_id,subject_id,time,id,student_id,url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                var homeWorkAddOrDel = response.body()
                if (homeWorkAddOrDel?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })
    }

    /**
     * Follows the same flow as getUploadExplain, but without a student or url. Only error_code 0
     * reloads, and anything else shows the failure toast.
     */
    override fun getVideoDel(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
        RetrofitClient2.init(context).getVideoDel(grade_id,class_id,subject_id,time,id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                var homeWorkAddOrDel = response.body()
                if (homeWorkAddOrDel?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

        })
    }
}
