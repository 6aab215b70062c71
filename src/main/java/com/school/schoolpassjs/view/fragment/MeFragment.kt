/*
 * Shows the signed-in teacher's profile tab: it fetches the avatar, name and subject from a remote
 * call, shows the local cache size, and turns each menu row into a navigation or action. setData
 * runs first. It registers a local broadcast receiver for two action strings, shows a loading
 * dialog and calls meData. The receiver calls meData again when either action arrives, so edits
 * made on other screens refresh this one. setEvent wires click handlers, and the avatar click
 * reads headerImg, which stays empty until a meData response succeeds. onDestroy unregisters the
 * receiver.
 */
package com.school.schoolpassjs.view.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.bean.MeBean
import com.school.schoolpassjs.model.bean.MeBeans
import com.school.schoolpassjs.model.bean.MyServiceBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.CacheUtils
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.AboutTongActivity
import com.school.schoolpassjs.view.AddTeacherInfoActivity
import com.school.schoolpassjs.view.HelpFeedbackActivity
import com.school.schoolpassjs.view.HistoricalNewsActivity
import com.school.schoolpassjs.view.LoginActivity
import com.school.schoolpassjs.view.MicroClassListActivity
import com.school.schoolpassjs.view.PersonalDataActivity
import com.school.schoolpassjs.view.PicActivity

