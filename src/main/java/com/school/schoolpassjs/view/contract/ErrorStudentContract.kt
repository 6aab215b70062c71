/*
 * Groups the Model, View and Presenter interfaces for one screen. The Presenter is driven by
 * grade, class and subject ids plus a time string, and the View receives a nullable
 * ErrorStudentBean, a refresh signal or a toast message.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.ErrorStudentBean

class ErrorStudentContract {
    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(errorStudentBean: ErrorStudentBean?)
        fun refreshData()
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun load(
            grade_id: Int,
            class_id: Int,
            subject_id: Int,
            time: String,
            id: Int,
            page: Int,
            count: Int
        )
        /**
         * Takes the same grade, class, subject, time and id filters as load, but has code and
         * status in place of page and count.
         */
        fun getListData(grade_id: Int, class_id: Int, subject_id: Int,  time: String, code: Int, status: Int,
                        id: Int)
    }
}
