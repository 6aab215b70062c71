/*
 * Requests a paged list of students for one grade, class, subject and time, and passes the result
 * to the attached view. load combines its arguments with the homework type stored in preferences
 * and sends them asynchronously. Failures become a toast and responses go to loadData; if no view
 * is attached, the safe calls drop the result.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.ErrorStudentBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.ErrorStudentContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ErrorStudentPresenter(var context: Activity) : BasePresenter<ErrorStudentContract.View>(),
    ErrorStudentContract.Presenter {


    override fun load(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        id: Int,
        page: Int,
        count: Int
    ) {
        // The homework type must be stored as a non-null String; otherwise this cast throws before
        // any request is sent.
        var mhw_type = SpUtil.readObject(context, SpUtil.HW_TYPE) as String

        RetrofitClient2.init(context).getErrorStudentList(grade_id, class_id, subject_id, time, id,page,count,mhw_type).enqueue(object
            : Callback<ErrorStudentBean> {
            override fun onFailure(call: Call<ErrorStudentBean>, t: Throwable) {
                getView()?.showToast("请求失败");
            }
            override fun onResponse(
                call: Call<ErrorStudentBean>, response: Response<ErrorStudentBean>
            ) {
                // A non-success HTTP status still arrives here with a null body, which is passed
                // on unchanged.
                getView()?.loadData(response.body());
            }
        })
    }

    override fun getListData(
        grade_id: Int,
        class_id: Int,
        subject_id: Int,
        time: String,
        code: Int,
        status: Int,
        id: Int
    ) {
        TODO("Not yet implemented")
    }



}
