/*
 * Hosts six tab fragments in R.id.main_content, with the tab views and the pages array sharing one
 * index. select(i) recolors the tabs, hides every page and shows page i, creating it and adding it
 * under tag page<i> on first use. onCreate also starts the call-service login in the background.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.SignInfoJson
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.fragment.HomeFragment
import com.school.schoolpassjs.view.fragment.MeFragment
import com.school.schoolpassjs.view.fragment.PhoneFragment
import com.tencent.liteav.trtccalling.model.CallService
import com.tencent.liteav.trtccalling.model.ProfileManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The screen the account screens open once a session exists: the tab pages above a bottom bar
 * (首页, 作业, 布置作业, 错题本, 电话, 我的); it opens on 首页.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Order matters: a tab's position is its page index in newPage; for example, tab_home is 4,
     * the start page. The list is lazy, so the lookups run after setContentView.
     */
    private val tabs by lazy {
        listOf<TextView>(findViewById(R.id.tab_work), findViewById(R.id.tab_homework),
            findViewById(R.id.tab_phone), findViewById(R.id.tab_me), findViewById(R.id.tab_home), findViewById(R.id.tab_error))
    }
    /**
     * Entries stay null until their page is first shown.
     */
    private val pages = arrayOfNulls<Fragment>(6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init()
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        // After recreation, the fragment manager has already restored the added pages; finding
        // them by tag keeps select from adding second copies.
        pages.indices.forEach { pages[it] = supportFragmentManager.findFragmentByTag("page$it") }
        select(4)
        loginCalls()
    }

    /**
     * Logs the teacher in to the calling service with the account and signature Im/tencent_sign gives, then starts
     * CallService; the Phone tab's calls need the login, and MeFragment's logout undoes both.
     */
    private fun loginCalls() {
        RetrofitClient2.init(this).getSign(1).enqueue(object : Callback<SignInfoJson> {
            // A failed request leaves calling unstarted, with no message.
            override fun onFailure(call: Call<SignInfoJson>, t: Throwable) {}

            override fun onResponse(call: Call<SignInfoJson>, response: Response<SignInfoJson>) {
                val body = response.body()
                // A missing body or a non-zero error_code also stops here.
                if (body == null || body.error_code != 0) return
                ProfileManager.getInstance().login(body.data.user_id, body.data.sign, object : ProfileManager.ActionCallback {
                    override fun onSuccess() {
                        // The service starts only after the login succeeds.
                        CallService.start(applicationContext)
                    }

                    override fun onFailed(code: Int, msg: String?) {}
                })
            }
        })
    }

    /** The page of tab i, created the first time it is shown. */
    private fun newPage(i: Int): Fragment? = when (i) {
        0 -> com.school.schoolpassjs.view.fragment.WorkFragment()
        1 -> com.school.schoolpassjs.view.fragment.HomeworkFragment()
        2 -> PhoneFragment()
        3 -> MeFragment()
        4 -> HomeFragment()
        5 -> com.school.schoolpassjs.view.fragment.ErrorSubjectFragment()
        else -> null
    }

    private fun select(index: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.theme_color else R.color.text_gray))
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Pages are hidden, never removed, so each keeps its views and state between taps.
        pages.forEach { if (it != null) transaction.hide(it) }
        val page = pages[index] ?: newPage(index)?.also {
            pages[index] = it
            transaction.add(R.id.main_content, it, "page$index")
        }
        if (page != null) transaction.show(page)
        // commitNow applies the change before returning, so pages and the fragment manager agree
        // before the next tap.
        transaction.commitNow()
    }
}
