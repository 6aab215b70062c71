/*
 * Contract for a homework preview screen whose view has two data callbacks, one for
 * HomeWorkPreviewJson and one for HomeWorkPreview1Json, both nullable. The presenter offers a
 * four-argument load, a load1 that needs only a class id, and the same seven-argument
 * add-or-delete call as the other homework contracts.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomeWorkPreview1Json
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson

class HomeWorkPreviewContract {
    interface View : IView {
        fun loadData(mHomeWorkMenu2Json: HomeWorkPreviewJson?)

        fun loadData1(json: HomeWorkPreview1Json?)

        fun refreshData()

        fun showToast(msg: String)
    }

    interface Model : IModel {
        fun loadData()
    }

    interface Presenter : IPresenter {

        fun load(grade_id: Int, class_id: Int, subject_id: Int, time: String)

        fun load1(class_id: Int)

        fun addOrDelHomeWork(grade_id: Int, class_id: Int, subject_id: Int, time: String, code: Int, status: Int, id: Int)

    }
}
