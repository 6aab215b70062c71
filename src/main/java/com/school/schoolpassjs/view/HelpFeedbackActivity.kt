/*
 * Shows a help-and-feedback screen where two tappable rows switch one shared content container
 * between a help fragment and a feedback fragment. viewSetData sets the title, makes the back
 * image finish the activity and puts the help fragment into the container. viewEvent sends both
 * rows to onClick, which first resets both underline bars and then marks the chosen one green and
 * swaps the fragment in.
 */
package com.school.schoolpassjs.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.view.fragment.FeedbackFragment
import com.school.schoolpassjs.view.fragment.HelpFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

class HelpFeedbackActivity : JxtJzAct(), View.OnClickListener {
    /**
     * Both fragments are created once with the activity and reused on every switch, so going back
     * to a tab replaces in the same instance.
     */
    private val  helpFragment:HelpFragment=HelpFragment()
  private val  feedbackActivity:FeedbackFragment= FeedbackFragment()
    override fun getLayoutId(): Int =R.layout.activity_help_feedback


    override fun viewSetData() {
        findViewById<TextView>(R.id.yk_title_tv).text="帮助与反馈"
        findViewById<ImageView>(R.id.yk_back_img).onClick {
            finish()
        }
        //界面添加是fragment

        if (supportFragmentManager.findFragmentById(R.id.help_feedback_content) == null) addFragment(helpFragment,R.id.help_feedback_content)

    }


    override  fun viewEvent() {
        findViewById<RelativeLayout>(R.id.help_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.feedback_rl).setOnClickListener (this)
    }

    override fun onClick(v: View?) {
        // Clearing both bars first leaves exactly one green after a matching branch. An id that
        // matches neither row leaves both bars white and the fragment unchanged.
        defaultViewValue()
        when(v!!.id){
            R.id.help_rl->{
                findViewById<TextView>(R.id.help_line_tv).setBackgroundColor(ContextCompat.getColor(this,R.color.green_color))
                replaceFragment(helpFragment,R.id.help_feedback_content)



            }
            R.id.feedback_rl->{
                findViewById<TextView>(R.id.feedback_line_tv).setBackgroundColor(ContextCompat.getColor(this,R.color.green_color))
                replaceFragment(feedbackActivity,R.id.help_feedback_content)
            }

        }
    }

    private fun defaultViewValue(){
        findViewById<TextView>(R.id.help_line_tv).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<TextView>(R.id.feedback_line_tv).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    fun FragmentActivity.addFragment(fragment: Fragment, frameId:Int){
        supportFragmentManager.inTransaction{add(frameId, fragment)}

    }

    fun FragmentActivity.replaceFragment(fragment: Fragment, frameId:Int){
        supportFragmentManager.inTransaction { replace(frameId, fragment) }

    }

    /**
     * Builds the steps on a fresh transaction and commits it, so each add or replace call becomes
     * one committed transaction.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commit()
    }

}
