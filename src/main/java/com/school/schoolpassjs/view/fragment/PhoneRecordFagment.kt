/*
 * Shows a paged call-history list with pull-to-refresh and load-more, and starts an audio call
 * when a row is tapped. The page counter picks which page the presenter fetches. Results come back
 * through loadPhoneRecord, which fills mData and advances the counter. Pull-to-refresh, onResume
 * and the refresh event each reset the counter to 0 before fetching. A tapped row asks the
 * presenter for call data; intentToTRTC then fetches the callee's IM profile, looks the user up in
 * ProfileManager, saves the room and receiver ids and opens the call screen.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseFragment
import com.school.schoolpassjs.model.adapter.RecordsAdapter
import com.school.schoolpassjs.model.bean.ActionImJsonInfo
import com.school.schoolpassjs.model.bean.ImUserInfoJson
import com.school.schoolpassjs.model.bean.PhoneListInfoJson
import com.school.schoolpassjs.model.bean.PhoneRecordInfoJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.PhoneContract
import com.school.schoolpassjs.view.presenter.PhonePresenter
import com.tencent.liteav.trtccalling.event.RefreshEvent
import com.tencent.liteav.trtccalling.model.ProfileManager
import com.tencent.liteav.trtccalling.model.UserModel
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity

import kotlinx.android.synthetic.main.fragment_phone_record.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhoneRecordFagment : MvpBaseFragment<PhonePresenter>(), PhoneContract.View,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Index of the next page to request. It only advances after a non-empty page arrives, so a
     * failed or empty response leaves the same index to be requested again.
     */
    var page = 0
    /**
     * Backing list shared with the adapter, so every clear or addAll must be followed by a notify
     * call for the list to redraw.
     */
    var mData = mutableListOf<PhoneRecordInfoJson.Data>()
    private val mAdapter: RecordsAdapter by lazy {
        RecordsAdapter(mData)
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_phone_record
    }

    override fun initData() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated initData from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        swipe_phone.setColorSchemeResources(R.color.theme_color)
        swipe_phone.setOnRefreshListener {
            // The list is emptied at once so stale rows vanish while page 0 loads.
            page = 0
            mData.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.getCallLog(page)
            // The spinner is hidden after 300 ms whether or not a response has arrived;
            // loadPhoneRecord hides it again when one does.
            swipe_phone.postDelayed({
                swipe_phone.isRefreshing = false
            }, 300)
        }
        record_recycler.layoutManager = LinearLayoutManager(activity)
        record_recycler.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.phone_no_data, record_recycler)
        // Load-more requests the current counter, which already points past the last page loaded:
        // after pages 0 and 1 have loaded, it asks for page 2.
        mAdapter.setOnLoadMoreListener({
            mPresenter.getCallLog(page)
        }, record_recycler)
    }

    /**
     * Runs off the main thread, so the presenter call must not touch views directly; it reloads
     * from page 0. A list paused behind the call screen reloads in onResume instead, so that two
     * first pages are not both added.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun refresh(event: RefreshEvent) {
        if (!isResumed) return
        page = 0
        mPresenter.getCallLog(page)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page, so a call made meanwhile shows on top.
        page = 0
        mPresenter.getCallLog(page)
    }

    override fun initListener() {
        mAdapter.onItemClickListener = this
    }

    override fun onLoadPresenter(): PhonePresenter {
        // Throws if the fragment is not attached when the presenter is created.
        return PhonePresenter(activity!!)
    }

    override fun showToast(str: String) {
        // Posting to the UI thread lets this be called from the background thread the refresh
        // event runs on.
        requireActivity().runOnUiThread {
            Toast.makeText(requireActivity(), str, Toast.LENGTH_SHORT).show()
        }
    }

    override fun loadPhoneList(body: PhoneListInfoJson?) {
        TODO("Not yet implemented")
    }

    override fun loadPhoneRecord(body: PhoneRecordInfoJson?) {
        swipe_phone.isRefreshing = false
        // A null body or a non-zero error_code counts as a failed load; the footer shows failure
        // and page stays unchanged for a retry.
        if (body == null || body.error_code != 0) {
            mAdapter.loadMoreFail()
            return
        }
        // Throws if the server sends null data with error_code 0.
        body.data!!.let {
            if (it.isNotEmpty()) {
                // A page-0 response replaces the list and later pages append: 20 rows at page 0,
                // then 20 at page 1, give 40 rows with page at 2.
                if (page == 0) {
                    mData.clear()
                }
                mData.addAll(it)
                page++
                mAdapter.loadMoreComplete()
                mAdapter.notifyDataSetChanged()
            } else {
                // An empty page 0 empties the list so the empty view shows; loadMoreEnd stops
                // further load-more requests.
                if (page == 0) {
                    mData.clear()
                }
                mData.addAll(it)
                mAdapter.loadMoreEnd()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun intentToTRTC(body: ActionImJsonInfo?, receiveId: Int) {
        body?.let { jsonInfo ->
            if (jsonInfo.error_code == 0) {
                // If the fragment has been detached, no call is set up.
                activity?.let { activity ->
                    RetrofitClient2.init(activity).getImUserInfo(jsonInfo.data.user2)
                        .enqueue(object : Callback<ImUserInfoJson?> {
                            override fun onResponse(
                                call: Call<ImUserInfoJson?>,
                                response: Response<ImUserInfoJson?>
                            ) {
                                // A null body or a non-zero error_code ends the flow without any
                                // message. The same happens in onFailure and onFailed.
                                response.body()?.let { json ->
                                    if (json.error_code == 0) {
                                        ProfileManager.getInstance().getUserInfoByUserId(
                                            jsonInfo.data.user2,
                                            object : ProfileManager.GetUserInfoCallback {

                                                override fun onSuccess(model: UserModel?) {
                                                    this@PhoneRecordFagment.activity?.let {
                                                        // commit writes synchronously, so room_id and
                                                        // receive_id are saved before the call screen
                                                        // starts.
                                                        SpUtil.saveSp(it, Contans.CHAT_ROOM_ID)
                                                            .putString("room_id", jsonInfo.data.room_id).putInt("receive_id",receiveId).commit()
                                                    }

                                                    // The caller's own id, avatar and name come from the
                                                    // user model currently held by ProfileManager.
                                                    val selfUserInfo = TRTCAudioCallActivity.UserInfo()
                                                    selfUserInfo.userId = ProfileManager.getInstance().userModel.userId
                                                    selfUserInfo.userAvatar =
                                                        ProfileManager.getInstance().userModel.userAvatar
                                                    selfUserInfo.userName =
                                                        ProfileManager.getInstance().userModel.userName
                                                    val callUserInfoList: MutableList<TRTCAudioCallActivity.UserInfo> =
                                                        ArrayList<TRTCAudioCallActivity.UserInfo>()
                                                    val callUserInfo = TRTCAudioCallActivity.UserInfo()
                                                    // The callee's id comes from the ProfileManager
                                                    // lookup, but the avatar and name come from the IM
                                                    // profile response. Throws if the lookup succeeds
                                                    // with a null model.
                                                    callUserInfo.userId = model!!.userId
                                                    callUserInfo.userAvatar =
                                                        json.data.avatar
                                                    callUserInfo.userName = json.data.uname
                                                    callUserInfoList.add(callUserInfo)
                                                    // The list holds one entry, so this starts a call
                                                    // with a single other user.
                                                    TRTCAudioCallActivity.startCallSomeone(
                                                        this@PhoneRecordFagment.activity,
                                                        selfUserInfo,
                                                        callUserInfoList
                                                    )
                                                }

                                                override fun onFailed(code: Int, msg: String?) {
                                                }

                                            })

                                    }
                                }

                            }

                            override fun onFailure(call: Call<ImUserInfoJson?>, t: Throwable) {}
                        })
                }
            } else {
                // A non-zero error_code shows the server's message instead of starting a call.
                Toast.makeText(
                    requireActivity(),
                    jsonInfo.msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter's data, which is mData, so the tapped row's user_id becomes
        // the call target.
        mPresenter.getActionIm(mAdapter.data[position].user_id, null, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
