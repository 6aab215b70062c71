/*
 * Shows one homework question with its list of entries and lets the user add it to or remove it
 * from an assignment. Grade, class list, subject and time come from objects saved through SpUtil,
 * and the question id comes from the launching intent. Together they form the key that the
 * presenter uses for every load and add/remove call. Results arrive in loadData, which refills the
 * list the adapter renders and sets the add/remove button from is_select. Every onResume and
 * pull-to-refresh reloads the data.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.school.schoolpassjs.R
import com.school.schoolpassjs.basemvp.MvpBaseActivity
import com.school.schoolpassjs.model.adapter.HomeWorkListAdapter
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomeWorkListJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWorkListContract
import com.school.schoolpassjs.view.fragment.presenter.HomeWorkListPresenter

import kotlinx.android.synthetic.main.activity_home_work_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkListActivity : MvpBaseActivity<HomeWorkListPresenter>(), HomeWorkListContract.View, View.OnClickListener {
    var grade_id = 0
    var class_id_List: ArrayList<Int> = ArrayList()
    var subject_id = 0
    var time = ""
    var id = 0

    var mMenuList: MutableList<HomeWorkListJson.Bean> = ArrayList()
    var mHomeWorkListAdapter:HomeWorkListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work_list
    }

    override fun onLoadPresenter(): HomeWorkListPresenter {
        return HomeWorkListPresenter( this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .barColor(R.color.theme_color)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        id = intent.getIntExtra("id",0)

        // Both saved objects are force-cast with as, so a missing or differently typed value
        // throws here. initView must run before onResume, because every request reads the fields
        // set below.
        var submit:AssignSubject = SpUtil.readObject(this,SpUtil.SUBMIT_ASSGIN_WORK) as AssignSubject
       time = SpUtil.readObject(this,SpUtil.TIME) as String
        grade_id = submit.grade_id
        class_id_List = submit.class_id_List as ArrayList<Int>
        subject_id = submit.subject_id
    }

    override fun initData() {
        mRlHomeWorkMenu2.layoutManager = LinearLayoutManager(this)
        mHomeWorkListAdapter = HomeWorkListAdapter(this,mMenuList)
        mRlHomeWorkMenu2.adapter = mHomeWorkListAdapter
    }

    override fun onResume() {
        super.onResume()
        // Once a submission has been flagged as successful, returning to this screen closes it.
        // The load below is still issued, because finish does not return early.
        val boolean = SpUtil.upSp(getContext(), SpUtil.SUBMIT_SUCCESS).getBoolean("SUBMIT_SUCCESS",false)
        if(boolean) finish()
        // Only the first class id is sent, so an empty class list throws
        // IndexOutOfBoundsException.
        mPresenter.load(grade_id,class_id_List[0],subject_id,time,id)
    }
    override fun refreshData(){
        mPresenter.load(grade_id,class_id_List[0],subject_id,time,id)
    }


    override fun initListener() {

        ll_back.setOnClickListener(this)
        tv_preview.setOnClickListener(this)

        sw_connect.setOnRefreshListener({
            refreshData()

            // The spinner is cleared after a fixed 300 ms, not when the response arrives.
            sw_connect.postDelayed(Runnable {
                sw_connect.isRefreshing = false
            }, 300)
        })

        sw_connect.setColorSchemeResources(R.color.theme_color)
        //点击移除或添加作业
        tv_add.onClick {
            // The label text chooses the action: "添加" sends code 1, and any other text sends code
            // 0. Status is always 2, and both cases pass the question id read from the intent.
            if("添加"==tv_add.text) addHomeWork(1,2,id) else addHomeWork(0,2,id)

        }
    }

    fun addHomeWork(code:Int,status:Int,id:Int) {
        mPresenter.addOrDelHomeWork(grade_id,class_id_List[0],subject_id,time,code,status,id)
    }


    override fun loadData(mHomeWorkMenu2Json: HomeWorkListJson?) {

        // The list is cleared before the null checks, so a null response or null data leaves the
        // list empty.
        mMenuList.clear()

        if(mHomeWorkMenu2Json != null) {
            if(mHomeWorkMenu2Json.data != null){
                // The order number and question text are joined and parsed as HTML.
                // HtmlImageGetter is given tv_title so it can load inline images into that view.
                tv_title.text = Html.fromHtml("${mHomeWorkMenu2Json.data!!.xt_order}、${mHomeWorkMenu2Json.data!!.xt_ask}"
                    , HtmlImageGetter(getContext(),tv_title), null)
                tv_score.text = "(${mHomeWorkMenu2Json.data!!.score}分)"
                mMenuList.addAll(mHomeWorkMenu2Json.data!!.list)
                if(mHomeWorkMenu2Json.data!!.is_select == 0){//已选中显示移除，未选中显示添加
                    tv_add.text="添加"
                    tv_add.background = getDrawable(R.drawable.shape_radius5_blue_s3)
                }else{
                    tv_add.text="移除"
                    tv_add.background = getDrawable(R.drawable.shape_radius5_red_s)
                }
            }

            // The adapter was built with this same mMenuList instance, so notifying it is enough
            // to show the refilled rows.
            runOnUiThread{
                mHomeWorkListAdapter!!.notifyDataSetChanged()
                //展开所有
                mHomeWorkListAdapter!!.expandAll(0,true)
            }

        }
    }


    override fun showToast(str:String){
        runOnUiThread{
            val toast = Toast.makeText(this,str, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * v may be null; the safe call then matches no branch and the click does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_preview -> startActivity(Intent(this,HomeWorkPreviewActivity::class.java))
            R.id.ll_back -> finish()
        }

    }

}
