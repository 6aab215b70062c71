/*
 * Shows one question, picked by the "id" intent extra, with its stem and options rendered as HTML
 * and any recorded video for it. From here the user can open a recording dialog or change who can
 * see the video. onResume passes the id to the presenter, whose loadData callback fills
 * mVideoType, mVideoId, mTiGan and mXuanxiang and updates the views. Picking a type in
 * VideoTypeDialog stores it and sends it with mVideoId to the presenter's uploadState, whose
 * callback relabels tv_text. Jzvd playback is released on pause and gets the first chance to
 * handle back presses.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import cn.jzvd.Jzvd

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.bean.QuestionInfoJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.contract.ReadyRecordContract
import com.school.schoolpassjs.view.presenter.ReadyRecordPresenter
import com.school.schoolpassjs.widget.DigitalPenDialog
import com.school.schoolpassjs.widget.VideoTypeDialog

import kotlinx.android.synthetic.main.activity_ready_record.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ReadyRecordActivity : MvpBaseActivity<ReadyRecordPresenter>(), ReadyRecordContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_ready_record
    }

    override fun onLoadPresenter(): ReadyRecordPresenter {
        return ReadyRecordPresenter(this)
    }



    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .barColor(R.color.theme_color)
                .statusBarDarkFont(true)
                .init()
    }

    override fun onBackPressed() {
        // If the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops any video playback once the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    /**
     * mVideoType stays "" until a loaded video supplies a code; the codes "1", "2" and "3" each
     * select a tv_text label, and mVideoId is sent as "id" when the type changes.
     */
    var mId = 0
    var mVideoType: String = ""
    var mVideoId: String = ""
    override fun initView(savedInstanceState: Bundle?) {

        ll_back.onClick {
            finish()
        }

        ll_record.onClick {
            // Ignored if tapped before loadData has set mTiGan and mXuanxiang, since both are
            // lateinit.
            if (!::mTiGan.isInitialized || !::mXuanxiang.isInitialized) return@onClick
            var mDigitalPenDialog = DigitalPenDialog(context,mId, mTiGan,mXuanxiang)
            mDigitalPenDialog.show()
        }
    }

    override fun onResume() {
        // The question is reloaded every time the activity returns to the foreground; a missing
        // extra gives 0, which is still passed to load.
        mId = intent.getIntExtra("id", 0)
        mPresenter.load(mId)
        super.onResume()
    }

    override fun initData() {
    }

    override fun initListener() {
        ll_chose_type.onClick {
            var type = object : VideoTypeDialog.ChoseType {
                // Runs when the dialog reports a choice; mVideoType is set before the upload so
                // the later uploadState callback shows the new label.
                override fun onResult(type: String) {
                    mVideoType = type
                    var map = HashMap<String, String>()
                    map.put("is_open", mVideoType)
                    map.put("id", mVideoId.toString())
                    mPresenter.uploadState(map)
                }
            }
            val mVideoType1 = VideoTypeDialog(this@ReadyRecordActivity, mVideoType, type)
            mVideoType1.show()
        }
    }

    override fun showToast(str: String) {
        val toast = Toast.makeText(this@ReadyRecordActivity, str, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Holds the order number and the question text joined by "、", and is set only in loadData;
     * mXuanxiang holds the raw option HTML.
     */
    lateinit var mTiGan: String
    var mTiId: Int = 0
    lateinit var mXuanxiang: String
    override fun loadData(json: QuestionInfoJson?) {
        json?.let {
            json.data.xt_video?.let {
                // Without xt_video, the type and id from an earlier load are kept.
                mVideoType = it.is_open!!
                mVideoId = it.id!!
            }
            // Any other code, including "", leaves tv_text unchanged.
            if (mVideoType == "1") {
                tv_text.text = "只教班级可见"
            } else if (mVideoType == "2") {
                tv_text.text = "学校公开"
            } else if (mVideoType == "3") {
                tv_text.text = "全部公开"
            }
            mTiGan = json.data.xt_order + "、" + json.data.xt_ask
            mXuanxiang = json.data.xt_option
            // HtmlImageGetter is given the target TextView so images in the HTML can be shown in
            // it.
            tv_tigan.text = Html.fromHtml(mTiGan, HtmlImageGetter(getContext(), tv_tigan), null)
            tv_xuanxiang.text = Html.fromHtml(json.data.xt_option, HtmlImageGetter(getContext(), tv_xuanxiang), null)

            if (json.data.xt_video != null) {
                img_record.setImageResource(R.mipmap.zhongxinluzhi)
                tv_record.text = "重新录制"
                //显示视频
                ll_video.visibility = View.VISIBLE
                tv_video_name.text = json.data.xt_video!!.video_title
                //初始化视频
                jzvd_video.setUp(json.data.xt_video!!.video_url, json.data.xt_video!!.video_title)
                //加载封面图片
                jzvd_video.thumbImageView.setBackgroundResource(R.mipmap.video_bg)

                //设置宽高比例
                video_container.post {
                    // The width is divided by 16 before multiplying, so a 1080 px width gives 67 *
                    // 9 = 603 px rather than 607. Running this in post waits until the container
                    // has been measured.
                    val containerWidth = video_container.width
                    val containerHeight = containerWidth / 16 * 9
                    val layoutParams =
                            video_container.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = containerWidth
                    layoutParams.height = containerHeight
                    video_container.layoutParams = layoutParams
                }
            } else {
                img_record.setImageResource(R.mipmap.bofang)
                tv_record.text = "开始录制"
                //隐藏视频
                ll_video.visibility = View.GONE
            }
            // This block runs after the xt_video branch, so its visibility settings and tv_record
            // text override the ones set there.
            if (mVideoType != "") {
                ll_chose_type.visibility = View.VISIBLE
                ll_video.visibility = View.VISIBLE
                tv_record.text = "重新录制"
            } else {
                ll_chose_type.visibility = View.GONE
                ll_video.visibility = View.GONE
                tv_record.text = "开始录制"
            }
        }
    }

    /**
     * Runs after the presenter finishes the upload and relabels tv_text from the mVideoType stored
     * when the dialog choice was made.
     */
    override fun uploadState() {
        if (mVideoType == "1") {
            tv_text.text = "只教班级可见"
        } else if (mVideoType == "2") {
            tv_text.text = "学校公开"
        } else if (mVideoType == "3") {
            tv_text.text = "全部公开"
        }
    }

}
