/*
 * Shows a server-built image page in a web view for the student, subject and time passed in the
 * launching intent; the title is set to a fixed label and the back icon closes the screen.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.util.WebViewUtils
import com.tencent.mm.opensdk.utils.Log

import kotlinx.android.synthetic.main.activity_banner.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class BannerActivity:JxtJzAct() {

    override fun getLayoutId(): Int = R.layout.activity_banner

    override fun viewSetData() {

        yk_title_tv.text = "预览"

        // All three extras must be present, since !! throws before the web view loads; their
        // values go into the query string as given.
        val student_id = intent.getStringExtra("student_id")!!
        val subject_id = intent.getStringExtra("subject_id")!!
        val time = intent.getStringExtra("time")!!
        Log.d("webVIew","student_id = $student_id subject_id = $subject_id time = $time")
        WebViewUtils.initSetting(web_view,Contans.SERVER_ADDRESS+"api1/Login/tupian?student_id=$student_id&subject_id=$subject_id&time=$time",this)

    }

    override fun viewEvent() {

        yk_back_img.onClick {
            finish()
        }
    }
}
