/*
 * Shows the phone number passed in the launching intent with its middle digits masked, lets the
 * user request a verification code for it, and sends the entered code for confirmation.
 * viewSetData stores the unmasked number in phone, and both request handlers set up in viewEvent
 * send that stored value. The get-code control is also a countdown, and its finished state decides
 * whether a new request may start. A confirmation with error_code 0 opens ReplacePhoneActivity and
 * closes this screen; other results only show a toast or do nothing.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.VerificationCodeBean
import com.school.schoolpassjs.model.http.RetrofitClient
import com.school.schoolpassjs.model.http.RetrofitClient2
import kotlinx.android.synthetic.main.activity_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhoneActivity: JxtJzAct() {

    /**
     * Holds the full, unmasked number; the masked form exists only on the label, so every request
     * sends this value.
     */
    var phone = "";

    override fun getLayoutId() = R.layout.activity_phone

    @SuppressLint("SetTextI18n")
    override fun viewSetData() {
        yk_title_tv.text = "手机号码"
        // The masking below needs the extra to hold at least 7 characters; a shorter value is
        // shown as it is. For "13812345678" the label shows "138****5678", keeping the first
        // three and everything from index 7.
        phone = intent.getStringExtra("phone")
        // Mask the middle digits of the phone number
        if (phone.length >= 7) {
            val firstStr = phone.substring(0,3)
            val endStr = phone.substring(7,phone.length)
            phone_tv.text = firstStr+"****"+endStr
        } else {
            phone_tv.text = phone
        }
        yk_back_img.onClick {
            finish()
        }
    }

    override fun viewEvent() {
        get_yzm_tv.onClick {
            // The countdown restarts only when the previous one has finished, and the code request
            // below is sent only then; taps during a running countdown are ignored.
            if(!get_yzm_tv.isFinish()){
                return@onClick
            }
            get_yzm_tv.start()
            // The code request uses RetrofitClient, while the confirmation below uses
            // RetrofitClient2 initialised with this activity; both send the same unmasked phone.
            RetrofitClient.init().getVerificationCodeFun(
                phone
            )
                .enqueue(object : Callback<VerificationCodeBean> {
                    override fun onFailure(call: Call<VerificationCodeBean>, t: Throwable) {
                        toast("错误")
                    }

                    override fun onResponse(
                        call: Call<VerificationCodeBean>,
                        response: Response<VerificationCodeBean>
                    ) {
                        val data = response.body()
                        // A null body makes this comparison false, so a missing body or a non-zero
                        // error_code skips the toast silently, and the countdown started above
                        // keeps running either way.
                        if (data?.error_code == 0) {
                            toast("验证码发送" + response.body()!!.msg)
                        }
                    }
                })
        }

        replace_phone_btn.onClick {
            // An empty field shows a toast and sends nothing; any non-empty text, even whitespace,
            // is sent exactly as typed.
            if(yanzhengma_et.text.toString().length>0){
                RetrofitClient2.init(this@PhoneActivity)
                    .getTeaPhoneYz(phone,yanzhengma_et.text.toString())
                    .enqueue(object : Callback<JszyJsDpBean> {
                        override fun onFailure(call: Call<JszyJsDpBean>, t: Throwable) {
                            toast("错误")
                        }

                        override fun onResponse(
                            call: Call<JszyJsDpBean>,
                            response: Response<JszyJsDpBean>
                        ) {
                            val data = response.body()
                            // Only error_code 0 proceeds; calling finish() after startActivity
                            // removes this screen, so going back from ReplacePhoneActivity does
                            // not return here.
                            if (data?.error_code == 0) {
                                startActivity<ReplacePhoneActivity>()
                                finish()
                            }
                        }
                    })
            }else{
                toast("请输入验证码")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(get_yzm_tv.isFinish()){
            get_yzm_tv.cancel()
        }
    }
}
