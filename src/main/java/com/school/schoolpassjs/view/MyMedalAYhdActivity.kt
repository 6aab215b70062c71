/*
 * Medal screen whose only behaviour is two click handlers set in viewEvent: the back image closes
 * the screen, and the share view opens ShareActivity. viewSetData sets nothing.
 */
package com.school.schoolpassjs.view

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct

import kotlinx.android.synthetic.main.activity_my_medal_ayhd.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyMedalAYhdActivity :JxtJzAct(){
    override fun getLayoutId(): Int = R.layout.activity_my_medal_ayhd

    override fun viewSetData() {

    }

    override fun viewEvent() {
        medal_back_img.onClick {
            finish()
        }

        shar_my_meadl.onClick {
            startActivity<ShareActivity>()
        }
    }

}
