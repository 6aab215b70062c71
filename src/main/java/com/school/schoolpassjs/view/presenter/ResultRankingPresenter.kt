/*
 * Serves the ranking screen with three independent asynchronous requests: the ranking page,
 * sending a comment for one student, and the comment list. Each builds a RetrofitClient2 client
 * from the activity and enqueues a call. A failed call shows a fixed toast. A completed call
 * passes response.body() straight to the view with no error-code check, so the view receives null
 * when there is no body and must handle error codes itself. getView() being null silently drops
 * the result.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity
import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.CommentJson
import com.school.schoolpassjs.model.bean.ResultRankingBean
import com.school.schoolpassjs.model.bean.SendCommentJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.ResultRankingContract
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//成绩排名
class ResultRankingPresenter(var context: Activity) : BasePresenter<ResultRankingContract.View>(),
    ResultRankingContract.Presenter {

    /**
     * All filters and the paging values go to getResultRanking unchanged; page and count are not
     * checked here.
     */
    override fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, page: Int, count: Int, hw_type: String) {
        RetrofitClient2.init(context).getResultRanking(grade_id, class_id, subject_id, time, page, count, hw_type)
            .enqueue(object : Callback<ResultRankingBean> {
                override fun onFailure(call: Call<ResultRankingBean>, t: Throwable) {
                    getView()?.showToast("请求失败")
                }

                override fun onResponse(call: Call<ResultRankingBean>, response: Response<ResultRankingBean>) {
                    // Any HTTP response counts as success, so an error status reaches the view as
                    // a null body.
                    getView()?.loadData(response.body())
                }
            })
    }

    override fun sendComment(grade_id: Int, class_id: Int, subject_id: Int, student_id: Int, desc: String, addtime: String) {
        // The homework type is read from the stored preferences, like the other Meter requests.
        val mhw_type = SpUtil.readObject(context, SpUtil.HW_TYPE) as String
        RetrofitClient2.init(context).sendComment(grade_id, class_id, subject_id, student_id, desc, addtime, mhw_type)
            .enqueue(object : Callback<SendCommentJson> {
                override fun onFailure(call: Call<SendCommentJson>, t: Throwable) {
                    getView()?.showToast("请求失败")
                }

                override fun onResponse(call: Call<SendCommentJson>, response: Response<SendCommentJson>) {
                    // The view alone decides whether sending worked, from the body it gets.
                    getView()?.sendCommentData(response.body())
                }
            })
    }

    /**
     * Takes no filters; the list is fetched the same way each time.
     */
    override fun getCommentData() {
        RetrofitClient2.init(context).getCommentList().enqueue(object : Callback<CommentJson> {
            override fun onFailure(call: Call<CommentJson>, t: Throwable) {
                getView()?.showToast("请求失败")
            }

            override fun onResponse(call: Call<CommentJson>, response: Response<CommentJson>) {
                getView()?.loadCommentData(response.body())
            }
        })
    }
}
