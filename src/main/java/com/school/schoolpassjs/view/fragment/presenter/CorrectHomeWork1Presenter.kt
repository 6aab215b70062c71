/*
 * Presenter for homework correction that sends three asynchronous requests through
 * RetrofitClient2, one for each contract method, and reports to the view. Any transport failure
 * shows the failure toast. load hands the parsed body straight to the view, while addOrDelHomeWork
 * and grade check only the returned error code and ask the view to refresh on success; they differ
 * in what they show otherwise.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity
import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CorrectGomeWork2Jsion
import com.school.schoolpassjs.model.bean.HomeWorkAddOrDel
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWork1Contract
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectHomeWork1Presenter(var context: Activity) : BasePresenter<CorrectHomeWork1Contract.View>(), CorrectHomeWork1Contract.Presenter {

    override fun load(map: HashMap<String, String>) {
        // The map is passed unchanged, so the caller supplies every request field.
        RetrofitClient2.init(context).correctHw(map).enqueue(object : Callback<CorrectGomeWork2Jsion> {
            override fun onFailure(call: Call<CorrectGomeWork2Jsion>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<CorrectGomeWork2Jsion>, response: Response<CorrectGomeWork2Jsion>) {
                // body() is null for non-2xx responses, so loadData may receive null.
                view?.loadData(response.body())
            }
        })
    }

    override fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int) {
        // Arguments go by position in the same order as this method's own parameters; a reordered
        // Int would still compile.
        RetrofitClient2.init(context).getHomeWorkAndOrDel(grade_id,class_id,subject_id,time,code,status,id).enqueue(object : Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body is treated as a failure; error code 0 triggers a refresh.
                if (response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast("请求失败")
                }

            }

        })
    }

    override fun grade(grade_id: Int, class_id: Int, subject_id: Int, time: String, xt_type: Int, xt_id: Int, score_level: Int) {
        // xt_type, xt_id and score_level follow the four shared ids by position, so the order must
        // match getGrade's parameters.
        RetrofitClient2.init(context).getGrade(grade_id,class_id,subject_id,time,xt_type,xt_id,score_level).enqueue(object :
            Callback<HomeWorkAddOrDel> {
            override fun onFailure(call: Call<HomeWorkAddOrDel>, t: Throwable) {
                view?.showToast("请求失败")
            }

            override fun onResponse(call: Call<HomeWorkAddOrDel>, response: Response<HomeWorkAddOrDel>) {
                // A null body is treated as a failure; error code 0 triggers a refresh, and
                // anything else shows the server's msg.
                if (response.body()?.error_code==0){
                    view?.refreshData()
                }else{
                    view?.showToast(response.body()?.msg ?: "请求失败")
                }

            }

        })
    }
}
