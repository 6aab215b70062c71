/*
 * Shows the details of one classroom exercise. initView reads the ids from the launching intent
 * and the grade, class, subject and time from SpUtil storage. initData sends the ids to the
 * presenter, which answers through loadData with a TypeTiInfoJson. On success, each non-null HTML
 * field is rendered into its TextView with HtmlImageGetter and the knowledge, video and
 * micro-lesson sections are hidden; on failure, the server message is shown as a toast. Video
 * state is handled through Jzvd's static calls on pause and back press.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.hardware.SensorManager
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkClassRoomDetailContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkClassRoomDetailPresenter

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 课堂详情界面
 *
 * */
class HomeWorkClassRoomDetailActivity : MvpBaseActivity<HomeWorkClassRoomDetailPresenter>(), HomeWorkClassRoomDetailContract.View {


    /**
     * Filled from the "id" intent extra and sent to the presenter under the "xt_id" key.
     */
    var mId: String = ""
    /**
     * Filled from the "roomid" intent extra and sent under the "room_id" key.
     */
    var mRoomId: String = ""

    /**
     * Copied from the stored AssignSubject in initView, together with grade_id and subject_id.
     */
    var class_id_List: ArrayList<Int> = ArrayList()
    var grade_id: Int = 0;
    var subject_id: Int = 0;
    /**
     * Read from the SpUtil.TIME entry in initView.
     */
    var time: String = ""
    override fun getLayoutId(): Int {//获取布局
        return R.layout.activity_home_work_detail
    }

    override fun onLoadPresenter(): HomeWorkClassRoomDetailPresenter {//初始化presenter
        return HomeWorkClassRoomDetailPresenter(this)
    }

    override fun initImmersionBar() {//初始化沉浸式

        // The bar color and the dark status font are only configured here; init() is called last
        // so that both settings take effect together.
        var mImmersionBar: ImmersionBar =
            ImmersionBar.with(this)
        mImmersionBar!!.barColor(R.color.theme_color)
        mImmersionBar!!.statusBarDarkFont(true)
        mImmersionBar!!.init()
    }

    override fun initView(savedInstanceState: Bundle?) {//初始化view
        // initView has to fill these before initData runs, because initData puts them into the
        // request map.
        mId = this.intent.getStringExtra("id")
        mRoomId = this.intent.getStringExtra("roomid")
        //获取到年级 学科 班级信息
        var getsubject: AssignSubject = SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject;
        // Each readObject result is cast with "as", so a stored value that is null or of another
        // type throws here.
        time = SpUtil.readObject(this, SpUtil.TIME) as String;

        grade_id = getsubject.grade_id;
        class_id_List = getsubject.class_id_List as ArrayList<Int>;
        subject_id = getsubject.subject_id;

        // These two views are hidden unconditionally, before any data arrives.
        findViewById<TextView>(R.id.mTvBtn).setVisibility(View.GONE);
        findViewById<TextView>(R.id.tv_question2).setVisibility(View.GONE);
    }

    override fun initData() {//初始化数据
        // Builds the same two-key request map as refreshData.
        var map = HashMap<String, String>()
        map.put("xt_id", mId)
        map.put("room_id", mRoomId)
        mPresenter.load(map)
    }

    override fun initListener() {//加载监听事件
        findViewById<RelativeLayout>(R.id.ll_back).onClick {
            finish()
        }

    }


