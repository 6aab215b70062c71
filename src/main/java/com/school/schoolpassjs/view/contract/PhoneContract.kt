/*
 * Declares only View and Presenter interfaces, with no Model interface, unlike the other contracts
 * shown. Each of the three Presenter requests maps to a View callback that receives a nullable
 * body.
 */
package com.school.schoolpassjs.view.contract

import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.ActionImJsonInfo
import com.school.schoolpassjs.model.bean.PhoneListInfoJson
import com.school.schoolpassjs.model.bean.PhoneRecordInfoJson

class PhoneContract {

    interface View : IView {
        fun loadPhoneList(body: PhoneListInfoJson?)
        fun loadPhoneRecord(body: PhoneRecordInfoJson?)
        /**
         * receiveId is passed alongside the nullable body, so the view still has it when body is
         * null.
         */
        fun intentToTRTC(body: ActionImJsonInfo?,receiveId:Int)
        fun showToast(message: String)
    }

    interface Presenter : IPresenter {
        fun getAddressBook(search: String)
        /**
         * id and len are nullable Ints, so callers may pass null for either.
         */
        fun getActionIm(receive_id: Int,id:Int?,len:Int?)
        fun getCallLog(page: Int)
    }
}
