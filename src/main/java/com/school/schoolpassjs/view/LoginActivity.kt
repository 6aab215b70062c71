/*
 * Runs a login by phone number and SMS code. viewSetData reads the "isBoo" flag from the
 * Contans.USER_XY preferences. When that flag is false, it shows ys_xy_ll, opens a dialog whose
 * confirm button sets isAgreement and saves the flag, and loads HTML from RetrofitClient2 into the
 * dialog's WebView. viewEvent wires the taps: the user_agreements image toggles isAgreement, and
 * get_yzm_tv requests a code while its countdown runs. login_btn validates input and checks
 * isAgreement only if ys_xy_ll is visible. It then stores the token and teacher id and routes by
 * data.status.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.InformationMessageDetailJson
import com.school.schoolpassjs.model.bean.LoginBean
import com.school.schoolpassjs.model.bean.VerificationCodeBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.CountDownButton
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.SpUtil

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : JxtJzAct() {
    /**
     * Starts false on every launch, even when the saved flag is already true. The login check
     * reads it only while ys_xy_ll is visible, which is the case only when that flag was false.
     */
    var isAgreement = false
    private var upSp: SharedPreferences ?= null
    private var isBoo  =false
    /**
     * Found in the dialog during viewSetData and filled later by the onResponse callback, so it is
     * null until the dialog branch runs.
     */
    var tv_connect: WebView?=null

    override fun getLayoutId(): Int { return R.layout.activity_login }
    override fun viewSetData() {
        upSp = SpUtil.upSp(this@LoginActivity, Contans.USER_XY)
        // A missing key reads as false, so a first launch takes the dialog branch.
        isBoo = upSp!!.getBoolean("isBoo",false)
        if(!isBoo){
            ys_xy_ll.visibility = View.VISIBLE
            val dialogUtils = DialogUtils(this@LoginActivity).init(true)
            val dialog = dialogUtils.addView(R.layout.dialog_ys_zc_layout)
            val no_tongyi_tv = dialog.findViewById<TextView>(R.id.no_tongyi_tv)
            // Declining only closes the dialog. isAgreement stays false and nothing is saved, so
            // login stays blocked until the user_agreements image is tapped.
            no_tongyi_tv.onClick {  dialog.dismiss()}
             tv_connect = dialog.findViewById<WebView>(R.id.tv_connect66)

            dialog.findViewById<TextView>(R.id.tongyi_tv).onClick {
                isAgreement = true
                // commit() writes synchronously, so the next launch reads true and hides ys_xy_ll.
                SpUtil.saveSp(this@LoginActivity, Contans.USER_XY).putBoolean("isBoo",true).commit()
                // Uses the same checked image as the toggle in viewEvent, so the image and
                // isAgreement stay in step.
                findViewById<ImageView>(R.id.user_agreements).setImageResource(R.mipmap.juxing_z_d_img)
                dialog.dismiss()
            }
            // The dialog is shown before its content arrives. The WebView stays empty until
            // onResponse loads it, and a failure only shows a toast.
            dialogUtils.show(12f)

            val hashMap = HashMap<String, String>()
            // A fixed id is sent, so the same content is requested on every launch.
            hashMap["id"] = "47"
            RetrofitClient2.init(context).getNewsInfo(hashMap).enqueue(object :Callback<InformationMessageDetailJson>{
                override fun onFailure(call: Call<InformationMessageDetailJson>, t: Throwable) {
                    Toast.makeText(this@LoginActivity, "请求失败", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<InformationMessageDetailJson>, response: Response<InformationMessageDetailJson>) {
                    val body = response.body()
                    if(body != null){
                        // A null body or any nonzero error_code leaves the WebView blank without a
                        // message.
                        if(body.error_code == 0){
                            tv_connect!!.settings.javaScriptEnabled = true
                            tv_connect!!.settings.setSupportZoom(true)//是否可以缩放，默认true
                            tv_connect!!.settings.builtInZoomControls = true
                            tv_connect!!.settings.setUseWideViewPort(true) //设置此属性，可任意比例缩放
                            tv_connect!!.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                            tv_connect!!.settings.setLoadWithOverviewMode(true)
                            // textZoom is a percentage, so 250 renders text at two and a half
                            // times its default size.
                            tv_connect!!.settings.textZoom = 250
                            // The content string is rendered as HTML with UTF-8 and no base or
                            // history URL.
                            tv_connect!!.loadDataWithBaseURL(null, body.data.content, "text/html", "utf-8", null);
                        }
                    }
                }
            })

        }else{
            ys_xy_ll.visibility = View.GONE
        }
    }

    override fun viewEvent() {

        findViewById<ImageView>(R.id.user_agreements).onClick {
            // The if expression yields the new state. Tapping when agreed sets the unchecked image
            // and false. Tapping when not agreed sets the checked image, saves the flag and yields
            // true. Unchecking leaves the saved flag as it is.
            isAgreement = if(isAgreement ){
                findViewById<ImageView>(R.id.user_agreements).setImageResource(R.mipmap.juxing_z_img)
                false
            }else{
                findViewById<ImageView>(R.id.user_agreements).setImageResource(R.mipmap.juxing_z_d_img)
                SpUtil.saveSp(this@LoginActivity, Contans.USER_XY).putBoolean("isBoo",true).commit()
                true
            }
        }

        findViewById<TextView>(R.id.start_web_tvs).onClick {
            startActivity(Intent(this@LoginActivity, WebViewActivity::class.java))
        }
        // A tap on the login_group background hides the keyboard for both fields; any exception is
        // printed and swallowed.
        findViewById<LinearLayout>(R.id.login_group).onClick {
            try {
                hideSoftKeyboard(this@LoginActivity, findViewById(R.id.phone_ev))
                hideSoftKeyboard(this@LoginActivity, findViewById(R.id.tzm_et))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<CountDownButton>(R.id.get_yzm_tv).onClick {
            // Only the trimmed length is checked, so a 10-digit entry is rejected here before any
            // countdown starts.
            if (findViewById<EditText>(R.id.phone_ev).text.toString().trim().length != 11) {
                Toast.makeText(this@LoginActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // The countdown starts only when it is not already running, and the code request below
            // is sent only then; taps mid-countdown are ignored.
            if (!findViewById<CountDownButton>(R.id.get_yzm_tv).isFinish()) {
                return@onClick
            }
            //验证码尚未获取
            findViewById<CountDownButton>(R.id.get_yzm_tv).start()

            RetrofitClient.init().getVerificationCodeFun( findViewById<EditText>(R.id.phone_ev).text.toString().trim())
                .enqueue(object :Callback<VerificationCodeBean>{
                    override fun onFailure(call: Call<VerificationCodeBean>, t: Throwable) {
                        Toast.makeText(this@LoginActivity, "错误", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<VerificationCodeBean>, response: Response<VerificationCodeBean>) {
                        val body = response.body()
                        if (body != null) {
                            if(body.error_code == 0){
                               // On success the server's msg is appended to the toast. A nonzero
                               // error_code shows nothing.
                               Toast.makeText(this@LoginActivity, "验证码发送"+body.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
        }

        findViewById<Button>(R.id.login_btn).onClick {
            // The checks run in order: phone length, then a code of at least 4 characters, then
            // agreement. The first failure shows a toast and returns.
            if (findViewById<EditText>(R.id.phone_ev).text.toString().trim().length != 11) {
                Toast.makeText(this@LoginActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            } else if (findViewById<EditText>(R.id.tzm_et).text.toString().trim().length < 4) {
                Toast.makeText(this@LoginActivity, "请填写正确验证码", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // When ys_xy_ll is hidden because the flag was already saved, the agreement check is
            // skipped entirely.
            if(ys_xy_ll.visibility == View.VISIBLE){
                if(!isAgreement){
                    Toast.makeText(this@LoginActivity, "请选中用户协议", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
            }

            // The progress dialog opens before the request. Both callbacks call dismissDialogs
            // first, so it closes on any outcome.
            showDialogs()
            RetrofitClient.init().getLoginFun( findViewById<EditText>(R.id.phone_ev).text.toString() ,findViewById<EditText>(R.id.tzm_et).text.toString() )
                .enqueue(object : Callback<LoginBean> {
                    override fun onFailure(call: Call<LoginBean>, t: Throwable) {
                        dismissDialogs()
                        Toast.makeText(this@LoginActivity, "错误", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<LoginBean>, response: Response<LoginBean>) {
                        dismissDialogs()
                        val body = response.body()
                        if (body != null) {
                            if (body.error_code == 0) {
                                // The session is saved under SCHOOL_PASS_LOGIN with isToken true
                                // before routing, so both destinations find it.
                                SpUtil.saveSp(this@LoginActivity, Contans.SCHOOL_PASS_LOGIN)
                                    .putString("token_id", body.data.token_id)
                                    .putString("teacher_id", body.data.teacher.teacher_id.toString())
                                    .putBoolean("isToken", true)
                                    .commit()

                                // Status 1 opens AddTeacherInfoActivity with the teacher_id extra
                                // and leaves this activity in place. Any other status opens
                                // MainActivity and finishes this one.
                                if (body.data.status == 1) {
                                    //1.没完善资料
                                    startActivity(
                                        Intent(this@LoginActivity, AddTeacherInfoActivity::class.java)
                                            .putExtra("teacher_id", body.data.teacher.teacher_id.toString())
                                    )
                                } else {
                                    startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                                    finish()
                                }
                            }else{
                                // A nonzero error_code shows the server's msg. A null body shows
                                // nothing.
                                Toast.makeText(this@LoginActivity, body.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
        }

        findViewById<TextView>(R.id.reg_tv).onClick {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            // This activity is finished, so pressing back from RegisterActivity does not return
            // here.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (findViewById<CountDownButton>(R.id.get_yzm_tv).isFinish()) {
            findViewById<CountDownButton>(R.id.get_yzm_tv).cancel()
        }
    }
}
