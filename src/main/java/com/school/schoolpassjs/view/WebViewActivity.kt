/*
 * Fetches one fixed news item from the server and shows its HTML content in the tv_connect web
 * view. viewSetData wires the back control to close the screen, then enqueues the request. The
 * callback sets up and loads the web view only when a body arrives and its error_code is 0; any
 * other reply leaves the view empty. A request failure shows a short toast instead.
 */
package com.school.schoolpassjs.view

import android.webkit.WebSettings
import android.widget.RelativeLayout
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.InformationMessageDetailJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import kotlinx.android.synthetic.main.activity_information_message_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class WebViewActivity : JxtJzAct(){


    override fun viewSetData() {
        val back = findViewById<RelativeLayout>(R.id.yk_back_img)
        back.onClick {
            finish()
        }

        val map = HashMap<String,String>()
        // The id is hard-coded, so every visit loads the same item.
        map["id"] = "47"
        RetrofitClient2.init(getContext()).getNewsInfo(map).enqueue(object : Callback<InformationMessageDetailJson> {
            override fun onFailure(call: Call<InformationMessageDetailJson>, t: Throwable) {
                val toast = Toast.makeText(this@WebViewActivity, "请求失败", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onResponse(call: Call<InformationMessageDetailJson>, response: Response<InformationMessageDetailJson>) {
                // Retrofit gives a null body for non-2xx replies, which are then ignored silently.
                val json = response.body()
                if (json != null){
                    if (json.error_code == 0){
                        tv_connect.settings.javaScriptEnabled = true
                        tv_connect.settings.setSupportZoom(true)
                        tv_connect.settings.builtInZoomControls = true
                        // A wide viewport with overview mode and the single-column layout fits the
                        // page to the screen width.
                        tv_connect.settings.useWideViewPort = true
                        tv_connect.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                        tv_connect.settings.loadWithOverviewMode = true
                        // textZoom is a percentage, so 250 draws text at 2.5 times its normal
                        // size.
                        tv_connect.settings!!.textZoom = 250
                        // The HTML string is loaded directly as UTF-8 text/html, with no base URL
                        // or history URL.
                        tv_connect.loadDataWithBaseURL(null,json.data.content,"text/html","utf-8",null)
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_information_message_detail
    }

    override fun viewEvent() {
    }
}
