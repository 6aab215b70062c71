/*
 * Shows one card per answer from the "answer" Parcelable list in a ViewPager, with a shadow page
 * transformer. A "current/total" counter tracks the page. The page listener is registered before
 * the pager jumps to the requested position, so that the counter follows the jump.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable

import androidx.viewpager.widget.ViewPager

import com.school.schoolpassjs.R
import com.school.schoolpassjs.base.CardFragmentPagerAdapter
import com.school.schoolpassjs.base.CardPagerAdapter
import com.school.schoolpassjs.base.ShadowTransformer
import com.school.schoolpassjs.home.JxtJzAct

import kotlinx.android.synthetic.main.activity_correct__wrong.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectWrongActivity : JxtJzAct(){

    private lateinit var mCardAdapter: CardPagerAdapter
    private lateinit var mCardShadowTransformer: ShadowTransformer
    private lateinit var mFragmentCardAdapter: CardFragmentPagerAdapter
    private lateinit var mFragmentCardShadowTransformer: ShadowTransformer

    override fun getLayoutId(): Int {
        return R.layout.activity_correct__wrong
    }
    @SuppressLint("SetTextI18n")
    override fun viewSetData() {

        yk_back_img.onClick{finish()}
        yk_title_tv.text="作答情况"

        val mIntent=intent.getParcelableArrayListExtra<Parcelable>("answer")
        // With the -1 default, ViewPager clamps the item to 0, so the first card shows.
        val mPosition=intent.getIntExtra("position",-1)

        mCardAdapter = CardPagerAdapter(this,mIntent)
        // The 2 dp passed here becomes pixels through dpToPixels.
        mFragmentCardAdapter = CardFragmentPagerAdapter(supportFragmentManager, dpToPixels(2,this))
        mCardShadowTransformer = ShadowTransformer(viewPager, mCardAdapter)
        mFragmentCardShadowTransformer = ShadowTransformer(viewPager, mFragmentCardAdapter)
        viewPager.adapter = mCardAdapter
        viewPager.setPageTransformer(true, mCardShadowTransformer)
        // Keeps every card page built rather than recycling the off-screen ones.
        viewPager.offscreenPageLimit = mIntent.size
        gong_position.text="/"+mIntent.size
        // Set by hand because onPageSelected does not fire when the pager stays on page 0.
        position_tv.text="1"
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(p0: Int) {
                // With 10 answers and position 4, the counter reads "5" next to "/10".
                position_tv.text=(p0+1).toString()
            }
        })
        viewPager.currentItem=mPosition
    }

    override fun viewEvent() {
    }

    fun dpToPixels(dp: Int, context: Context): Float {
        // For example, 2 dp at density 3.0 gives 6f pixels.
        return dp * context.getResources().getDisplayMetrics().density
    }
}
