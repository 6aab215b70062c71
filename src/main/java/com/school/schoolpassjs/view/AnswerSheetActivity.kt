/*
 * Shows a list of answer-sheet images one card at a time, with a position counter and
 * previous/next buttons. initView reads the id extra and the subject and time stored in SpUtil.
 * initData passes them to AnswerSheetPresenter.load, and loadData receives an AnswerSheetJson
 * whose data list becomes the pages. The tap handlers share mHomeWorkMenu2Json and the one-based
 * mPersion, move through the list, and show a no-card panel for null entries. Tapping the image
 * opens the current card's URL in BigImageActivity.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.bean.AnswerSheetJson
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.util.GlideUtil
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.AnswerSheetContract
import com.school.schoolpassjs.view.fragment.presenter.AnswerSheetPresenter

import kotlinx.android.synthetic.main.activity_answer_sheet.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AnswerSheetActivity : MvpBaseActivity<AnswerSheetPresenter>(), AnswerSheetContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_answer_sheet
    }

    override fun onLoadPresenter(): AnswerSheetPresenter {
        return AnswerSheetPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
    }

    /**
     * Holds the last non-empty list given to loadData and stays null until one arrives. Every
     * paging handler checks it before reading entries.
     */
    var mHomeWorkMenu2Json: AnswerSheetJson? = null
    /**
     * One-based position of the card on screen, so entry mPersion - 1 is shown and the counter
     * reads mPersion/size. loadData resets it to 1.
     */
    var mPersion = 1
    var state: Int = 0
    var mId = 0
    var subject_id = 0
    var grade_id = 0
    var class_id_List: ArrayList<Int> = arrayListOf()
    var time = ""
    /**
     * Requires SpUtil to hold an AssignSubject under SUBMIT_ASSGIN_WORK and a String under STIME,
     * because the non-null casts throw otherwise. A missing "id" extra falls back to 0.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mId = intent.getIntExtra("id", 0)

        val homeWorkMaxJson: AssignSubject =
                SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time = SpUtil.readObject(this, SpUtil.STIME) as String
        subject_id = homeWorkMaxJson.subject_id
    }

    override fun initData() {
        // Uses the values set in initView, so initView must run before this.
        mPresenter.load(subject_id, time, mId)
    }

    override fun initListener() {
        iv_img.onClick {
            var intent = Intent(this@AnswerSheetActivity, BigImageActivity::class.java);
            // Does nothing if tapped before loadData has stored a non-empty list, since
            // mHomeWorkMenu2Json stays null until then.
            val json = mHomeWorkMenu2Json ?: return@onClick
            intent.putExtra("url", json.data[mPersion - 1])
            startActivity(intent)
        }
        ll_back.onClick {
            finish()
        }
        tv_back.onClick {
            if (mHomeWorkMenu2Json != null) {
                // Stops at the first card with a toast, so the index never drops below 0.
                if (mPersion == 1) {
                    Toast.makeText(this@AnswerSheetActivity, "已经是第一张答题卡了", Toast.LENGTH_SHORT).show()
                } else {
                    // The position moves before the null check, so an empty slot still advances
                    // the counter. With 3 cards at position 3, one tap reads data[1] and shows
                    // 2/3.
                    mPersion--
                    if (mHomeWorkMenu2Json!!.data.get(mPersion - 1) == null) {
                        // A null entry shows the no-card panel and returns before Glide runs, so
                        // iv_img keeps the previous card's image behind it.
                        ll_nocard.visibility = View.VISIBLE
                        tv_num.setText("$mPersion/${mHomeWorkMenu2Json!!.data.size}")
                        return@onClick
                    } else {
                        ll_nocard.visibility = View.GONE
                    }
                    GlideUtil.getImg(
                        this@AnswerSheetActivity,
                        mHomeWorkMenu2Json!!.data.get(mPersion - 1),
                        iv_img
                    )
                    tv_num.setText("$mPersion/${mHomeWorkMenu2Json!!.data.size}")
                }
            }
        }
        tv_next.onClick {
            if (mHomeWorkMenu2Json != null) {
                // Stops at the last card. With 3 entries and mPersion 3, a tap shows a toast
                // instead of reading data[3].
                if (mPersion == mHomeWorkMenu2Json!!.data.size) {
                    Toast.makeText(this@AnswerSheetActivity, "已经是最后一张答题卡了", Toast.LENGTH_SHORT).show()

                } else {
                    mPersion++
                    if (mHomeWorkMenu2Json!!.data.get(mPersion - 1) == null) {
                        ll_nocard.visibility = View.VISIBLE
                        tv_num.setText("$mPersion/${mHomeWorkMenu2Json!!.data.size}")
                        return@onClick
                    } else {
                        ll_nocard.visibility = View.GONE
                    }
                    GlideUtil.getImg(
                        this@AnswerSheetActivity,
                        mHomeWorkMenu2Json!!.data.get(mPersion - 1),
                        iv_img
                    )
                    tv_num.setText("$mPersion/${mHomeWorkMenu2Json!!.data.size}")
                }
            }
        }
    }

    /**
     * Only a non-empty list replaces the stored one and restarts at card 1. An empty or null list
     * blanks the image and shows 0/0, but an earlier list stays stored and paging still walks it.
     * A null argument changes nothing.
     */
    override fun loadData(homeWorkMenu2Json: AnswerSheetJson?) {
        if (homeWorkMenu2Json != null) {
            if (homeWorkMenu2Json!!.data != null && homeWorkMenu2Json!!.data.size > 0) {
                mHomeWorkMenu2Json = homeWorkMenu2Json
                mPersion = 1
                tv_num.setText("1/${homeWorkMenu2Json.data.size}")
                ll_nocard.visibility = View.GONE
                GlideUtil.getImg(this, homeWorkMenu2Json.data.get(0), iv_img)
            } else {
                GlideUtil.getImg(this, "", iv_img)
                tv_num.setText("0/0")
            }
        }

    }

    override fun refreshData() {
        // Repeats initData's request with the same subject, time and id.
        mPresenter.load(subject_id, time, mId)
    }

    override fun showToast(str: String) {
        // Posts to the UI thread, so this can be called from a background thread.
        runOnUiThread {
            Toast.makeText(this@AnswerSheetActivity, str, Toast.LENGTH_SHORT).show()
        }
    }
}
