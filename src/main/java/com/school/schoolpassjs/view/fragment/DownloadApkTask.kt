/*
 * Downloads an APK while a popup progress bar follows the download callbacks, then starts
 * installation. run first reads the bar container's width into jinduNumber, and every progress
 * update scales against that width. DownloadUtil then fetches editionApk to the path held in the
 * shared reference. Each callback works through the fragment's activity, so the fragment must
 * still be attached. Finish and failure both close the popup, and finish also hands the file to
 * the installer, possibly after a permission screen.
 */
package com.school.schoolpassjs.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.school.schoolpassjs.model.http.DownloadUtil
import kotlin.jvm.internal.Ref

internal class DownloadApkTask(
    private val fragment: WorkFragment,
    private val jinduNumber: Ref.FloatRef,
    private val jindutiaoRl: Ref.ObjectRef<RelativeLayout>,
    private val editionApk: String,
    private val path: Ref.ObjectRef<String>,
    private val popupWindow: Ref.ObjectRef<PopupWindow>,
    private val yuanquanTv: Ref.ObjectRef<TextView>,
    private val numberTv: Ref.ObjectRef<TextView>,
    private val jindutianTv: Ref.ObjectRef<TextView>
) : Runnable {
    override fun run() {
        // Width is 0 until the container has been laid out, so run must execute after layout or
        // the bar never grows.
        jinduNumber.element = jindutiaoRl.element.width.toFloat()
        Log.d("JXT", "总长度 = " + jinduNumber.element)
        DownloadUtil.download(editionApk, path.element, object : DownloadUtil.DownloadListener {
            override fun onStart() {
                // UI work is posted through the activity so it runs on the main thread whatever
                // thread calls back; requireActivity throws if the fragment is detached.
                fragment.requireActivity().runOnUiThread {
                    Toast.makeText(fragment.requireActivity(), "开始下载APK", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Int) {
                fragment.requireActivity().runOnUiThread {
                    // width of one percent of the progress bar
                    val meiyifen =
                        Ref.FloatRef()
                    // With a 600 px container each percent is 6 px, so at progress 40 the filled
                    // bar becomes 240 px.
                    meiyifen.element = jinduNumber.element / 100
                    yuanquanTv.element.post {
                        numberTv.element.text = "$progress %"
                        jindutianTv.element.width = (meiyifen.element * progress).toInt()
                        val layoutParams: RelativeLayout.LayoutParams =
                            yuanquanTv.element.layoutParams as RelativeLayout.LayoutParams
                        // The circle marker moves only once the bar is at least as wide as the
                        // marker, which keeps the margin non-negative; a 30 px marker beside a 240
                        // px bar gets leftMargin 210, so its right edge meets the bar's end.
                        if (jindutianTv.element.width >= yuanquanTv.element.width) {
                            layoutParams.leftMargin =
                                (meiyifen.element * progress).toInt() - yuanquanTv.element.width
                            yuanquanTv.element.layoutParams = layoutParams
                        }
                        // At 100 percent the popup closes here, and onFinish closes it as well.
                        if (progress == 100) {
                            fragment.requireActivity().runOnUiThread { popupWindow.element!!.dismiss() }
                        }
                    }
                    Log.d("JXT", "一百份每份的长度 = " + meiyifen.element)
                    val sss: Int = (meiyifen.element * progress).toInt()
                    Log.d("JXT", "加载进度条长度 = $sss")
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            override fun onFinish(path: String?) {
                fragment.requireActivity().runOnUiThread { popupWindow.element.dismiss() }
                Log.d("JXT", path.toString())
                if (path != null) {
                    // Keeps the file path on the fragment after this callback returns.
                    fragment.newApk = path
                    // canRequestPackageInstalls exists only from API 26, so older devices take the
                    // direct install branch below.
                    if (Build.VERSION.SDK_INT >= 26) {
                        val haveInstallPermission: Boolean = fragment.activity!!
                            .getPackageManager().canRequestPackageInstalls()
                        if (haveInstallPermission) {
                            Log.d("JXT", "8.0手机已经拥有安装未知来源应用的权限，直接安装！")
                            fragment.installApk(fragment.activity!!, path)
                        } else {
                            // ask the user to allow installing apps from unknown sources
                            val packageURI = Uri.parse(
                                "package:" + fragment.activity!!.getPackageName()
                            )
                            // The outcome returns to the fragment's activity-result callback with
                            // request code 10086; no install happens on this branch.
                            fragment.startActivityForResult(
                                Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    packageURI
                                ), 10086
                            )
                        }
                    } else {
                        fragment.installApk(fragment.activity!!, path)
                    }
                }
            }

            // Failure only logs the message and closes the popup, and nothing here retries the
            // download.
            override fun onFail(errorInfo: String?) {
                Log.d("JXT", errorInfo.toString())
                fragment.requireActivity().runOnUiThread { popupWindow.element!!.dismiss() }
            }

        })
    }
}
