/*
 * Groups the Model, View and Presenter interfaces for one screen. The Presenter loads by Int id
 * and can send string fields, and the View gets the nullable result, an uploadState callback and
 * toast messages.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.QuestionInfoJson

import java.util.HashMap

class ReadyRecordContract {

    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(json: QuestionInfoJson?)
        fun uploadState()
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun load(id:Int)
        /**
         * Declared with java.util.HashMap, so callers must pass that concrete type, not any Map.
         */
        fun uploadState(map:HashMap<String, String>)
    }
}