    /**
     * The response is stored before the UI work, and runOnUiThread runs the view updates on the
     * main thread whatever thread the presenter calls from.
     */
    override fun loadData(homeWorkMenu2Json: TypeTiInfoJson?) {
        mHomeWorkMenu2Json = homeWorkMenu2Json;
        runOnUiThread {
            // The !! throws if the presenter passes null, so every call is expected to carry a
            // response object.
            if (homeWorkMenu2Json!!.error_code == 0) {


                if (mHomeWorkMenu2Json!!.data.room_name != null) {
                    findViewById<TextView>(R.id.mTvTitle).setText(
                        Html.fromHtml(
                            mHomeWorkMenu2Json!!.data.room_name,
                            HtmlImageGetter(context, findViewById<TextView>(R.id.mTvTitle)),
                            null
                        )
                    )
                }

                if (mHomeWorkMenu2Json!!.data.type_name != null) {
                    findViewById<TextView>(R.id.mTvTitle1).setText(
                        Html.fromHtml(
                            mHomeWorkMenu2Json!!.data.type_name,
                            HtmlImageGetter(context, findViewById<TextView>(R.id.mTvTitle1)),
                            null
                        )
                    )
                }
                if (mHomeWorkMenu2Json!!.data.title != null) {
                    // The score is wrapped in a red font tag and the title is appended after it.
                    // For example, score 5 and title "abc" become a red "(5分)" followed by "abc"
                    // once parsed. A null score renders as "(null分)".
                    var str: String? = "<font color=\"#F65D5D\">(${mHomeWorkMenu2Json!!.data.score}分)</font>"
                    findViewById<TextView>(R.id.mTvContentTitle).setText(
                        Html.fromHtml(
                            str + "${mHomeWorkMenu2Json!!.data.title}",
                            HtmlImageGetter(
                                context,
                                findViewById<TextView>(R.id.mTvContentTitle)
                            ), null
                        )
                    )
                }
                if (mHomeWorkMenu2Json!!.data.option != null) {
                    findViewById<TextView>(R.id.mTvContent).setText(
                        Html.fromHtml(
                            mHomeWorkMenu2Json!!.data.option,
                            HtmlImageGetter(context, findViewById<TextView>(R.id.mTvContent)),
                            null
                        )
                    )
                }

                if (mHomeWorkMenu2Json!!.data.answer != null) {
                    findViewById<TextView>(R.id.mTvVal).setText(
                        Html.fromHtml(
                            mHomeWorkMenu2Json!!.data.answer,
                            HtmlImageGetter(context, findViewById<TextView>(R.id.mTvVal)),
                            null
                        )
                    )
                }

                if (mHomeWorkMenu2Json!!.data.jiexi != null) {
                    findViewById<TextView>(R.id.mTvAnalysis).setText(
                        Html.fromHtml(
                            mHomeWorkMenu2Json!!.data.jiexi,
                            HtmlImageGetter(context, findViewById<TextView>(R.id.mTvAnalysis)),
                            null
                        )
                    )
                }

                // These sections are hidden on every successful load, whatever the response
                // contains.
                findViewById<LinearLayout>(R.id.ll_kownledge).setVisibility(View.GONE);


                findViewById<JzvdStd>(R.id.jzvd_video).setVisibility(View.GONE);


                //微课
                findViewById<LinearLayout>(R.id.ll_weike).setVisibility(View.GONE)//微课lingout
                //视频
                findViewById<LinearLayout>(R.id.ll_video).setVisibility(View.GONE)//视频lingout

            } else {
                // On a non-zero error_code, no field is updated and only the msg text is shown.
                Toast.makeText(this, homeWorkMenu2Json.msg, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Holds the latest response; loadData reads the fields through this property.
     */
    var mHomeWorkMenu2Json: TypeTiInfoJson? = null;
    var mSensorManager: SensorManager? = null
    var mSensorEventListener: Jzvd.JZAutoFullscreenListener? = null;
    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        // Releases every Jzvd player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();

    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player handles the press itself, so the activity is
        // not finished in that case.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Repeats the initData request with the same ids to reload the exercise.
     */
    override fun refreshData() {
        var map = HashMap<String, String>()
        map.put("xt_id", mId)
        map.put("room_id", mRoomId)
        mPresenter.load(map)
    }

    /**
     * Wraps the toast in runOnUiThread so that it is shown from the main thread, whichever thread
     * calls this.
     */
    override fun showToast(str: String) {
        runOnUiThread {
            val toat =
                Toast.makeText(this, str, Toast.LENGTH_SHORT)
            toat.show()

        }
    }

}