import com.tencent.liteav.trtccalling.model.CallService
import com.tencent.liteav.trtccalling.model.ProfileManager

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeFragment : BaseFragment() {

    var data =
        arrayListOf(
            MeBean(R.mipmap.icon_grzl, "个人资料"), MeBean(R.mipmap.icon_lzwk, "录制微课"),
            MeBean(R.mipmap.icon_lishi, "历史消息"), MeBean(R.mipmap.icon_qchc, "清除缓存"),
            MeBean(R.mipmap.icon_lxkf, "联系客服"), MeBean(R.mipmap.icon_bzfk, "帮助与反馈"),
            MeBean(R.mipmap.icon_gywm, "关于我们")
        )
    /**
     * Avatar URL from the last successful meData response. It starts empty, and the head click
     * passes it to PicActivity unchanged even when no load has succeeded.
     */
    var headerImg = ""
    private var meReceiver: MyBroadcastReceiver? = null

    override fun getFragmentLayoutId(): Int = R.layout.fragment_me2

    /**
     * The order matters: the receiver is registered and the loading dialog is shown before meData
     * starts, because both meData callbacks call dismissDialogs.
     */
    override fun setData() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.transparent)
            .init()

        // The two actions are the class simple name plus a suffix, and the suffixes differ in case
        // ("action" and "ACTION"). onReceive builds the same strings, so a sender must use exactly
        // this casing.
        val intentFilter = IntentFilter()
        intentFilter.addAction(PersonalDataActivity::class.java.simpleName + "action")
        intentFilter.addAction(AddTeacherInfoActivity::class.java.simpleName + "ACTION")
        // Any receiver from an earlier setData run is unregistered before the new one is
        // registered, and the current one is unregistered in onDestroy.
        val broadcastManager = LocalBroadcastManager.getInstance(activity!!)
        meReceiver?.let { broadcastManager.unregisterReceiver(it) }
        meReceiver = MyBroadcastReceiver()
        broadcastManager
            .registerReceiver(
                meReceiver!!,
                intentFilter
            )
        // The dialog opened here is closed by dismissDialogs in whichever meData callback fires.
        showDialogs()
        meData()
    }

    override fun setEvent() {
        requireView().findViewById<ImageView>(R.id.iv_head).onClick {
            startActivity(
                Intent(activity!!, PicActivity::class.java).putExtra(
                    "imgUrl",
                    headerImg
                )
            )
        }

        //退出登录
        requireView().findViewById<LinearLayout>(R.id.ll_quit).onClick {
            // On confirm, the activity is finished at once, and the logout result arrives
            // asynchronously afterwards.
            AlertDialog.Builder(mContext)
                .setTitle("确定退出登录么?")
                .setPositiveButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    activity!!.finish()
                    ProfileManager.getInstance()
                        .logout(object : ProfileManager.ActionCallback {
                            // Only on success does it stop CallService, wipe the login store and
                            // open LoginActivity.
                            override fun onSuccess() {
                                CallService.stop(activity!!.applicationContext)
                                // clear().commit() runs on what SpUtil.saveSp returns for the
                                // Contans.SCHOOL_PASS_LOGIN store, so that store is emptied before
                                // LoginActivity starts.
                                SpUtil.saveSp(activity!!, Contans.SCHOOL_PASS_LOGIN).clear()
                                    .commit()
                                startActivity(
                                    Intent(
                                        mContext,
                                        LoginActivity::class.java
                                    )
                                )
                            }

                            // A failed logout does nothing here, so the login store keeps its
                            // values.
                            override fun onFailed(code: Int, msg: String?) {
                            }

                        })
                }
                .setNegativeButton("返回") { dialog, _ ->
                    // 取消回调事件处理
                    dialog.dismiss()
                }.show()
        }


        requireView().findViewById<LinearLayout>(R.id.ll_my1).onClick {
            startActivity(
                Intent(mContext, PersonalDataActivity::class.java)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my2).onClick {
            startActivity(
                Intent(mContext, MicroClassListActivity::class.java)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my3).onClick {
            startActivity(
                Intent(mContext, HistoricalNewsActivity::class.java)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my4).onClick {
            // Builds the clear-cache confirmation. Its two buttons dismiss the same dialog that
            // addView returned.
            val dialogUtils = DialogUtils(activity!!).init(true)
            dialogUtils.addView(R.layout.dialog_clean_cache_layout).apply {
                this.findViewById<TextView>(R.id.clean_cache_qx).onClick {
                    this@apply.dismiss()
                }
                this.findViewById<TextView>(R.id.clean_cache_qd).onClick {
                    // The cache is cleared first and the size is read again afterwards, so
                    // cache_tv shows the size left after clearing.
                    CacheUtils.clearAllCache(activity!!)
                    requireView().findViewById<TextView>(R.id.cache_tv).text =
                        CacheUtils.getTotalCacheSize(activity)
                    this@apply.dismiss()
                }
            }
            dialogUtils.show(12f)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my5).onClick {
            // The loading indicator is closed in both callbacks, so neither a failure nor a reply
            // leaves it open.
            showLoading()
            RetrofitClient2.init(activity!!).getMyService()
                .enqueue(object : Callback<MyServiceBean> {
                    override fun onFailure(call: Call<MyServiceBean>, t: Throwable) {
                        dismissLoading()
                    }

                    override fun onResponse(
                        call: Call<MyServiceBean>,
                        response: Response<MyServiceBean>
                    ) {
                        dismissLoading()
                        response.body()?.apply {
                            // error_code 0 is treated as success. Any other code shows the body's
                            // msg instead.
                            if (this.error_code == 0) {
                                AlertDialog.Builder(mContext)
                                    .setTitle("确定去拨打电话么?")
                                    .setPositiveButton("确定") { _, _ ->
                                        startActivity(
                                            Intent(
                                                "android.intent.action.DIAL",
                                                Uri.parse("tel:" + this.data.store_service)
                                            )
                                        )
                                    }
                                    .setNegativeButton("返回") { dialog, _ ->
                                        // 取消回调事件处理
                                        dialog.dismiss()
                                    }.show()
                            } else {
                                // The reply can arrive after the fragment has detached, so the
                                // toast is shown only while an activity is present.
                                activity?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
                            }
                        }
                    }
                })
        }

        requireView().findViewById<LinearLayout>(R.id.ll_my6).onClick {
            startActivity(
                Intent(mContext, HelpFeedbackActivity::class.java)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my7).onClick {
            startActivity(
                Intent(mContext, AboutTongActivity::class.java)
            )
        }
    }

    /**
     * The receiver is unregistered through the activity only if one is still attached. It is then
     * cleared so the fragment drops its reference.
     */
    override fun onDestroy() {
        meReceiver?.let { receiver ->
            activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
        meReceiver = null
        super.onDestroy()
    }

    /**
     * Fetches the profile and fills the header views. It is called from setData and from every
     * matching broadcast, so each broadcast starts a new request.
     */
    private fun meData() {
        RetrofitClient2.init(activity!!).getMeMine().enqueue(object : Callback<MeBeans> {
            // A failed request still closes the loading dialog before showing the toast.
            override fun onFailure(call: Call<MeBeans>, t: Throwable) {
                dismissDialogs()
                activity?.let { Toast.makeText(it, "获取数据失败", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(call: Call<MeBeans>, response: Response<MeBeans>) {
                // The outer try catches failures outside the view updates, such as requireActivity
                // throwing when the fragment has detached. Those exceptions are printed instead of
                // crashing.
                try {
                    dismissDialogs()
                    response.body()?.apply {
                        if (this.error_code == 0) {
                            // The inner try lets a failure in one view update, for example
                            // requireView with no view, be printed without reaching the outer
                            // handler.
                            try {
                                headerImg = this.data.image
                                // An empty URL skips Glide, so the head keeps whatever image the
                                // layout supplies.
                                if (headerImg.isNotEmpty()) {
                                    Glide.with(activity!!)
                                        .asBitmap()
                                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                        .load(headerImg)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_head))
                                }

                                requireView().findViewById<TextView>(R.id.tv_name).text =
                                    this.data.teacher_name
                                // The subject is suffixed with 老师, so a subject_name of 数学 is
                                // shown as 数学老师.
                                requireView().findViewById<TextView>(R.id.tv_subject_name).text =
                                    "${this.data.subject_name}老师"
                                // The cache size is read again on every successful load, so it
                                // stays current after returning from other screens.
                                requireView().findViewById<TextView>(R.id.cache_tv).text =
                                    CacheUtils.getTotalCacheSize(activity)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            Toast.makeText(requireActivity(), this.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * It is an inner class so that onReceive can call the enclosing fragment's meData.
     */
    inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // A null intent throws at intent!!, and the catch below prints the exception. Any
                // action other than the two registered strings is ignored.
                if (intent!!.action == PersonalDataActivity::class.java.simpleName + "action") {
                    meData()
                } else if (intent.action == AddTeacherInfoActivity::class.java.simpleName + "ACTION") {
                    meData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
