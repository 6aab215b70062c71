/*
 * Groups the Model, View and Presenter interfaces for one screen. The Presenter's load takes a
 * search string with page and count values, and the View receives a nullable MicroClassJson or a
 * toast message.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.MicroClassJson

class MicroClassContract {
    interface Model : IModel {
        fun loadData()
    }

    interface View : IView {
        fun loadData(microClassJson: MicroClassJson?)
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun load(searchKey:String, page:Int, count:Int)
    }
}
