/*
 * Shows a paged, searchable list of micro-class entries and hands each load to a presenter, which
 * answers through loadData or showToast. initView wires search, load-more and pull-to-refresh, and
 * each of them calls the presenter with the current search text, page and page size. initData
 * starts the first unfiltered load. The page and isSearch fields are shared across these paths:
 * page 0 replaces the list, any other page appends to it, and loadData advances page only after a
 * full, non-search page.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.MicroClassAdapter
import com.school.schoolpassjs.model.bean.MicroClassJson
import com.school.schoolpassjs.view.contract.MicroClassContract
import com.school.schoolpassjs.view.presenter.MicroClassPresenter

import kotlinx.android.synthetic.main.activity_micro_class.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MicroClassListActivity : MvpBaseActivity<MicroClassPresenter>(), MicroClassContract.View {

    private var microClassAdapter: MicroClassAdapter? = null

    /**
     * Page index sent with each load. Search and refresh reset it to 0, and loadData increments it
     * after a full page.
     */
    var page = 0
    var count = 10
    var searchKey = ""

    /**
     * True while a non-empty search key is active. loadData then treats any result as the last
     * page, so load-more stops.
     */
    var isSearch: Boolean = false

    private val data = ArrayList<MicroClassJson.ListBean>()

    override fun showToast(str: String) {
        dismissDialogs()
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    override fun loadData(microClassJson: MicroClassJson?) {
        dismissDialogs()
        // UI changes are wrapped in runOnUiThread so this callback can arrive from any thread.
        runOnUiThread {
            refreshLayout.isRefreshing = false
            microClassJson?.apply {
                tv_tiCount.text = data.count.toString()
                // A nonzero error code shows the message and marks load-more as failed. page stays
                // unchanged, so the next load-more asks for the same page again.
                if (error_code != 0) {
                    showToast(msg)
                    microClassAdapter!!.loadMoreFail()
                } else if (data.list.isEmpty() || data.list.size < count || isSearch) {
                    // Short page or search result: nothing more to load
                    if (page == 0) {
                        microClassAdapter!!.data.clear()
                        microClassAdapter!!.setNewData(data.list)
                    } else {
                        microClassAdapter!!.addData(data.list)
                    }
                    microClassAdapter!!.loadMoreEnd()
                } else {
                    if (page == 0) {
                        microClassAdapter!!.setNewData(data.list)
                    } else {
                        microClassAdapter!!.addData(data.list)
                    }
                    // With count 10, a first response of 10 items replaces the list and sets page
                    // to 1. A following response of 4 items is appended through the branch above,
                    // which ends paging.
                    page += 1
                    microClassAdapter!!.loadMoreComplete()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_micro_class
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onLoadPresenter(): MicroClassPresenter {
        return MicroClassPresenter(this)
    }

    override fun initListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ll_back.onClick { finish() }
        tv_add.onClick {
            startActivity<ChoseQuestionActivity>()
        }

        tv_search.onClick {
            showDialogs()
            page = 0
            // Blank text means an unfiltered list, and any other text marks a search.
            val searchKey = et_search.text.toString()
            if ("" == searchKey) {
                isSearch = false
            } else {
                isSearch = true
            }
            microClassAdapter!!.data.clear()
            mPresenter.load(searchKey, page, count)
            microClassAdapter!!.key = searchKey
        }

        rv_list.layoutManager = LinearLayoutManager(this)
        microClassAdapter = MicroClassAdapter(this, data)
        rv_list.adapter = microClassAdapter
        microClassAdapter!!.setEmptyView(R.layout.layout_no_data, rv_list)
        microClassAdapter!!.isUseEmpty(true)
        page = 0
        microClassAdapter!!.setOnLoadMoreListener({
            // The search box is read when the delayed load runs, so paging follows whatever text
            // is shown then.
            rv_list.postDelayed({
                val searchKey = et_search.text.toString()
                mPresenter.load(searchKey, page, count)

            }, 200)
        }, rv_list)
        refreshLayout.setColorSchemeResources(R.color.theme_color)
        refreshLayout.setOnRefreshListener {
            // Refresh restarts at page 0, which makes loadData replace the list rather than append
            // to it, and clears the search state so paging goes on.
            page = 0
            isSearch = false
            val searchKey = et_search.text.toString()
            mPresenter.load(searchKey, page, count)
        }


    }

    override fun initData() {
        // The loading dialog opened here is closed by dismissDialogs in loadData or showToast.
        showDialogs()
        mPresenter.load("", page, count)
    }

}
