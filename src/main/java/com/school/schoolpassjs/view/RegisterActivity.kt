/*
 * Runs a registration screen where the user enters a phone number, a verification code and a
 * klh_et value, ticks an agreement toggle, and submits. Requesting a code starts get_yzm_tv's
 * countdown and then queues an asynchronous Retrofit call. Submitting runs client-side checks,
 * then a register call whose callback either saves teacher_id and token_id and opens
 * AddTeacherInfoActivity, or opens MainActivity. The only state shared between handlers is
 * isAgreement, which the agreement image flips and the submit handler reads.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.RegisterBean
import com.school.schoolpassjs.model.bean.VerificationCodeBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient
import com.school.schoolpassjs.util.SpUtil
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity: JxtJzAct(){

    /**
     * Starts false, so submitting is refused until the agreement image has been tapped an odd
     * number of times.
     */
    var isAgreement = false

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun viewSetData() {

    }

    override fun viewEvent() {

        // Tapping the background group hides the keyboard for each of the three inputs. Any
        // exception from that is printed and swallowed, so the tap cannot crash the screen.
        register_group.onClick {
            try {
                hideSoftKeyboard(this@RegisterActivity, phone_ev)
                hideSoftKeyboard(this@RegisterActivity, yzm_et)
                hideSoftKeyboard(this@RegisterActivity, klh_et)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        get_yzm_tv.onClick {
            // Only the trimmed length is checked, so any 11 characters pass; the request is sent
            // only when no countdown is running.
            if (phone_ev.text.toString().trim().length == 11){

                // A tap while the countdown is running is ignored, so it neither restarts it nor
                // sends another request.
                if (!get_yzm_tv.isFinish()){
                    return@onClick
                }
                // The countdown starts before the request is queued, so it keeps running even if
                // the request later fails.
                get_yzm_tv.start()

                RetrofitClient.init().getVerificationCodeFun(phone_ev.text.toString().trim())
                        .enqueue(object : Callback<VerificationCodeBean>{
                            override fun onFailure(call: Call<VerificationCodeBean>, t: Throwable) {
                                toast("错误")
                            }
                            override fun onResponse(call: Call<VerificationCodeBean>, response: Response<VerificationCodeBean>) {
                                // A non-null body shows its msg after a fixed prefix. A null body,
                                // as on a non-success HTTP response, shows the generic error text.
                                toast(response.body()?.let { "验证码发送"+it.msg } ?: "错误")
                            }
                        })

            } else {
                toast("请填写正确手机号")

            }
        }

        user_agreement.onClick {
            // Each tap flips the flag and swaps the image, keeping the icon in step with
            // isAgreement.
            if (isAgreement){
                isAgreement = false
                user_agreement.setImageResource(R.mipmap.juxing_z_img)
            }else{
                isAgreement = true
                user_agreement.setImageResource(R.mipmap.juxing_z_d_img)
            }
        }

        start_web_tv.onClick {
            startActivity<WebViewActivity>()
        }

        login_tv.onClick {
            startActivity<LoginActivity>()
            // Finishing here means Back from the login screen does not return to registration.
            finish()
        }

        register_btn.onClick {
            // Checks run in order and stop at the first failure. The phone must trim to 11
            // characters and the code to at least 4. klh_et is checked untrimmed, so a single
            // space passes. Agreement is checked last.
            if (phone_ev.text.toString().trim().length != 11){
                toast("请填写正确手机号")
            } else if (yzm_et.text.toString().trim().length < 4){
                toast("请填写正确验证码")
            } else if (klh_et.text.toString().length <= 0){
                toast("请填写正确口令号")
            } else {
                if (!isAgreement){
                    toast("请选中用户协议")
                    return@onClick
                }
                // Both callbacks dismiss this dialog before doing anything else, so every outcome
                // closes it.
                showDialogs()

                // The length checks use trimmed text, but the raw untrimmed texts are what get
                // sent.
                RetrofitClient.init().getRegisterFun(phone_ev.text.toString(), klh_et.text.toString(), yzm_et.text.toString())
                        .enqueue(object : Callback<RegisterBean>{
                            override fun onFailure(call: Call<RegisterBean>, t: Throwable) {
                                dismissDialogs()
                                toast("错误")
                            }

                            override fun onResponse(call: Call<RegisterBean>, response: Response<RegisterBean>) {
                                dismissDialogs()
                                if (response.body() == null){
                                    toast("错误")
                                    return
                                }
                                if (response.body()!!.error_code == 0){
                                    var bean = response.body()!!.data
                                    // Status 1 saves the credentials with commit(), which writes
                                    // synchronously, before opening AddTeacherInfoActivity with
                                    // teacher_id. This screen stays open in that branch. Any other
                                    // status opens MainActivity and finishes this screen.
                                    if (bean.status == 1){
                                        SpUtil.saveSp(this@RegisterActivity,  Contans.SCHOOL_PASS_LOGIN)
                                                .putString("teacher_id", bean.teacher_id)
                                                .putString("token_id", bean.token_id)
                                                .commit()

                                        startActivity(Intent(this@RegisterActivity, AddTeacherInfoActivity::class.java)
                                                .putExtra("teacher_id", bean.teacher_id))

                                    } else {
                                        startActivity<MainActivity>()
                                        finish()
                                    }
                                } else {
                                    // A non-zero error_code shows the server's msg as the toast.
                                    toast(response.body()!!.msg)
                                }
                            }
                        })

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (get_yzm_tv.isFinish()){
            get_yzm_tv.cancel()
        }
    }


}
