/*
 * Lets the user replace their phone number in two asynchronous steps: a verification code is
 * requested for the typed number, then the number and code are submitted together. viewSetData
 * fills the title bar and the back action, while viewEvent wires both buttons to Retrofit calls
 * whose callbacks report results with toasts. A CountDownButton limits repeated code requests, and
 * a successful submit opens ReplaceSuccessActivity and finishes this screen so it is not left in
 * the back stack.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.VerificationCodeBean
import com.school.schoolpassjs.model.http.RetrofitClient
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.CountDownButton
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReplacePhoneActivity : JxtJzAct() {
    override fun getLayoutId(): Int {
        return R.layout.activity_replace_phone }


    override fun viewSetData() {
        findViewById<TextView>(R.id.yk_title_tv).text="更换手机号"
        findViewById<ImageView>(R.id.yk_back_img).onClick {
            finish()
        }
    }




    override fun viewEvent() {
        findViewById<Button>(R.id.replace_phone_btn).onClick {
            // The number is checked before the code, so when both fields are empty only the
            // missing-number toast appears; emptiness is the only check made, so a field holding
            // only spaces still passes.
            val edMitEditText=findViewById<EditText>(R.id.phone_ev).text.toString()
            if(edMitEditText.isNotEmpty()) {
                val yzm_mit = findViewById<EditText>(R.id.yanzhgnma_et).text.toString()
                if (yzm_mit.isNotEmpty()) {
                    val retrofitClient2=RetrofitClient2.init(this@ReplacePhoneActivity)
                    // The submit client is built with this activity as its argument, unlike the
                    // parameterless RetrofitClient used for the code request.
                    retrofitClient2.getTeaPhoneEdit(findViewById<EditText>(R.id.phone_ev).text.toString(), findViewById<EditText>(R.id.yanzhgnma_et).text.toString()).enqueue(object : Callback<JszyJsDpBean> {
                        override fun onFailure(call: Call<JszyJsDpBean>, t: Throwable) {
                            Toast.makeText(this@ReplacePhoneActivity, "错误", Toast.LENGTH_SHORT).show()
                        }

                        // Only error_code 0 leads anywhere; a null body or any other code leaves
                        // the screen unchanged with no message, so the user can tap again.
                        override fun onResponse(call: Call<JszyJsDpBean>, response: Response<JszyJsDpBean>) {
                            response.body()?.apply {
                                if (error_code == 0) {
                                    startActivity(Intent(this@ReplacePhoneActivity, ReplaceSuccessActivity::class.java))
                                    finish()
                                }
                            }

                        } })
                } else {
                    Toast.makeText(this@ReplacePhoneActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(this@ReplacePhoneActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
            }

        }
        // A non-empty number is required before anything else happens, and the number is trimmed
        // before it is sent for the code.
        findViewById<CountDownButton>(R.id.get_yzm_tv).onClick{
            if(findViewById<EditText>(R.id.phone_ev).text.toString().isNotEmpty()){
                // The countdown is restarted only once the previous one has finished, and the code
                // request below is sent only then; taps mid-countdown are ignored.
                if(!findViewById<CountDownButton>(R.id.get_yzm_tv).isFinish){
                    return@onClick
                }
                // The countdown starts before the request is sent, so even if the request fails
                // the button stays locked until the countdown runs out.
                findViewById<CountDownButton>(R.id.get_yzm_tv).start()
                val retrofitClient=RetrofitClient.init()
                retrofitClient.getVerificationCodeFun(findViewById<EditText>(R.id.phone_ev).text.toString().trim()).enqueue(object : Callback<VerificationCodeBean> {
                    override fun onFailure(call: Call<VerificationCodeBean>, t: Throwable) {
                        Toast.makeText(this@ReplacePhoneActivity, "错误", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<VerificationCodeBean>, response: Response<VerificationCodeBean>) {
                        response.body()?.apply {
                            if (error_code == 0) {
                                // The server's msg is appended directly to the fixed prefix, and a
                                // non-zero error_code shows nothing.
                                Toast.makeText(this@ReplacePhoneActivity, "验证码发送" + msg, Toast.LENGTH_SHORT).show()
                            }
                        }

                    }
                })
            }else{
                Toast.makeText(this@ReplacePhoneActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(findViewById<CountDownButton>(R.id.get_yzm_tv).isFinish){
            findViewById<CountDownButton>(R.id.get_yzm_tv).cancel()
        }
    }
}
