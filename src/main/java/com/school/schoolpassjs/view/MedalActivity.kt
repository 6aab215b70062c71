/*
 * Medal screen where each of three views only navigates: the back image finishes the activity, the
 * share button starts ShareActivity, and the medal row starts MyMedalAYhdActivity, with no extras
 * in any Intent.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 奖章页面
 */
class MedalActivity:JxtJzAct(){
    override fun getLayoutId(): Int {
        return R.layout.activity_medal
    }

    override fun viewSetData() {
        val back_img = findViewById<ImageView>(R.id.back_img)
        back_img.onClick {
            finish()
        }
    }

    override fun viewEvent() {
        val shar_my_meadl = findViewById<Button>(R.id.shar_my_meadl)
        // Anko's coroutine onClick runs its lambda with a CoroutineScope receiver, so the Intents
        // below need this@MedalActivity as their Context.
        shar_my_meadl.onClick {
            //分享页面
           startActivity(Intent(this@MedalActivity,ShareActivity::class.java))
        }
        val medal_ll = findViewById<LinearLayout>(R.id.medal_ll)
        medal_ll.onClick {
            //进入我的奖章爱阅活动的页面
            startActivity(Intent(this@MedalActivity,MyMedalAYhdActivity::class.java))
        }
    }
}
