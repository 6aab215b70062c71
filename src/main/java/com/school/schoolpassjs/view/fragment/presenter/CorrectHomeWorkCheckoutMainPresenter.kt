/*
 * Sends homework-checking requests through RetrofitClient2, which is built from the held Activity
 * on every call, and turns each asynchronous Retrofit callback into one view call. A caller
 * invokes a method, the request is enqueued, and the callback later chooses what the view gets:
 * loadData for the objective check info, refreshData after a write whose error_code is 0, upVideo
 * after an upload, or the failure toast. upLoadPic2 chains two requests: it uploads a file and
 * then feeds the returned result into postil, so the view hears only postil's outcome. Apart from
 * the context and the view attachment from BasePresenter, the methods share no state, and calls
 * may run in any order.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity
import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CheckoutObjectiveJson
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.UploadJsBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckoutMainContract
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for checking homework. Each method sends one request and reports to the view only
 * through getView(), so a detached view is skipped with ?.. Callbacks arrive
 * after the request ends, so the view may be gone by then.
 */
class CorrectHomeWorkCheckoutMainPresenter(var context: Activity) : BasePresenter<CorrectHomeWorkCheckoutMainContract.View>(), CorrectHomeWorkCheckoutMainContract.Presenter {
    /**
     * The request takes xt_type before student_id, the reverse of this method's parameter order,
     * so a change to either signature must keep this mapping.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int, student_id: Int, xt_type: Int) {
        RetrofitClient2.init(context).getCheckInfoObjective(grade_id, class_id, subject_id, time, id, xt_type, student_id).enqueue(object : Callback<CheckoutObjectiveJson> {
            override fun onResponse(call: Call<CheckoutObjectiveJson>, response: Response<CheckoutObjectiveJson>) {
                // There is no null or error_code check here, unlike the write calls, so loadData
                // can receive null, for example from a non-2xx response, and must handle it.
                getView()?.loadData(response.body())
            }

            override fun onFailure(call: Call<CheckoutObjectiveJson>, t: Throwable) {
                // Network-level failures arrive here rather than in onResponse, so every method
                // needs both branches to report an error.
                getView()?.showToast("请求失败")
            }
        })
    }

    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id, class_id, subject_id, time, code, status, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body, such as one from a non-2xx response, shows the failure toast; the
                // same holds in postil, grade, getCorrection,
                // getUploadExplain and getVideoDel.
                val response1 = response.body() ?: run { getView()?.showToast("请求失败"); return }
                // Only 0 counts as success. An error_code of 1, for example, shows the toast and
                // leaves the displayed data as it was.
                if (response1.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }

    override fun upLoadPic(file: File, id: String, stuid: String) {
        // The part is named "file" and keeps the local file name. The file's bytes are read when
        // the request is sent, not here.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // This is the same upload endpoint as upLoadPic2. The two methods differ only in what they
        // do with the returned result.
        RetrofitClient2.init(context).getUploadJs(body).enqueue(object : Callback<UploadJsBean> {
            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                // A null body or a non-zero error_code ends silently, with no toast and no view
                // call. Only onFailure reports an error for an upload.
                val response1 = response.body()
                if (response1 != null) {
                    if (response1.error_code == 0) {
                        // Like every other view call here, this is skipped if the view has
                        // detached before the upload finishes.
                        getView()?.upVideo(id, stuid, response1.data.result)
                    }
                }

            }

            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }
    /**
     * The id is passed on to postil, which re-creates the client from the same context once the
     * upload callback runs.
     */
    override fun upLoadPic2(file: File, id: String) {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        RetrofitClient2.init(context).getUploadJs(body).enqueue(object : Callback<UploadJsBean> {
            override fun onResponse(call: Call<UploadJsBean>, response: Response<UploadJsBean>) {
                val response1 = response.body()
                if (response1 != null) {
                    if (response1.error_code == 0) {
                        // The type is fixed at "1", and the upload's result is sent as the url.
                        // For example, a result of X becomes postil("1", id, X), and refreshData
                        // or the toast then comes from postil's callback.
                        postil("1", id,response1.data.result)
                    }
                }

            }

            override fun onFailure(call: Call<UploadJsBean>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }

    /**
     * This can be called directly by the view or indirectly from upLoadPic2, and both paths end in
     * the same refreshData or toast.
     */
    override fun postil(type: String, id: String, url: String) {
        RetrofitClient2.init(context).getPostil(type, id, url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                val response1 = response.body() ?: run { getView()?.showToast("请求失败"); return }
                if (response1.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

        })
    }

    /**
     * On success the view only refreshes. The submitted score_level is not echoed back, so the
     * view must reload to show it.
     */
    override fun grade(grade_id: Int, class_id: Int, subject_id: Int, time: String, xt_type: Int, xt_id: Int, score_level: Int) {
        RetrofitClient2.init(context).getGrade(grade_id, class_id, subject_id, time, xt_type, xt_id, score_level).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                val response1 = response.body() ?: run { getView()?.showToast("请求失败"); return }
                if (response1.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }

            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }

    /**
     * Like the other write calls, this uses HomeWorkAddOrDel as the reply type and reads only its
     * error_code.
     */
    override fun getCorrection(id: Int, type: Int) {
        RetrofitClient2.init(context).getCorrection(id, type).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                val response1 = response.body() ?: run { getView()?.showToast("请求失败"); return }
                if (response1.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }

    /**
     * Unlike load, student_id is a String here, and url is forwarded unchanged to the request.
     */
    override fun getUploadExplain(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int, student_id: String, url: String) {
        RetrofitClient2.init(context).getUploadExplain(grade_id, class_id, subject_id, time, id, student_id, url).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                val response1 = response.body() ?: run { getView()?.showToast("请求失败"); return }
                if (response1.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }

            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }

    /**
     * Success triggers refreshData, so the view reloads after the deletion rather than editing its
     * list locally.
     */
    override fun getVideoDel(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
        RetrofitClient2.init(context).getVideoDel(grade_id, class_id, subject_id, time, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                val response1 = response.body() ?: run { getView()?.showToast("请求失败"); return }
                if (response1.error_code == 0) {
                    getView()?.refreshData()
                } else {
                    getView()?.showToast("请求失败")
                }
            }

            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }

    /**
     * As in the other write calls, a null body here shows the failure toast,
     * and any non-zero error_code also falls through to it.
     */
    override fun playScore(score: String, id: Int) {
        // The behaviour matches the other write calls, but the success path returns early instead
        // of using an else branch.
        RetrofitClient2.init(context).getPlayScore(score, id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                if (response.body() != null) {
                    // The !! relies on body() returning the same stored object as the check above,
                    // which Retrofit's Response does.
                    val response1 = response.body()!!
                    if (response1.error_code == 0) {
                        getView()?.refreshData()
                        // Without this return, a successful call would also fall through to the
                        // failure toast below.
                        return
                    }
                }
                // This is reached for a null body or any non-zero error_code.
                getView()?.showToast("请求失败")
            }

            // A network failure gets the same toast as a server-side error, so the view cannot
            // tell the two apart.
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                getView()?.showToast("请求失败")
            }
        })
    }
}
