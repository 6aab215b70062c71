/*
 * Groups the Model, View and Presenter interfaces for one screen. The Presenter's load takes only
 * a subject string, and the View receives either a possibly null ChoseQuestionJson or a message
 * string for a toast.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.ChoseQuestionJson

class ChoseQuestionContract {
    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(choseQuestionJson: ChoseQuestionJson?)
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun load(subject: String)
    }
}
