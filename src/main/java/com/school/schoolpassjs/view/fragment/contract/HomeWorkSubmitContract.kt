/*
 * Contract for submitting homework. Besides the usual data, refresh and toast callbacks, the view
 * receives a boolean outcome through isSuccess. submit targets a g_c_ids string with a subject,
 * time, stime and etime, while submit1 targets a room_id with stime, etime and grade and class
 * ids.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomeWorkPreviewJson

class HomeWorkSubmitContract {
    interface View : IView {
        fun loadData(mHomeWorkMenu2Json: HomeWorkPreviewJson?)

        fun refreshData()

        fun showToast(msg: String)

        fun isSuccess(isSuccess: Boolean)
    }

    interface Model : IModel {
        fun loadData()
    }

    interface Presenter : IPresenter {

        fun submit(g_c_ids: String, subject_id: Int, time: String, stime: String, etime: String)

        fun submit1(room_id: String,stime: String, etime: String,grade_id:Int,class_id: Int)
    }
}
