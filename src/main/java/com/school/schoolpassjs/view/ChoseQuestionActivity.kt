/*
 * Lists the questions for the subject of the assignment being set up. initView attaches an adapter
 * over the empty data list, with a no-data layout as its empty view. initData reads the saved
 * AssignSubject and asks the presenter to load questions by its subject id. The presenter replies
 * through loadData, which either shows the server message or replaces the adapter's rows.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.ChoseQuestionAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.ChoseQuestionJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.contract.ChoseQuestionContract
import com.school.schoolpassjs.view.presenter.ChoseQuestionPresenter

import kotlinx.android.synthetic.main.activity_chose_question.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ChoseQuestionActivity : MvpBaseActivity<ChoseQuestionPresenter>(),ChoseQuestionContract.View {

    private val data = mutableListOf<ChoseQuestionJson.Child>()
    private var choseQuestionAdapter: ChoseQuestionAdapter? = null
    override fun getLayoutId(): Int = R.layout.activity_chose_question

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onLoadPresenter(): ChoseQuestionPresenter = ChoseQuestionPresenter(this)

    override fun initView(savedInstanceState: Bundle?) {

        ll_back.onClick {
            finish()
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        choseQuestionAdapter = ChoseQuestionAdapter(this,data)
        rv_list.adapter = choseQuestionAdapter
        choseQuestionAdapter!!.setEmptyView(R.layout.layout_no_data,rv_list)
        choseQuestionAdapter!!.isUseEmpty(true)
    }

    override fun initData() {

        // The cast throws if nothing is stored under SUBMIT_ASSGIN_WORK, so an AssignSubject must
        // be saved there before this screen opens.
        val classAndSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        mPresenter.load(classAndSubject.subject_id.toString())
    }

    override fun initListener() {
    }

    override fun showToast(str: String) {
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show()
    }

    override fun loadData(choseQuestionJson: ChoseQuestionJson?) {
        // The adapter and toast are touched only inside runOnUiThread, so loadData may be called
        // from any thread.
        runOnUiThread {
            // A null response is dropped silently; any nonzero error_code shows msg and leaves the
            // current rows unchanged.
            if (choseQuestionJson != null) {
                if (choseQuestionJson.error_code != 0) {
                    showToast(choseQuestionJson.msg)
                } else {
                    //数据
                    choseQuestionAdapter!!.setNewData(choseQuestionJson.data)
                    choseQuestionAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
