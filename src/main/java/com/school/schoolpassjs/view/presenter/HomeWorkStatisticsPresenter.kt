/*
 * Drives the homework statistics screen with two independent asynchronous requests whose results
 * go to separate view callbacks. loadLxc fetches the workbook list for a grade, class, subject and
 * optional date, reading the homework type from preferences, and delivers it to loadLxcData. load
 * fetches a sorted, paged detail list with a homework type supplied by the caller and delivers it
 * to loadData. Neither method cancels an earlier request, so overlapping calls each reach the view
 * in the order their responses arrive.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity
import android.util.Log

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomeWorkStatisticsBean
import com.school.schoolpassjs.model.bean.WorkBookJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.HomeWorkStatisticsContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//作业统计
class HomeWorkStatisticsPresenter(var context: Activity) : BasePresenter<HomeWorkStatisticsContract.View>(),
    HomeWorkStatisticsContract.Presenter {


    override fun loadLxc(grade_id: Int, class_id: Int, subject_id: Int, addtime: String?) {
        // The homework type must be stored as a non-null String, or this cast throws and no
        // request is made.
        var mhw_type = SpUtil.readObject(context, SpUtil.HW_TYPE) as String
        RetrofitClient2.init(context).getWorkBookList(grade_id, class_id, subject_id, addtime,mhw_type)
            .enqueue(object : Callback<WorkBookJson> {
            override fun onFailure(call: Call<WorkBookJson>, t: Throwable) {
                getView()?.showToast("请求失败");
            }
            override fun onResponse(
                call: Call<WorkBookJson>, response: Response<WorkBookJson>
            ) {
                getView()?.loadLxcData(response.body());
            }
        })

    }

    override fun load(
        grade_id: Int, class_id: Int, subject_id: Int, lxc_id: Int, time: String?, sort: Int, page: Int, count: Int, hw_type: String
    ) {
        // Writes the request parameters, except hw_type, to the debug log under the ASIA_TEXT tag
        // before the call is sent.
        Log.d(
            "ASIA_TEXT",
            "grade_id=${grade_id} class_id_List[0]=${class_id} subject_id=${subject_id} lxc_id=${lxc_id} time=${time} sort=${sort} page=${page} count${count}"
        )
        RetrofitClient2.init(context).getWorkDetail(
            grade_id, class_id, subject_id, lxc_id, time, sort, page, count, hw_type
        ).enqueue(object
            : Callback<HomeWorkStatisticsBean> {
            override fun onFailure(call: Call<HomeWorkStatisticsBean>, t: Throwable) {
                getView()?.showToast("请求失败");
            }
            override fun onResponse(
                call: Call<HomeWorkStatisticsBean>, response: Response<HomeWorkStatisticsBean>
            ) {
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
