/*
 * Declares the three roles of a model-view-presenter screen for class-room homework. The presenter
 * receives request parameters as a string map, and the view gets back a parsed ClassRoomListJson,
 * a refresh signal or a message to display.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.ClassRoomListJson
import com.school.schoolpassjs.view.adapterinterface.AddOrDel

class HomeWorkClassRoom1Contract {
    interface View : IView {
        /**
         * The result is nullable, so implementations must cope with a missing response body.
         */
        fun loadData(mHomeWorkMenu1Json: ClassRoomListJson?)

        fun refreshData()

        fun showToast(msg: String)
    }

    interface Model : IModel {
        fun loadData()
    }

    interface Presenter : IPresenter {

        fun load(map: HashMap<String, String>)

        fun addOrDelHomeWork(map: HashMap<String, String>, addOrDel: AddOrDel)

        fun delAllHomeWork(map: HashMap<String, String>)

    }
}
