/*
 * Displays the about screen. It sets the title and back button, shows a loading dialog, and
 * requests the about data through RetrofitClient2. On success it fills in the store address, email
 * and phone, plus the app's own version name. Otherwise it toasts the server message. Tapping the
 * privacy row opens WebViewActivity.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.AboutBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import kotlinx.android.synthetic.main.activity_about_tong.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutTongActivity : JxtJzAct() {
    override fun getLayoutId(): Int = R.layout.activity_about_tong

    override fun viewSetData() {
        yk_title_tv.text="关于我们"
        yk_back_img.onClick {
            finish()
        }

        // Both callbacks dismiss this dialog, so it closes whether the request fails or returns.
        showDialogs()
        RetrofitClient2.init(this).getAbout().enqueue(object : Callback<AboutBean> {
            override fun onFailure(call: Call<AboutBean>, t: Throwable) {
                dismissDialogs()
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<AboutBean>, response: Response<AboutBean>) {
                dismissDialogs()
                val ab = response.body()
                // The loading layout is hidden on any response, even a null body or a nonzero
                // error_code, but it stays visible when the request fails.
                loading_layout.visibility = View.GONE
                if (ab != null) {
                    // Only error_code 0 counts as success; any other value shows ab.msg as a short
                    // toast.
                    if (ab.error_code == 0) {
                        // With error_code 0 but null data, the fields keep whatever text the
                        // layout gives them.
                        if (ab.data != null) {
                            store_address_tv.text = ab.data!!.store_address
                            store_email_tv.text = ab.data!!.store_email
                            store_phone_tv.text = ab.data!!.store_phone

                            // Version lookup errors only print a stack trace and leave
                            // store_version_tv unchanged.
                            try {
                                //获取软件版本号
                                val versionName =
                                    packageManager.getPackageInfo(packageName, 0).versionName
                                store_version_tv.text = "$versionName 版本"
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                    } else {
                        Toast.makeText(this@AboutTongActivity, ab.msg, Toast.LENGTH_SHORT).show()
                    }
                }

            }

        })

    }

    override fun viewEvent() {
        yonghu_yinsi_rl.onClick {
            startActivity(Intent(this@AboutTongActivity,WebViewActivity::class.java))
        }
    }
}
