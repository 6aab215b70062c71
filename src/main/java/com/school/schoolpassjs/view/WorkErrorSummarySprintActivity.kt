/*
 * Sends the "checkbox" string from the launching intent to getJszyScpdf, with a dialog shown while
 * the request runs. On error_code 0 it starts ErrorCorrectionActivity, passing the returned data
 * as the "data" extra, and then closes itself. On any other outcome it stays open.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.JszyScpdfBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkErrorSummarySprintActivity : JxtJzAct() {

    var width : Int = 0
    override fun viewSetData() {

        val title = findViewById<TextView>(R.id.yk_title_tv)
        title.setText("打印错题练习")

        val back = findViewById<ImageView>(R.id.yk_back_img)
        back.onClick {
            finish()
        }
        send()


    }


    /**
     * Called once from viewSetData after the title and back control are set up.
     */
    fun send(){
        // The extra is passed through unchanged as the request argument.
        val checkbox = intent.getStringExtra("checkbox")
        showDialogs()
        val apis = RetrofitClient2.init(this)
        apis.getJszyScpdf(checkbox).enqueue(object : Callback<JszyScpdfBean>{
            override fun onFailure(call: Call<JszyScpdfBean>, t: Throwable) {
                // dismissDialogs runs first in both callbacks, so the dialog opened by showDialogs
                // is closed whatever the result.
                dismissDialogs()
                val toast = Toast.makeText(this@WorkErrorSummarySprintActivity, "错误", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onResponse(call: Call<JszyScpdfBean>, response: Response<JszyScpdfBean>) {
                dismissDialogs()
                val bean = response.body()
                // A null body does nothing else: the dialog closes and the screen stays as it is.
                if (bean != null){
                    if (bean.error_code == 0){
                        startActivity(Intent(this@WorkErrorSummarySprintActivity,ErrorCorrectionActivity::class.java).putExtra("data",bean.data))
                        finish()
                    }else{
                        // A nonzero code shows the server's msg and keeps this screen open, so the
                        // user can go back.
                        val toast = Toast.makeText(this@WorkErrorSummarySprintActivity, bean.msg, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        })
    }


    override fun getLayoutId(): Int {

        return R.layout.activity_work_error_summary_sprint

    }

    override fun viewEvent() {

    }

}
