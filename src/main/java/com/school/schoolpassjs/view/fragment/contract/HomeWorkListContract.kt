/*
 * Contract for a homework list screen. The presenter loads by grade, class, subject, an addTime
 * string and an id, and can add or delete with an extra code and status. The view receives a
 * nullable HomeWorkListJson, a refresh signal or a toast message.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomeWorkListJson

class HomeWorkListContract {
    interface View : IView {
        fun loadData(mHomeWorkMenu2Json: HomeWorkListJson?)

        fun refreshData()

        fun showToast(msg: String)
    }

    interface Model : IModel {
        fun loadData()
    }

    interface Presenter : IPresenter {

        fun load(grade_id: Int, class_id: Int, subject_id: Int,addTime:String, id: Int)

        fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int)

    }
}
