/*
 * Serves the phone screen with three asynchronous requests: the address book filtered by a search
 * string, a paged call history, and an action lookup for a receiver. The result of that lookup
 * goes to intentToTRTC together with the receiver id. Only the call history keeps its request in a
 * field, so it alone replaces an older request. Address book and action requests can overlap, and
 * each one delivers when it returns.
 */
package com.school.schoolpassjs.view.presenter

import android.app.Activity

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.ActionImJsonInfo
import com.school.schoolpassjs.model.bean.PhoneListInfoJson
import com.school.schoolpassjs.model.bean.PhoneRecordInfoJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.contract.PhoneContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhonePresenter(var context: Activity) : BasePresenter<PhoneContract.View>(), PhoneContract.Presenter {


    override fun getAddressBook(search: String) {

        RetrofitClient2.init(context).getAddressBook(search,"1").enqueue(object
            : Callback<PhoneListInfoJson> {
            override fun onFailure(call: Call<PhoneListInfoJson>, t: Throwable) {
                getView()?.showToast("请求失败");
            }

            override fun onResponse(
                call: Call<PhoneListInfoJson>, response: Response<PhoneListInfoJson>
            ) {
                getView()?.loadPhoneList(response.body());
            }
        })
    }

    // The history request in flight; a newer one cancels it, so only the page last asked for is shown.
    private var callLog: Call<PhoneRecordInfoJson>? = null

    /**
     * Cancelling first means that asking for page 1 and then page 2 in quick succession delivers
     * only page 2 to loadPhoneRecord.
     */
    override fun getCallLog(page: Int) {
        callLog?.cancel()
        callLog = RetrofitClient2.init(context).getCallLog(1, page, 10)
        callLog!!.enqueue(object
            : Callback<PhoneRecordInfoJson> {
            override fun onFailure(call: Call<PhoneRecordInfoJson>, t: Throwable) {
                // Retrofit reports a cancelled call through onFailure, so this check keeps a
                // superseded request from showing the failure toast.
                if (!call.isCanceled) getView()?.showToast("请求失败");
            }

            override fun onResponse(
                call: Call<PhoneRecordInfoJson>, response: Response<PhoneRecordInfoJson>
            ) {
                getView()?.loadPhoneRecord(response.body());
            }
        })
    }

    override fun getActionIm(receive_id: Int,id:Int?,len:Int?) {
        RetrofitClient2.init(context).getImAction(1, receive_id,id,len).enqueue(object
            : Callback<ActionImJsonInfo> {
            override fun onFailure(call: Call<ActionImJsonInfo>, t: Throwable) {
                getView()?.showToast("请求失败");
            }

            override fun onResponse(
                call: Call<ActionImJsonInfo>, response: Response<ActionImJsonInfo>
            ) {
                // The receive_id from the arguments is passed along so the view knows which
                // receiver the response belongs to.
                getView()?.intentToTRTC(response.body(),receive_id);
            }
        })
    }
}
