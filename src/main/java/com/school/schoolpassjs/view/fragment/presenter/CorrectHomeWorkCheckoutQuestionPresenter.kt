/*
 * Turns each action on the homework-checking screen into one asynchronous Retrofit call and sends
 * the reply back to the attached view. Each method builds its API from
 * RetrofitClient2.init(context), enqueues the call and reaches the view only through view?, so a
 * detached view receives nothing. The write calls refresh the view when error_code is 0 and
 * otherwise show a toast. The two loads pass the parsed body straight to loadData or loadData1,
 * and upLoadPic hands the uploaded file's result on to upVideo. A network failure in any method
 * shows the same fixed failure toast.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity
import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CheckStudenInfo1Json
import com.school.schoolpassjs.model.bean.CheckStudenInfoJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutQuestionContract
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectHomeWorkCheckoutQuestionPresenter(context: Activity) :
    BasePresenter<CorrectHomeWorkCheckoutQuestionContract.View>(),
    CorrectHomeWorkCheckoutQuestionContract.Presenter {
    override fun getVideoDel(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
        RetrofitClient2.init(context).getVideoDel(grade_id, class_id, subject_id, time, id)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    // A missing body, such as on an HTTP error status, shows the failure toast.
                    // Only error_code 0 counts as success. Any
                    // other code shows the server's msg.
                    val body = response.body()
                    if (body == null)
                        view?.showToast("请求失败")
                    else if (body.error_code == 0)
                        view?.refreshData()
                    else
                        view?.showToast(body.msg)
                }

            })
    }

    /**
     * Sends student_id and url with the class keys. The url is a String and goes to the server
     * unchecked.
     */
    override fun getUploadExplain(
        grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int, student_id: String, url: String) {
        RetrofitClient2.init(context).getUploadExplain(grade_id, class_id, subject_id, time, id, student_id, url)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(
                    call: Call<HomeWorkAddOrDel>,
                    response: Response<HomeWorkAddOrDel>
                ) {
                    // With a null body, error_code reads as null, and null is not equal to 0, so
                    // control falls to the else branch. There the elvis fallback supplies the
                    // fixed failure text in place of the missing msg.
                    if (response.body()?.error_code == 0)
                        view?.refreshData()
                    else
                        view?.showToast(response.body()?.msg ?: "请求失败")
                }

            })
    }

    /**
     * Forwards id and type unchanged. Success and failure follow the same error_code 0 rule as
     * getUploadExplain.
     */
    override fun getCorrection(id: Int, type: Int) {
        RetrofitClient2.init(context).getCorrection(id,type).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>,
                response: Response<HomeWorkAddOrDel>
            ) {
                if (response.body()?.error_code == 0)
                    view?.refreshData()
                else
                    view?.showToast(response.body()?.msg ?: "请求失败")
            }

        })
    }

    /**
     * Forwards xt_type, xt_id and score_level with the class keys to getGrade. The score is not
     * range-checked here, so any Int reaches the server.
     */
    override fun grade(grade_id: Int, class_id: Int, subject_id: Int, time: String,xt_type:Int,xt_id:Int,score_level:Int) {
        RetrofitClient2.init(context).getGrade(grade_id, class_id, subject_id, time,xt_type,xt_id,score_level)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")

                }

                override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                    if (response.body()?.error_code == 0)
                        view?.refreshData()
                    else
                        view?.showToast(response.body()?.msg ?: "请求失败")
                }

            })

    }

    /**
     * All three arguments are Strings and are passed to getPostil unchanged. The reply is handled
     * like the other write calls.
     */
    override fun postil(type: String, id: String, url: String) {
        RetrofitClient2.init(context).getPostil(type, id, url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if (response.body()?.error_code == 0)
                    view?.refreshData()
                else
                    view?.showToast(response.body()?.msg ?: "请求失败")
            }

        })

    }

    override fun upLoadPic(file: File, id: String, stuid: String) {
        // The file part is labelled multipart/form-data and sent under the form field name file
        // with the file's own name, so a file named a.jpg arrives as a.jpg.
        val requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val api = RetrofitClient2.init(context)
        // This call returns UploadJsBean, not HomeWorkAddOrDel. Its data.result is what upVideo
        // receives, together with the id and stuid given to this method.
        api.getUploadJs(body).enqueue(object : Callback<UploadJsBean> {
            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                // Only a non-null body with error_code 0 reaches upVideo. A null body or a
                // non-zero code leaves the view untouched and shows no toast.
                if (response.body() != null) {
                    if (response.body()!!.error_code == 0) {
                        // As in every other callback, the view is reached with ?. so nothing
                        // happens if it has been detached when the upload
                        // returns.
                        view?.upVideo(id, stuid,response.body()!!.data.result)
                    }
                }
            }

        })

    }

    /**
     * Declared after the methods but set from the constructor argument, so it already holds the
     * Activity before any request method can run.
     */
    var context: Activity = context

    /**
     * Fetches one student's check details and passes the parsed body to loadData with no
     * error_code check. An HTTP error status gives a null body, and that null is handed to the
     * view.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, student_id: Int, id: Int) {
        // The arguments are handed on as id and then student_id, the reverse of this method's own
        // parameter order.
        RetrofitClient2.init(context)
            .getCheckStudentInfo(grade_id, class_id, subject_id, time, id, student_id)
            .enqueue(object : Callback<CheckStudenInfoJson> {
                override fun onFailure(call: Call<CheckStudenInfoJson>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(call: Call<CheckStudenInfoJson>, response: Response<CheckStudenInfoJson>) {
                    view?.loadData(response.body())
                }

            })
    }

    /**
     * Mirrors load through getCheckStudentInfoWeiCe. s_g_c_id is sent as a String, and the body,
     * possibly null, goes to loadData1.
     */
    override fun load1(xt_id: Int, stime: Int, room_id: Int, student_id: Int, s_g_c_id: String) {
        RetrofitClient2.init(context)
            .getCheckStudentInfoWeiCe(xt_id, stime, room_id, student_id, s_g_c_id)
            .enqueue(object : Callback<CheckStudenInfo1Json> {
                override fun onFailure(call: Call<CheckStudenInfo1Json>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(call: Call<CheckStudenInfo1Json>, response: Response<CheckStudenInfo1Json>) {
                    view?.loadData1(response.body())
                }

            })
    }

    /**
     * code and status travel with the class keys in a single request. The reply follows the
     * error_code 0 rule shared by the other write calls.
     */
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
            .getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id)
            .enqueue(object : Callback<HomeWorkAddOrDel> {
                override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                    view?.showToast("请求失败")
                }

                override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                    if (response.body()?.error_code == 0)
                        view?.refreshData()
                    else
                        view?.showToast(response.body()?.msg ?: "请求失败")
                }

            })
    }

    /**
     * The map is sent as the request parameters. Its status entry is read again after success, so
     * a map without a status key makes refreshImg receive null.
     */
    override fun playScore(map: HashMap<String, String>) {
        RetrofitClient2.init(context).getStCorrection(map).enqueue(object :Callback<HomeWorkAddOrDel>{
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkAddOrDel>,
                response: Response<HomeWorkAddOrDel>
            ) {
                val body = response.body()
                if (body != null && body.error_code==0){
                    view?.refreshImg(map["status"])
                }else{
                    // Unlike the other write calls, a non-zero error_code here shows the fixed
                    // failure text rather than the server's msg.
                    view?.showToast("请求失败")

                }
            }

        })
    }


}
