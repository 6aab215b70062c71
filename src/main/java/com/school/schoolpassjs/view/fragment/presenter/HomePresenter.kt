/*
 * Drives the home screen. It fetches homework times, the class and subject home page, and update
 * info through RetrofitClient2, then downloads and installs an APK. Network results go only to the
 * attached view, and the home page body is also saved through HomeModel before it is shown. An
 * update starts with getVersionFinish, whose result the view shows. It continues with downLoadApk,
 * which reports progress and, on completion, checks the install-unknown-apps permission on Android
 * 8.0+ before calling installApk. context must be set before any network method runs, because each
 * one dereferences it with !!.
 */
package com.school.schoolpassjs.view.fragment.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.school.schoolpassjs.basemvp.BasePresenter
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.HomeWorkTimeJson
import com.school.schoolpassjs.model.bean.MyAzjsdBean
import com.school.schoolpassjs.model.http.DownloadUtil
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.contract.HomeContract
import com.school.schoolpassjs.view.fragment.model.HomeModel

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomePresenter(var context: Activity?) : BasePresenter<HomeContract.View>(), HomeContract.Presenter{
    var model : HomeModel?=HomeModel()

    override fun load() {

    }

    override fun getHomeWorkTime(
        addtime: String,
        grade_id: Int,
        class_id: Int,
        subject_id: Int
    ) {
        // Values are stored as Any, so the ints go into the map as numbers, not strings. A null
        // reply body is dropped without telling the view.
        val map=HashMap<String,Any>()
        map["addtime"]=addtime
        map["grade_id"]=grade_id
        map["class_id"]=class_id
        map["subject_id"]=subject_id
        RetrofitClient2.init(context!!).getHomeWorkTime(map).enqueue(object : Callback<HomeWorkTimeJson> {
            override fun onFailure(call: Call<HomeWorkTimeJson>, t: Throwable) {
                view?.showHomeToast("请求失败")
            }

            override fun onResponse(
                call: Call<HomeWorkTimeJson>,
                response: Response<HomeWorkTimeJson>
            ) {
                response.body()?.let {body->
                    view?.getHomeWorkTime(body)
                }
            }
        })
    }

    fun getHomePage(){
        RetrofitClient2.init(context!!).getHomePage().enqueue(object :Callback<HomePageJson>{
            override fun onFailure(call: Call<HomePageJson>, t: Throwable) {

            }

            override fun onResponse(call: Call<HomePageJson>, response: Response<HomePageJson>) {
                // The body is saved through HomeModel before the view shows it. A null body does
                // neither.
                response.body()?.let {body->
                    model?.saveClassSubject(context!!,body)
                    view?.showClassAndSubject(body)
                }
            }
        })
    }

    fun getVersionFinish() {
        RetrofitClient2.init(context!!).getMyAzjsd().enqueue(object :Callback<MyAzjsdBean>{
            override fun onFailure(call: Call<MyAzjsdBean>, t: Throwable) {

            }

            override fun onResponse(call: Call<MyAzjsdBean>, response: Response<MyAzjsdBean>) {
                response.body()?.let {
                    view?.uploadDialog(it)
                }
            }
        })
    }
    /**
     * url and path go straight to DownloadUtil, and the listener maps its start, progress, finish
     * and failure events onto view calls. activity provides the package manager for the permission
     * check and is the context used to launch the installer.
     */
    fun downLoadApk(activity: Activity, url: String?, path: String?){
        DownloadUtil.download(url,path,object :DownloadUtil.DownloadListener{
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onFinish(path: String?) {
                view?.dismissDownLoadDialog()
                Log.d("JXT",path.toString())
                path?.let {
                    // On 8.0+ without the permission, the view's startActivityFor is called
                    // instead of installing; older versions install directly. A null path skips
                    // installing, but the dialog has already been dismissed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val haveInstallPermission = activity.packageManager.canRequestPackageInstalls()
                        if (haveInstallPermission) {
                            Log.d("JXT","8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                            installApk(activity,path)
                        } else {
                            //没有权限
                            view?.startActivityFor()
                        }
                    } else {
                        installApk(activity,path)
                    }
                }
            }

            override fun onFail(errorInfo: String?) {
                Log.d("JXT",errorInfo.toString())
                view?.dismissDownLoadDialog()
            }

            override fun onProgress(progress: Int) {
                view?.downProgress(progress)
            }

            override fun onStart() {
                view?.showHomeToast("开始下载APK")
            }

        })
    }

    /**
     * Builds an ACTION_VIEW intent with the APK MIME type so the system package installer can open
     * the file.
     */
    fun installApk(context: Context, downloadApk: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(downloadApk)
        Log.d("JXT","安装路径=="+downloadApk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkUri = FileProvider.getUriForFile(context, "com.school.schoolpassjs.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)// 给目标应用一个临时授权
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            //兼容8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val hasInstallPermission = context.packageManager.canRequestPackageInstalls()
                // The permission is checked again here because installApk can also be called
                // directly. Without it, the settings screen opens and the method returns without
                // installing.
                if (!hasInstallPermission) {
                    startInstallPermissionSettingActivity(context)
                    return
                }
            }
        } else {
            // Below 7.0 a plain file URI is accepted, and NEW_TASK lets a non-Activity context
            // start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        // The installer is started only when some activity resolves the intent, which avoids
        // ActivityNotFoundException when nothing can handle it.
        if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
            context.startActivity(intent)
        }
    }
    /**
     * 引导用户去打开允许安装未知来源的窗口
     */
    private fun startInstallPermissionSettingActivity(context: Context) {
        // Opens the system screen where the user can allow this app to install unknown apps.
        // NEW_TASK is added because the caller passes a plain Context, which may not be an
        // Activity.
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
