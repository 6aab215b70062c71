/*
 * Sends homework submissions through RetrofitClient2 and tells the attached view when they
 * succeed. submit and submit1 post different parameter sets to different endpoints but handle the
 * answer the same way. On error_code 0 they store a true flag through SpUtil and then call
 * isSuccess(true); any other code shows the server's msg, and a transport failure or missing body
 * shows the failure toast. The view hears about submission results only through isSuccess(true),
 * and failures reach it only as toasts.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.bean.HomeWorkDetail
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkSubmitContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeWorkSubmitPresenter(var context: Activity) : BasePresenter<HomeWorkSubmitContract.View>(),HomeWorkSubmitContract.Presenter {

    fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int) {
        RetrofitClient2.init(context).getHomeWorkDetail(grade_id, class_id, subject_id, time, id).enqueue(object : Callback<HomeWorkDetail> {
            override fun onFailure(call: Call<HomeWorkDetail>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkDetail>, response: Response<HomeWorkDetail>) {

            }

        })
    }

    /**
     * Takes several class ids packed into one string, g_c_ids, whereas submit1 targets one room
     * together with a single grade_id and class_id pair.
     */
    override fun submit(g_c_ids: String, subject_id: Int, time: String, stime: String, etime: String) {
        RetrofitClient2.init(context).getHomeWorkSubmit(g_c_ids,subject_id,time,stime,etime).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {

                // body() is null on any non-2xx status; that case is reported as a failed request.
                val mHomeWorkAddOrDel = response.body() ?: run { view?.showToast("请求失败"); return }

                if (mHomeWorkAddOrDel.error_code == 0){
                    // The flag is written before isSuccess runs, so code that reacts to success
                    // can read it. It is stored under the key SUBMIT_SUCCESS in the store that
                    // SpUtil.saveSp opens under the same name, and this file only ever sets it to
                    // true.
                    SpUtil.saveSp(context,SpUtil.SUBMIT_SUCCESS).putBoolean(SpUtil.SUBMIT_SUCCESS,true).apply()
                    view?.isSuccess(true)
                }else{
                    view?.showToast(mHomeWorkAddOrDel.msg)
                }
            }
        })
    }

    override fun submit1(room_id: String, stime: String, etime: String, grade_id: Int, class_id: Int) {
        RetrofitClient2.init(context).getHomeWorkSubmit1(room_id, stime, etime, grade_id, class_id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body from a non-2xx status is reported as a failed request.
                val mHomeWorkAddOrDel = response.body() ?: run { view?.showToast("请求失败"); return }

                if (mHomeWorkAddOrDel.error_code == 0){
                    // Same success handling as submit: the flag is written first, then
                    // isSuccess(true) is called.
                    SpUtil.saveSp(context,SpUtil.SUBMIT_SUCCESS).putBoolean(SpUtil.SUBMIT_SUCCESS,true).apply()
                    view?.isSuccess(true)
                }else{
                    view?.showToast(mHomeWorkAddOrDel.msg)
                }
            }
        })
    }

}
