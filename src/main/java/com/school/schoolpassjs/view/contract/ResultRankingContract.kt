/*
 * Groups the Model, View and Presenter interfaces for one screen. The Presenter has three
 * requests: load a ranking filtered by ids, time and paging, send a comment and fetch comments.
 * Each request maps to a View callback with a nullable bean, and the View also has refresh and
 * toast callbacks.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.CommentJson
import com.school.schoolpassjs.model.bean.ResultRankingBean
import com.school.schoolpassjs.model.bean.SendCommentJson

class ResultRankingContract {

    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(resultRankingBean: ResultRankingBean?)
        fun loadCommentData(commentJson: CommentJson?)
        fun sendCommentData(sendCommentJson: SendCommentJson?)
        fun refreshData()
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, page: Int, count: Int,
                 hw_type: String)

        /**
         * student_id and desc are added to the grade, class and subject ids that load also uses.
         */
        fun sendComment(grade_id: Int, class_id: Int, subject_id: Int, student_id: Int, desc: String, addtime: String)
        /**
         * Takes no arguments, so any filter it needs cannot come from its parameters.
         */
        fun getCommentData()
    }
}
