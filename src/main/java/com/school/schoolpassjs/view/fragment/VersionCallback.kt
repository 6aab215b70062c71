package com.school.schoolpassjs.view.fragment

import android.view.View
import android.widget.TextView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.MyAzjsdBean
import com.school.schoolpassjs.util.DialogUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Compares the installed version with the server's edition number and, when the server's is
 * higher, shows a dialog offering to download and install it.
 */
internal class VersionCallback(private val owner: WorkFragment) : Callback<MyAzjsdBean> {
    override fun onFailure(call: Call<MyAzjsdBean>, t: Throwable) {

    }

    override fun onResponse(call: Call<MyAzjsdBean>, response: Response<MyAzjsdBean>) {
        val body = response.body()
        if (body != null) {
            try {
                // If the package lookup throws, versionName keeps whatever value the owner already
                // held.
                owner.versionName = owner.activity!!.packageManager
                        .getPackageInfo(owner.activity!!.packageName, 0)
                        .versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }

            owner.newNumber = body.data.edition_number
            // Compared part by part, as the home tab's check does.
            if (HomeFragment.newer(owner.newNumber, owner.versionName)) {
                val init = DialogUtils(owner.activity!!).init(false)
                val addView = init.addView(R.layout.version_finish_layout)
                val later_tv: TextView = addView.findViewById(R.id.later_tv)
                val update_tv6: TextView = addView.findViewById(R.id.update_tv)
                val content_info_tv: View = addView.findViewById(R.id.content_info_tv)
                (content_info_tv as TextView).text = body.data.edition_describe
                val this_version_number_tv: View = addView.findViewById(R.id.this_version_number_tv)
                (this_version_number_tv as TextView).text = owner.versionName
                val news_version_number_tv: View = addView.findViewById(R.id.news_version_number_tv)
                (news_version_number_tv as TextView).text = body.data.edition_number
                later_tv.onClick { dismissDialog(this, it, Ref.ObjectRef<DialogUtils>().apply { element = init }) }
                // Closes the dialog, then downloads the new APK in the app (with its progress popup) and
                // installs it.
                update_tv6.onClick {
                    dismissDialogAndDownload(this, it, Ref.ObjectRef<DialogUtils>().apply { element = init },
                            Ref.ObjectRef<MyAzjsdBean>().apply { element = body }, owner)
                }
                // Shown only when the server version is higher; an equal or lower version shows
                // nothing.
                init.show(12f)

            }

        }
    }
}
