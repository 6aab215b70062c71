/*
 * Contract for a homework detail screen whose presenter takes ids and a time string as separate
 * arguments rather than a map. Results reach the view as a nullable HomeWorkDetail, and the view
 * can also be told to refresh or to show a message.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomeWorkDetail

class HomeWorkDetailContract {
    interface View : IView {
        fun loadData(mHomeWorkMenu2Json: HomeWorkDetail?)

        fun refreshData()

        fun showToast(msg: String)
    }

    interface Model : IModel {
        fun loadData()
    }

    interface Presenter : IPresenter {

        fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int)

        fun load3(grade_id: Int, class_id: Int, subject_id: Int, time: String, id: Int)

        /**
         * Adds code and status to the same five values that load takes.
         */
        fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int)

    }
}
