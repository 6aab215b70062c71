package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.view.fragment.HomeFragment

/**
 * The screen the account screens open once a session exists: the tab pages above a bottom bar
 * (首页, 作业, 布置作业, 电话, 我的); it opens on 首页.
 */
class MainActivity : AppCompatActivity() {

    private val tabs by lazy {
        listOf<TextView>(findViewById(R.id.tab_work), findViewById(R.id.tab_homework),
            findViewById(R.id.tab_phone), findViewById(R.id.tab_me), findViewById(R.id.tab_home))
    }
    private val pages = arrayOfNulls<Fragment>(5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init()
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        select(4)
    }

    /** The page of tab i, created the first time it is shown. */
    private fun newPage(i: Int): Fragment? = when (i) {
        4 -> HomeFragment()
        else -> null
    }

    private fun select(index: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.theme_color else R.color.text_gray))
        }
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { if (it != null) transaction.hide(it) }
        val page = pages[index] ?: newPage(index)?.also {
            pages[index] = it
            transaction.add(R.id.main_content, it)
        }
        if (page != null) transaction.show(page)
        transaction.commitNow()
    }
}
