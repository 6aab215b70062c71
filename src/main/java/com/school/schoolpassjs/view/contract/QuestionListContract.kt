/*
 * Groups the Model, View and Presenter interfaces for one screen. The Presenter's load takes one
 * Int id, and the View receives a nullable VideoQuestionListJson or a toast message.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.VideoQuestionListJson

class QuestionListContract {

    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(videoQuestionListJson: VideoQuestionListJson?)
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun load(id:Int)
    }
}
