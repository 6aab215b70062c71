package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutMain1Contract

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter that sends each correction request through RetrofitClient2 and reports to the attached
 * view. Every callback uses view?, so a result that arrives after the
 * view is gone is dropped.
 */
class CorrectHomeWorkCheckoutMain1Presenter(var context: Activity) : BasePresenter<CorrectHomeWorkCheckoutMain1Contract.View>(), CorrectHomeWorkCheckoutMain1Contract.Presenter {
/**
 * Passes the query map unchanged to getTypeTiSearch and returns at once. The result reaches the
 * view later through loadData, or through the failure toast if the request cannot complete.
 */
override fun load(map: HashMap<String, String>) {
// RetrofitClient2.init is called with the stored Activity on each request, because this presenter
// keeps no client of its own.
val call =RetrofitClient2.init(context).getTypeTiSearch(map)
call.enqueue(object : Callback<TypeTiInfoJson>{
    override fun onFailure(call: Call<TypeTiInfoJson>, t: Throwable) {
   view?.showToast("请求失败")
    }

    override fun onResponse(call: Call<TypeTiInfoJson>, response: Response<TypeTiInfoJson>) {
        // Unlike the other handlers, this one checks neither error_code nor null. Whatever body
        // Retrofit produced goes straight to loadData, including null for an HTTP error status, so
        // the view must accept a null TypeTiInfoJson.
        view?.loadData(response.body())
    }

})
}

    /**
     * The seven arguments go to getHomeWorkAndOrDel in the same order. On error_code 0 the view is
     * only asked to refreshData, since nothing from the HomeWorkAddOrDel body is passed on.
     */
    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        val call=RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
               view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
               // A response with no body, such as an HTTP error status, falls through to the toast
               // branch.
               if(response.body()?.error_code==0){
                   view?.refreshData()
               }else{
                   view?.showToast("请求失败")
               }
            }

        })
    }

    override fun upLoadPic(file: File,id:String,stuid:String) {
        // The whole file becomes the request body with a multipart/form-data media type. OkHttp
        // reads the file when it writes the request, so the file must still exist when the call
        // runs.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is named "file" and carries the local file name.
        val body = MultipartBody.Part.createFormData("file", file.getName(), requestBody)
      val api = RetrofitClient2.init(context)
        // Only the file part is uploaded. id and stuid are not sent; the callback closure keeps
        // them so the returned URL can be paired with them in upVideo.
        val call = api.getUploadJs(body)
        call.enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                // On a null body or a non-zero error_code this handler neither toasts nor notifies
                // the view. Only onFailure shows the toast on this path.
                if(response.body()!=null){
                    if(response.body()!!.error_code==0) {

                        // Like the other callbacks, this one uses view? and drops the result if the
                        // view has been detached before the upload finishes.
                        view?.upVideo(id,stuid,response.body()!!.data.result)
                    }

                }


            }

        })
    }

    /**
     * This is a two-step chain. The upload runs first, and only when it returns error_code 0 is
     * its result URL sent to postil with type "1". The postil callback then refreshes the view or
     * toasts. Example: a picture uploaded with id "42" leads to postil("1", "42", url).
     */
    override fun upLoadPic2(file: File,id:String) {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.getName(), requestBody)
        val api = RetrofitClient2.init(context)
        val call = api.getUploadJs(body)
        call.enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                if(response.body()!=null){
                    if(response.body()!!.error_code==0) {

                       // Calling postil from here reuses its error handling, so refreshData is
                       // reached only after both the upload and the postil request have returned
                       // error_code 0.
                       postil("1",id,response.body()!!.data.result)
                    }

                }


            }

        })
    }

    /**
     * This method is public through the contract, so callers may pass type values other than the
     * "1" used by upLoadPic2. An error_code of 0 leads to refreshData, and anything else leads to
     * the toast.
     */
    override fun postil(type: String, id: String, url: String) {
        val call=RetrofitClient2.init(context).getPostil(type, id, url)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

        })
    }

    /**
     * Forwards grade_id, class_id, subject_id, time, xt_type, xt_id and score_level to getGrade in
     * that order. Only error_code is read from the reply.
     */
    override fun grade(grade_id: Int, class_id: Int, subject_id: Int, time: String, xt_type: Int, xt_id: Int, score_level: Int) {
        val call= RetrofitClient2.init(context).getGrade(grade_id, class_id, subject_id, time, xt_type, xt_id, score_level)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

        })
    }

    /**
     * Follows the same request-then-refresh pattern as postil, passing id and type to
     * getCorrection unchanged.
     */
    override fun getCorrection(id: Int, type: Int) {
   val call=RetrofitClient2.init(context).getCorrection(id, type)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

        })}

    /**
     * url arrives as a plain parameter, so it must already exist before this call. upLoadPic hands
     * its URL to the view through upVideo rather than calling this method itself.
     */
    override fun getUploadExplain(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int, student_id: String, url: String) {
 val call=RetrofitClient2.init(context).getUploadExplain(grade_id, class_id, subject_id, time, id, student_id, url)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

        })    }

    /**
     * Forwards the five values to getVideoDel. On error_code 0 the view refreshes; a non-zero code
     * or a missing body shows the toast.
     */
    override fun getVideoDel(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
val call=RetrofitClient2.init(context).getVideoDel(grade_id, class_id, subject_id, time, id)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

        })
    }

    /**
     * The map is sent as-is to getStCorrection, so the caller decides which keys are present. An
     * empty map still issues the request.
     */
    override fun playScore(map: HashMap<String, String>) {
val call=RetrofitClient2.init(context).getStCorrection(map)
        call.enqueue(object : Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if(response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }
            }

        })    }
}
