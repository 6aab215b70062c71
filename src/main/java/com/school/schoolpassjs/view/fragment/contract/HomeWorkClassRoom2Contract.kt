/*
 * Same presenter-to-view shape as the class-room list contract, but the view receives a nullable
 * ClassTiJson. Add or delete takes the parameter map plus an AddOrDel value, and delAllHomeWork
 * works from the map alone.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.ClassTiJson
import com.school.schoolpassjs.view.adapterinterface.AddOrDel

class HomeWorkClassRoom2Contract {
    interface View : IView {
        fun loadData(mHomeWorkMenu1Json: ClassTiJson?)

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
