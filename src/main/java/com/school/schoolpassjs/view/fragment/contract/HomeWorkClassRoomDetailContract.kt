/*
 * Contract for a detail screen that only loads. The presenter's single load call takes a string
 * map, and the view receives a nullable TypeTiInfoJson, a refresh signal or a toast message.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import retrofit2.http.FieldMap

class HomeWorkClassRoomDetailContract {
    interface View : IView {
        fun loadData(mHomeWorkMenu2Json: TypeTiInfoJson?)

        fun refreshData()

        fun showToast(msg: String)
    }

    interface Model : IModel {
        fun loadData()
    }

    interface Presenter : IPresenter {
        fun load(@FieldMap map: HashMap<String, String>)

    }
}
