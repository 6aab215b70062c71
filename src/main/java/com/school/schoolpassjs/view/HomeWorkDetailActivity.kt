/*
 * Shows one homework question's detail and lets the user add it to, or remove it from, the
 * homework being assigned. initView reads the question id and a state flag from the Intent, and
 * the grade, class list, subject and time from SpUtil storage. initData and refreshData then ask
 * the presenter for the detail. The presenter answers through loadData, which keeps the result in
 * mHomeWorkMenu2Json and fills the views on the UI thread. The click listeners read that same
 * stored result, so they do nothing, or show a toast, until it has arrived.
 */
package com.school.schoolpassjs.view

import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkDetail
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkDetailContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkDetailPresenter

import kotlinx.android.synthetic.main.activity_home_work_detail.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 布置作业--作业详情
 */
class HomeWorkDetailActivity : MvpBaseActivity<HomeWorkDetailPresenter>(), HomeWorkDetailContract.View {
    var time = ""
    var subject_id = 0
    var grade_id = 0
    var class_id_List: ArrayList<Int> = arrayListOf()
    var mId = 0
    var mHomeWorkMenu2Json: HomeWorkDetail? = null
    var mSensorManager: SensorManager? = null
    var mSensorEventListener: Jzvd.JZAutoFullscreenListener? = null
    /**
     * A value of 1 or 2 hides the add/remove button in initView, and a value of 2 also makes
     * loading use load3 instead of load.
     */
    var state=0

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work_detail
    }

    override fun onLoadPresenter(): HomeWorkDetailPresenter {
        return HomeWorkDetailPresenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
        }.init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mId=intent.getIntExtra("id",0)
        state=intent.getIntExtra("state",0)
        if(state==1||state==2){
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            mTvBtn.visibility=View.INVISIBLE
        }
        // Both casts are non-null casts, so a missing or differently typed stored object throws
        // here before any loading starts.
        val assignSubject = SpUtil.readObject(this,SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time= SpUtil.readObject(this,SpUtil.TIME) as String
        grade_id = assignSubject.grade_id
        // Only the first class id is used later, so an empty list makes class_id_List[0] throw in
        // initData.
        class_id_List=assignSubject.class_id_List as ArrayList<Int>
        subject_id = assignSubject.subject_id
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onPause() {
        super.onPause()
        // Stops and releases any playing video when the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }
    override fun initData() {
        if(state==2){
            mPresenter.load3(grade_id, class_id_List[0], subject_id, time,mId)
        }else{
            mPresenter.load(grade_id, class_id_List[0], subject_id, time,mId)
        }
    }

    override fun initListener() {
        ll_back.onClick { finish() }
        mTvBtn.onClick{
            // Returns without sending a request if the detail has not loaded yet or carries no
            // data.
            val detail = mHomeWorkMenu2Json?.data ?: return@onClick
            // The action is chosen from the label that loadData set: "添加" sends 1, any other label
            // sends 0, and the other arguments are the same in both calls.
            if ("添加"==mTvBtn.text){
                mPresenter.addOrDelHomeWork(grade_id,class_id_List[0],subject_id,time,1,2,detail.id)
            }else{
                mPresenter.addOrDelHomeWork(grade_id,class_id_List[0],subject_id,time,0,2,detail.id)
            }

        }
        tv_question2.onClick {
            // Shows a toast when either the data or its question title is missing, so the next
            // screen is only opened with a title.
            if(mHomeWorkMenu2Json?.data==null|| mHomeWorkMenu2Json!!.data.xt_title==null){
                Toast.makeText(this@HomeWorkDetailActivity,"当前题没有题目",Toast.LENGTH_SHORT).show()
            }else{
                startActivity(Intent(context, CorrectHomeWorkQuestionActivity::class.java).putExtra("title",mHomeWorkMenu2Json!!.data.xt_title))
            }

        }
    }

    override fun loadData(homeWorkMenu2Json: HomeWorkDetail?) {
        mHomeWorkMenu2Json=homeWorkMenu2Json
        // The stored field is set before the UI block runs, and the views are only touched inside
        // runOnUiThread.
        runOnUiThread {
            // A null argument throws here. A nonzero error_code shows the server message and
            // leaves all views unchanged.
            if(homeWorkMenu2Json!!.error_code!=0){
                Toast.makeText(this@HomeWorkDetailActivity,homeWorkMenu2Json.msg,Toast.LENGTH_SHORT).show()
                return@runOnUiThread
            }
           
            if(mHomeWorkMenu2Json!!.data.name_str!=null)
            mTvTitle.text= Html.fromHtml(mHomeWorkMenu2Json!!.data.name_str,HtmlImageGetter(context,mTvTitle),null)
            if(mHomeWorkMenu2Json!!.data.ml_name!=null)
                mTvTitle1.text=Html.fromHtml(mHomeWorkMenu2Json!!.data.ml_name,HtmlImageGetter(context,mTvTitle1),null)
            if(mHomeWorkMenu2Json!!.data.xt_ask!=null) {
                // Builds a red score prefix ahead of the order and the question, e.g. score 5,
                // order 3 and ask "X" render as "(5分)3、X".
                val data = "<font color=\"#F65D5D\">(" + mHomeWorkMenu2Json!!.data.score + "分)</font>"
                mTvContentTitle.text=Html.fromHtml(data+mHomeWorkMenu2Json!!.data.xt_order + '、' + mHomeWorkMenu2Json!!.data.xt_ask,HtmlImageGetter(context,mTvContentTitle),null)
            }
            if(mHomeWorkMenu2Json!!.data.xt_option!=null) {
                mTvContent.text=
                    Html.fromHtml(mHomeWorkMenu2Json!!.data.xt_option,HtmlImageGetter(context,mTvContent),null)

            }
            if(mHomeWorkMenu2Json!!.data.xt_answer!=null) {
                mTvVal.text=
                    Html.fromHtml(mHomeWorkMenu2Json!!.data.xt_answer,HtmlImageGetter(context,mTvVal),null)
            }
            if(mHomeWorkMenu2Json!!.data.xt_jiexi!=null) {

                mTvAnalysis.text=
                    Html.fromHtml(mHomeWorkMenu2Json!!.data.xt_jiexi,HtmlImageGetter(context,mTvAnalysis),null)
            }
            // Unlike the HTML fields above, knowledge is set without a null check.
            mTvKonwledge.text=mHomeWorkMenu2Json!!.data.knowledge
            if(mHomeWorkMenu2Json!!.data.xt_video!=null) {
                jzvd_video.setUp(
                    mHomeWorkMenu2Json!!.data.xt_video.video_url,
                    mHomeWorkMenu2Json!!.data.xt_video.video_title
                )
                Glide.with(this@HomeWorkDetailActivity).load(mHomeWorkMenu2Json!!.data.xt_video.video_img)
                    .into(jzvd_video.thumbImageView)
                tv_video_name.text=mHomeWorkMenu2Json!!.data.xt_video.video_title
                mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                mSensorEventListener = Jzvd.JZAutoFullscreenListener()

            }
            // With no video, the player and both of its surrounding sections are removed from the
            // layout.
            if(mHomeWorkMenu2Json!!.data.xt_video==null){
                jzvd_video.visibility=View.GONE
                ll_weike.visibility=View.GONE
                ll_video.visibility=View.GONE
            }
            // An is_select of 0 gives a blue "添加" button, and any other value gives a red "移除".
            // The click listener branches on this label.
            if(mHomeWorkMenu2Json!!.data.is_select==0){
                mTvBtn.background= context.getDrawable(R.drawable.shape_radius5_blue_s)
                mTvBtn.text="添加"
            }else{
                mTvBtn.background= context.getDrawable(R.drawable.shape_radius5_red_s)
                mTvBtn.text="移除"
            }
            
        }
    }

    override fun onBackPressed() {
        // Jzvd.backPress returning true means the player used the back press itself, for example
        // to leave fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun refreshData() {
        // Repeats initData's request with the same parameters, so a reload also resets the button
        // from the new is_select.
        if(state==2){
            mPresenter.load3(grade_id, class_id_List[0], subject_id, time,mId)
        }else{
            mPresenter.load(grade_id, class_id_List[0], subject_id, time,mId)
        }
    }

    override fun showToast(str: String) {
        // Posted to the UI thread, so the presenter may call this from any thread.
        runOnUiThread {
            Toast.makeText(this@HomeWorkDetailActivity,str,Toast.LENGTH_SHORT).show()
        }
    }
}
