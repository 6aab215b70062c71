/*
 * Shows a grouped contact list fetched through PhonePresenter and starts a one-to-one audio call
 * when a child view inside a row is tapped. initData wires the RecyclerView to ListsAdapter and
 * asks for the whole list with an empty query. The search box and the clear button ask again with
 * the typed text or an empty string. The presenter answers through loadPhoneList, which refills
 * mData in place, so the adapter sharing that list only needs a refresh. A child click passes the
 * contact id to getActionIm, and intentToTRTC then fetches the callee profile, stores the room and
 * receiver ids and opens the call screen.
 */
package com.school.schoolpassjs.view.fragment

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseFragment
import com.school.schoolpassjs.model.adapter.ListsAdapter
import com.school.schoolpassjs.model.bean.ActionImJsonInfo
import com.school.schoolpassjs.model.bean.ImUserInfoJson
import com.school.schoolpassjs.model.bean.ListRecordEntity
import com.school.schoolpassjs.model.bean.PhoneListInfoJson
import com.school.schoolpassjs.model.bean.PhoneRecordInfoJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.PhoneContract
import com.school.schoolpassjs.view.presenter.PhonePresenter
import com.tencent.liteav.trtccalling.model.ProfileManager
import com.tencent.liteav.trtccalling.model.UserModel
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity.UserInfo

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhoneListFagment : MvpBaseFragment<PhonePresenter>(), PhoneContract.View,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Flat list behind the adapter: each group adds one header entry followed by one entry per
     * contact. It is never reassigned, only cleared and refilled, so the adapter built from it
     * keeps seeing the current rows.
     */
    private var mData: MutableList<ListRecordEntity> = mutableListOf()
    /**
     * Built on first access, which happens in initData when it is attached to the RecyclerView.
     */
    private val mAdapter: ListsAdapter by lazy {
        ListsAdapter(mData)
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_phone_list
    }

    // Resolves the img src of the hint html as a drawable resource id
    private val imageGetter = Html.ImageGetter {
        // parseInt throws on a src that is not a decimal integer; the only html passed here embeds
        // R.mipmap.icon_search, so the src is a resource id.
        val drawable = ResourcesCompat.getDrawable(resources, Integer.parseInt(it!!), null)
        // A drawable with zero bounds is not drawn in the span, so the intrinsic size is applied
        // to show the icon at its natural dimensions.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable
    }

    override fun initData() {
        // The hint mixes text with an inline search icon, whose src is the numeric resource id
        // that imageGetter parses back.
        val html = "搜索联系人  <img src=\"${R.mipmap.icon_search}\" />"

        requireView().findViewById<AppCompatEditText>(R.id.phone_search).hint =
                Html.fromHtml(html, imageGetter, null)
        requireView().findViewById<RecyclerView>(R.id.list_recycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.list_recycler).adapter = mAdapter
        // The adapter shows this layout whenever mData has no rows, for example after a search
        // with no matches.
        mAdapter.setEmptyView(R.layout.layout_no_data, requireView().findViewById<RecyclerView>(R.id.list_recycler))
        // An empty query loads the whole address book.
        mPresenter.getAddressBook("")
    }

    fun hideKeyboard(v: View) {
        val imm = v.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // isActive is checked before asking to hide the keyboard from this view's window.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
        }
    }

    override fun initListener() {
        requireView().findViewById<AppCompatEditText>(R.id.phone_search).apply {
            textChangedListener {
                afterTextChanged {
                    // The clear button is visible only while the box holds text.
                    if (TextUtils.isEmpty(it.toString())) {
                        requireView().findViewById<LinearLayoutCompat>(R.id.phone_close).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayoutCompat>(R.id.phone_close).visibility = View.VISIBLE
                    }
                }
            }
            // Only the IME search action triggers a query; other actions fall through, and the
            // event argument is unused.
            onEditorAction { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(this@apply)
                    mPresenter.getAddressBook(this@apply.text.toString())
                }
            }
        }
        // Emptying the box also hides this button through the text watcher above, and then the
        // unfiltered list is reloaded.
        requireView().findViewById<LinearLayoutCompat>(R.id.phone_close).onClick {
            requireView().findViewById<AppCompatEditText>(R.id.phone_search)
                    .setText(Editable.Factory.getInstance().newEditable(""))
            hideKeyboard(requireView().findViewById(R.id.phone_search))
            mPresenter.getAddressBook("")
        }
        // Clicks on child views inside rows reach onItemChildClick; plain row clicks have no
        // handler here.
        mAdapter.onItemChildClickListener = this
    }

    override fun onLoadPresenter(): PhonePresenter {
        return PhonePresenter(activity!!)
    }

    override fun showToast(str: String) {
        // runOnUiThread lets this be called from any thread while the Toast is still shown on the
        // main thread.
        requireActivity().runOnUiThread {
            Toast.makeText(requireActivity(), str, Toast.LENGTH_SHORT).show()
        }
    }

    override fun loadPhoneList(body: PhoneListInfoJson?) {
        // Clearing first means each response replaces the list rather than appending to it; the
        // adapter is notified in both branches, so an empty result switches to the empty view.
        mData.clear()
        if (body?.data!!.size > 0) {
            val data = body.data
            for (bean in data) {
                // Header entry carrying the group name g_c_name, added before that group's
                // contacts; two groups with 2 and 3 contacts give 2 + 5 = 7 rows.
                val data = ListRecordEntity(true, bean.g_c_name, false)
                mData.add(data)
                for (bean in bean.list) {
                    // Contact entry holding uname, id, class_id and source; the id is what
                    // onItemChildClick later sends.
                    val data = ListRecordEntity(ListRecordEntity.ListRecord(
                            bean.uname, bean.id, bean.class_id, bean.source))
                    mData.add(data)
                }
            }
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun loadPhoneRecord(body: PhoneRecordInfoJson?) {
        TODO("Not yet implemented")
    }

    /**
     * Runs after getActionIm: error_code 0 starts the call flow, any other code shows body.msg,
     * and a null body does nothing.
     */
    override fun intentToTRTC(body: ActionImJsonInfo?, receiveId: Int) {
        if (body != null) {
            if (body.error_code == 0) {
                activity?.let {
                    RetrofitClient2.init(it)
                            .getImUserInfo(body.data.user2).enqueue(object : Callback<ImUserInfoJson> {
                                override fun onFailure(call: Call<ImUserInfoJson>, t: Throwable) {}
                                override fun onResponse(call: Call<ImUserInfoJson>, response: Response<ImUserInfoJson>) {
                                    val resp: ImUserInfoJson? = response.body()
                                    if (resp != null && resp.error_code == 0) {
                                        // Resolves user2 into a call-layer UserModel, whose userId
                                        // identifies the callee; onFailed also ends the flow
                                        // silently.
                                        ProfileManager.getInstance().getUserInfoByUserId(body.data.user2, object : ProfileManager.GetUserInfoCallback {
                                            override fun onSuccess(model: UserModel?) {
                                                // The room and receiver ids are committed
                                                // synchronously to the CHAT_ROOM_ID preferences
                                                // before the call screen starts.
                                                activity?.let { it1 ->
                                                    SpUtil.saveSp(it1, Contans.CHAT_ROOM_ID)
                                                            .putString("room_id", body.data.room_id)
                                                            .putInt("receive_id", receiveId)
                                                            .commit()
                                                }
                                                // Caller details come from the profile manager's
                                                // current user model.
                                                val selfInfo = UserInfo()
                                                selfInfo.userId = ProfileManager.getInstance().getUserModel().userId
                                                selfInfo.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar
                                                selfInfo.userName = ProfileManager.getInstance().getUserModel().userName

                                                val callUserInfo = UserInfo()
                                                callUserInfo.userId = model!!.userId
                                                // Callee avatar and name come from the server
                                                // response, not from the UserModel.
                                                callUserInfo.userAvatar = resp.data.avatar
                                                callUserInfo.userName = resp.data.uname
                                                val callUserInfoList = ArrayList<UserInfo>()
                                                callUserInfoList.add(callUserInfo)
                                                // 开始拨打一对一语音通话
                                                TRTCAudioCallActivity.startCallSomeone(activity, selfInfo, callUserInfoList)
                                            }

                                            override fun onFailed(code: Int, msg: String?) {}
                                        })
                                    }
                                }
                            })
                }
            } else {
                val text = body.msg
                Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter data, which is mData; the cast expects a contact entry,
        // whose id is passed as the first argument of getActionIm.
        val t = mAdapter.data[position].t
        mPresenter.getActionIm((t as ListRecordEntity.ListRecord).id, null, null)
    }

}
