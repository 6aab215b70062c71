/*
 * Splash screen that waits 1.5 seconds and then chooses the next screen. If the stored login
 * preferences hold a token, it checks the session by requesting the user's profile: it opens
 * MainActivity when the session is accepted and LoginActivity otherwise. Each branch finishes this
 * activity right after starting the next one, so Back does not return to the splash. The Umeng
 * MobclickAgent is told about each resume and pause.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.bean.MeBeans
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.SpUtil
import com.umeng.analytics.MobclickAgent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WelcomeActivity: JxtJzAct() {


    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }



    override fun viewSetData() {
        val handler: Handler = Handler()
        // The delay is 1500 ms. runOnUiThread keeps the preference read and the navigation on the
        // UI thread.
        handler.postDelayed({
            runOnUiThread {
                val sp = SpUtil.upSp(this, Contans.SCHOOL_PASS_LOGIN)
                val isToken = sp.getBoolean("isToken", false)
                val token_id = sp.getString("token_id", "")
                // Both the isToken flag and a non-empty token_id are needed. Missing keys default
                // to false and "", so a fresh install goes to login.
                if (token_id != "" && isToken){
                    meData()
                }else{
                    startActivity(Intent(this,LoginActivity::class.java))
                    finish()
                }
            }
        }, 1500)
    }

    /**
     * A network failure, a null body, or error_code 10001 or 10002 each lead to a toast and
     * LoginActivity. Any other reply opens MainActivity.
     */
    fun meData(){
        RetrofitClient2.init(this).getMeMine().enqueue(object : Callback<MeBeans> {
            override fun onFailure(call: Call<MeBeans>, t: Throwable) {
                val toast = Toast.makeText(this@WelcomeActivity, "登录失效，重新登录", Toast.LENGTH_SHORT)
                toast.show()
                startActivity(Intent(this@WelcomeActivity,LoginActivity::class.java))
                finish()
            }

            override fun onResponse(call: Call<MeBeans>, response: Response<MeBeans>) {
                val json = response.body()
                if (json != null){
                    // Only these two codes are treated as a lost login. Any other code, even a
                    // nonzero one, still opens MainActivity.
                    if (json.error_code == 10001 || json.error_code == 10002){
                        val toast = Toast.makeText(this@WelcomeActivity, "登录失效，重新登录", Toast.LENGTH_SHORT)
                        toast.show()
                        startActivity(Intent(this@WelcomeActivity,LoginActivity::class.java))
                        finish()
                    }else{
                        startActivity(Intent(this@WelcomeActivity,MainActivity::class.java))
                        finish()
                    }
                }else{
                    val toast = Toast.makeText(this@WelcomeActivity, "登录失效，重新登录", Toast.LENGTH_SHORT)
                    toast.show()
                    startActivity(Intent(this@WelcomeActivity,LoginActivity::class.java))
                    finish()
                }
            }
        })
    }

    override fun viewEvent() {
    }
    /**
     * The Umeng onResume and onPause calls are paired with the lifecycle methods of the same
     * names.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
