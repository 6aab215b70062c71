/*
 * Shows a list of question records that a presenter loads for the type, start time and room passed
 * in the launching intent, and lets the user score one entry through a dialog. initView reads
 * intent extras and objects stored through SpUtil, then builds the adapter over the shared
 * mQuestionList. onResume and pull-to-refresh each send the same three-key map to the presenter's
 * load. Results return through loadData, which refills that list and notifies the adapter, while
 * showToast moves its work onto the UI thread. Once initView registers it on EventBus, the screen
 * finishes when an Over event arrives.
 */
package com.school.schoolpassjs.view

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.event.Over
import com.school.schoolpassjs.model.adapter.CorrectHomeWorkCheckout1Adapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.QuestionList1Json
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.CorrectHomeWorkCheckout1Contract
import com.school.schoolpassjs.view.fragment.presenter.CorrectHomeWorkCheckout1Presenter
import com.school.schoolpassjs.widget.GradeDialog

import kotlinx.android.synthetic.main.activity_correct_home_work_checkout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class CorrectHomeWorkCheckout1Activity : MvpBaseActivity<CorrectHomeWorkCheckout1Presenter>(), CorrectHomeWorkCheckout1Contract.View {
    /**
     * Builds the same type_id, stime and room_id map as onResume, so a refresh and a resume ask
     * the presenter for the same data.
     */
    override fun refreshData() {
        val map = HashMap<String, String>()
        map["type_id"] = type_id
        map["stime"] = mStime
        map["room_id"] = room_id
        mPresenter.load(map)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_correct_home_work_checkout
    }

    override fun onLoadPresenter(): CorrectHomeWorkCheckout1Presenter {
        return CorrectHomeWorkCheckout1Presenter(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            barColor(R.color.theme_color)
            statusBarDarkFont(true)
        }.init()
    }

    var grade_id:Int =0

    var class_id_List=ArrayList<Int>()
    var subject_id : Int =0

    var student_id:Int=0
    var name:String=""
    var mType:Int=0
    var ml_id:Int=0
    var lxc_id:Int=0
    var time:String=""
    /**
     * Taken from the intent's "stime" extra and sent to load; time, read from storage, is kept
     * apart from it.
     */
    var mStime:String=""
    var type_id:String=""
    var room_id :String =""

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this);

        // The cast needs an AssignSubject stored under this key, and the next line needs a String;
        // if either is missing or of another type, initView throws.
        var separate =  SpUtil.readObject(this, SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
        time =   SpUtil.readObject(this, SpUtil.STIME) as String
        mStime =  getIntent().getStringExtra("stime")
        type_id =  getIntent().getStringExtra("type_id")
        room_id =  getIntent().getStringExtra("room_id")
        grade_id=separate.grade_id
        class_id_List= separate.class_id_List as ArrayList<Int>

        subject_id=separate.subject_id

        student_id=getIntent().getIntExtra("student_id",0)
        name=getIntent().getStringExtra("name")

        tv_title.setText(name)

        mType=getIntent().getIntExtra("type",0)
        ml_id=getIntent().getIntExtra("ml_id",0)
        lxc_id=getIntent().getIntExtra("lxc_id",0)
        mRlConnect.layoutManager= LinearLayoutManager(this)

        // type_id must hold a numeric string here, or toInt throws. The adapter gets the
        // mQuestionList reference itself, so loadData's clear and addAll show up after
        // notifyDataSetChanged.
        mCorrectHomeWorkCheckoutAdapter= CorrectHomeWorkCheckout1Adapter(this, mQuestionList, type_id!!.toInt(),name)
        mRlConnect.adapter=mCorrectHomeWorkCheckoutAdapter
        // With isUseEmpty on, layout_no_data is shown whenever the list holds no items, including
        // after a null result.
        mCorrectHomeWorkCheckoutAdapter.setEmptyView(R.layout.layout_no_data,mRlConnect)
        mCorrectHomeWorkCheckoutAdapter.isUseEmpty(true)

    }

    override fun initData() {


    }

    override fun initListener() {
        ll_back.onClick {
            finish()
        }
        // Each pull shows the progress dialog and reloads. The spinner is hidden after 300 ms
        // whether or not the load has returned, and the dialog waits for loadData or showToast to
        // dismiss it.
        sw_connect.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                showDialogs()
                refreshData()
                sw_connect.postDelayed(object : Runnable {
                    override fun run() {
                        sw_connect.setRefreshing(false)
                    }
                }, 300)
            }
        })
        sw_connect.setColorSchemeResources(R.color.theme_color)
    }

    /**
     * Runs on every resume, so coming back to this screen reloads the list.
     */
    override fun onResume() {
        super.onResume()
        showDialogs()
       val mSingleSelectMap= HashMap<String, String>()
        mSingleSelectMap["type_id"] = type_id
        mSingleSelectMap["stime"] = mStime
        mSingleSelectMap["room_id"] = room_id
        mPresenter.load(mSingleSelectMap)
    }

    var mQuestionList: MutableList<QuestionList1Json.Data> = ArrayList()
    lateinit var mCorrectHomeWorkCheckoutAdapter: CorrectHomeWorkCheckout1Adapter

    override fun loadData(mHomeWorkMenu2Json: QuestionList1Json?) {

        dismissDialogs()
        // The list is cleared before the null check, so a null result or one without data (an
        // expired session) leaves an emptied list.
        mQuestionList.clear()
      if(mHomeWorkMenu2Json?.data!=null){
        mQuestionList.addAll(mHomeWorkMenu2Json.data)
      }
        mCorrectHomeWorkCheckoutAdapter.notifyDataSetChanged()


    }

    override fun showToast(str: String) {
       this.runOnUiThread(object : Runnable {
            override fun run() {
                dismissDialogs()
                var toast: Toast = Toast.makeText(this@CorrectHomeWorkCheckout1Activity, str, Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: Over) {
        finish()
    }

    fun showGradeDialog(id: Int) {
        val gDialog1 = GradeDialog(this, id, object : GradeDialog.ChoseType {

            // This id is the one the dialog reports, and it shadows showGradeDialog's parameter;
            // it becomes dtjl_id.
            override fun onResult(type: Int, id: Int) {

                var map= HashMap<String, String>()
                map["dtjl_id"] = id.toString()
                map["score"] = type.toString()
                // A non-zero score gives status "1" and zero gives "2"; for example, type 5 sends
                // score "5", status "1", while type 0 sends score "0", status "2".
                if (type != 0) {
                    map["status"] ="1"
                } else {
                    map["status"] = "2"
                }

                mPresenter.grade(map)

            }
        })
        gDialog1.show()
    }

}
