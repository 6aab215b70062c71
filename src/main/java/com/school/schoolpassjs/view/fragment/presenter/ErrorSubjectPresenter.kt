/*
 * Loads one page of the error-subject list by packing every filter into a string map, enqueueing
 * getErrorSubjectList2 and forwarding the reply body to the view. The view must handle a null body
 * from non-2xx replies as well as a separate error callback on network failure.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.ErrorSubjectBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.ErrorSubjectContract
import com.school.schoolpassjs.view.fragment.model.HomeModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ErrorSubjectPresenter(var context: Activity?) :
    BasePresenter<ErrorSubjectContract.View>(),ErrorSubjectContract.Presenter{
    var model : HomeModel? = HomeModel()

    /**
     * Every value is converted with toString, so page 2 with count 20 is sent as "2" and "20".
     * context must be non-null, or the !! on the enqueue line throws.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, stime: String, etime: String, sort: Int, lxc_id: Int,page: Int,count: Int) {
        val map=HashMap<String,String>()
        map["grade_id"]=grade_id.toString()
        map["class_id"]=class_id.toString()
        map["subject_id"]=subject_id.toString()
        map["stime"]=stime
        map["etime"]=etime
        map["sort"]=sort.toString()
        map["lxc_id"]=lxc_id.toString()
        map["page"]=page.toString()
        map["count"]=count.toString()
        RetrofitClient2.init(context!!).getErrorSubjectList2(map).enqueue(object : Callback<ErrorSubjectBean> {
            // On a network failure the view gets both a toast and loadError. A non-2xx reply does
            // not come here; it reaches loadData with a null body.
            override fun onFailure(call: Call<ErrorSubjectBean>, t: Throwable) {
                view?.showToast("请求失败")
                view?.loadError()
            }

            override fun onResponse(
                call: Call<ErrorSubjectBean>,
                response: Response<ErrorSubjectBean>
            ) {
                view?.loadData(response.body())
            }
        })
    }

}
