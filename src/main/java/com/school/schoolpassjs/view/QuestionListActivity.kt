/*
 * Shows a scrollable list of questions for the id passed in the launching intent. initView builds
 * the adapter over an empty list, and initData reads the id and asks the presenter to load it. The
 * presenter answers through loadData, which either shows the server message or swaps the returned
 * items into the adapter. A null response changes nothing.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.QuestionListAdapter
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.model.bean.VideoQuestionListJson
import com.school.schoolpassjs.view.contract.QuestionListContract
import com.school.schoolpassjs.view.presenter.QuestionListPresenter
import kotlinx.android.synthetic.main.activity_question_list.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class QuestionListActivity : MvpBaseActivity<QuestionListPresenter>(), QuestionListContract.View {

    private var questionListAdapter: QuestionListAdapter? = null
    private val data = arrayListOf<QuestionListJson.Data>()

    /**
     * Set from the "id" extra in initData. It is 0 when the extra is absent, and that 0 is still
     * sent to load.
     */
    public var mId :Int=0

    override fun getLayoutId(): Int {
        return R.layout.activity_question_list
    }

    override fun onLoadPresenter(): QuestionListPresenter {
        return QuestionListPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            this.barColor(R.color.theme_color)
            this.statusBarDarkFont(true)
        }.init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ll_back.onClick { finish() }

        rv_list.layoutManager = LinearLayoutManager(this)
        // The adapter starts on the empty data list, so the empty view is what shows until
        // loadData supplies items.
        questionListAdapter = QuestionListAdapter(this, data as MutableList<MultiItemEntity>)
        rv_list.adapter = questionListAdapter
        // The empty view appears whenever the list has no items, both before loading and after an
        // empty result.
        questionListAdapter!!.setEmptyView(R.layout.layout_no_data, rv_list)
        questionListAdapter!!.isUseEmpty(true)
    }

    override fun initData() {
        mId = intent.getIntExtra("id", 0)
        mPresenter.load(mId)
    }

    override fun initListener() {

    }

    override fun showToast(str: String) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    override fun loadData(videoQuestionListJson: VideoQuestionListJson?) {
        // The presenter's callback may not run on the main thread. The adapter must only be
        // touched on the UI thread.
        runOnUiThread {
            if (videoQuestionListJson != null) {
                // Any non-zero error_code counts as failure. In that case the list is left
                // unchanged and only msg is shown.
                if (videoQuestionListJson.error_code != 0) {
                    showToast(videoQuestionListJson.msg)
                } else {
                    // The adapter is force-unwrapped here, so this branch requires initView to
                    // have created it first.
                    questionListAdapter!!.setNewData(videoQuestionListJson.data)
                    questionListAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

}
