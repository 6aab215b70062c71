/*
 * Switches one container between two ranking fragments using a pair of tab labels. Setup puts the
 * first fragment into the container once. Each tab tap resets both underline views to the plain
 * color, highlights the tapped tab's line and replaces the container's fragment. Both fragment
 * instances are created with the activity and reused on every switch.
 */
package com.school.schoolpassjs.view

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.view.fragment.RankingTodayFragment
import com.school.schoolpassjs.view.fragment.TotalRankingFragment
import kotlinx.android.synthetic.main.activity_grow_up.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 当日排名 累计排名
 **/

class GrowUpActivity : JxtJzAct(), View.OnClickListener {


    /**
     * Kept as fields so repeated tab taps hand the same instances back to the container.
     */
    private val rankingTodayFragment = RankingTodayFragment()
    private val totalRankingFragment = TotalRankingFragment()

    override fun getLayoutId(): Int = R.layout.activity_grow_up

    override fun viewSetData() {
        yk_title_tv.text = "个人资料"
        yk_back_img.onClick { finish() }

        // Adds only when the container is empty, so a recreated activity whose fragment manager
        // already restored a fragment does not stack a second one on top.
        if (supportFragmentManager.findFragmentById(R.id.grow_up_content) == null) addFragment(this@GrowUpActivity, rankingTodayFragment, R.id.grow_up_content)
    }

    override fun viewEvent() {
        doday_tv.setOnClickListener(this)
        total_tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both lines are reset first so that only the tapped tab's line ends up green.
        doday_linc.setBackgroundColor(ContextCompat.getColor(this, R.color.linc))
        total_linc.setBackgroundColor(ContextCompat.getColor(this, R.color.linc))
        // Views other than the two tabs match no branch, which leaves both lines in the plain
        // color.
        when (v!!.id) {
            R.id.doday_tv -> {
                doday_linc.setBackgroundColor(ContextCompat.getColor(this, R.color.green_color))
                replaceFragment(this@GrowUpActivity, rankingTodayFragment, R.id.grow_up_content)
            }

            R.id.total_tv -> {
                total_linc.setBackgroundColor(ContextCompat.getColor(this, R.color.green_color))
                replaceFragment(this@GrowUpActivity, totalRankingFragment, R.id.grow_up_content)
            }


        }
    }

    fun addFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int) {
        activity.supportFragmentManager.inTransaction {
            add(frameId, fragment) }
    }
    fun replaceFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int) {
        activity.supportFragmentManager.inTransaction {
            replace(frameId, fragment)
        }

    }
    /**
     * Opens a transaction, applies the given add or replace and commits it; the lambda must return
     * the transaction, which add and replace both do.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commit()
    }

}
