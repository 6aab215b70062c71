/*
 * Groups the Model, View and Presenter interfaces for one screen. Its View receives two kinds of
 * data: a nullable HomeWorkStatisticsBean from one request and a nullable WorkBookJson from
 * another. It also receives a refresh signal and toast messages.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomeWorkStatisticsBean
import com.school.schoolpassjs.model.bean.WorkBookJson

class HomeWorkStatisticsContract {

    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(mHomeWorkStatisticsBean: HomeWorkStatisticsBean?)
        /**
         * Receives the WorkBookJson result, kept apart from loadData's HomeWorkStatisticsBean;
         * implementations must handle null.
         */
        fun loadLxcData(mWorkBookJson: WorkBookJson?)
        fun refreshData()
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        /**
         * time is nullable here, whereas getListData requires a non-null time.
         */
        fun load(grade_id: Int, class_id: Int, subject_id: Int, lxc_id: Int, time: String?, sort: Int, page: Int,
                 count: Int, hw_type: String)
        fun loadLxc(grade_id: Int, class_id: Int, subject_id: Int, addtime: String?)
        fun getListData(grade_id: Int, class_id: Int, subject_id: Int,  time: String, code: Int, status: Int, id: Int)
    }
}
