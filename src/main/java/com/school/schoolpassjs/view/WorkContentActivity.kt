/*
 * Shows a teacher's homework content for one school, class, grade, week and subject taken from the
 * launching Intent, grouped by chapter and ordered by error rate. On start it reads the extras,
 * binds the homework RecyclerView and the chapter popup to the lists listData and data, shows the
 * loading dialog and requests the chapter titles. A non-empty chapter reply selects the first
 * chapter, stores its lxc_id and ml_id, and requests the homework list with type "1". Picking
 * another chapter in the chapter popup, or another order in the error-rate popup, updates those
 * ids or the order label and requests the list again. Empty, null or failed replies show the
 * no-data layout instead of the list.
 */
package com.school.schoolpassjs.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.SubJectAdapter3
import com.school.schoolpassjs.model.adapter.WorkContentAdapter2
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkListBean
import com.school.schoolpassjs.model.bean.JszyJsHomeWorkTitleBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.PopupWindowUtil2

import kotlinx.android.synthetic.main.activity_work_content.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
*   作业内容
* */
class WorkContentActivity:JxtJzAct() {
    override fun getLayoutId(): Int=R.layout.activity_work_content
    private var windowUtil: PopupWindowUtil?=null
    private var recyclerView:RecyclerView?=null
    private var subJectAdapter:SubJectAdapter3?=null
    private var popupWindowObj:PopupWindow?=null
    private var tianchong_ll:LinearLayout?=null
    private var workContentAdapter2:WorkContentAdapter2?=null
    val REQUEST_SELECT_IMAGES_CODE = 0x01
    var mImagePaths = ArrayList<String>()
    val REQUEST_SELECT_IMAGES_CODE2 = 0x02
    /**
     * Chapter rows from the title request; the same list object is handed to SubJectAdapter3 in
     * initZhangJjieFun, so it is refilled in place rather than replaced.
     */
    var data:MutableList<JszyJsHomeWorkTitleBean.Data> = mutableListOf()
    /**
     * Copy of data taken on each chapter click and then set on the adapter; its elements are the
     * same objects as in data, so selection flags set through data show here too.
     */
    var data2:MutableList<JszyJsHomeWorkTitleBean.Data> = mutableListOf()
    private var school = ""//学校id
    private var class_ = ""//班级Id
    private var grade = ""//年级id
    private var time = ""//周次
    private var subid = ""//科目Id
    /**
     * Order matters: the Intent values must be read before either request is built, and both
     * adapters must exist before the chapter reply fills them. The dialog opened here is closed by
     * the chapter request only on its no-data and failure paths; on success the follow-up list
     * request closes it.
     */
    override fun viewSetData() {
        intentData()//取出传过来的数据
        initListView()//初始化数据列表
        initZhangJjieFun()//初始化章节的popuWindow
        showDialogs()
        getZhangJieDataFun()//获取老师章节
    }
    //初始化错误率的视图的popuWindow
    private var initPw:PopupWindowUtil2?=null
    /**
     * Builds a fresh error-rate popup on every open, so the highlighted option follows the current
     * text of work_content_cwl_tv; each option writes its own text back to that label, closes the
     * popup, shows the dialog and reloads the list.
     */
    private fun initCwlFun() {
        initPw = PopupWindowUtil2.initPw(this,R.layout.popup_window_cwl_layouyt,height = -1)
        val layoutView1 = initPw!!.getLayoutView()
        val cwl_g_d_value_tv = layoutView1!!.findViewById<TextView>(R.id.cwl_g_d_value_tv)
        val cwl_d_g_value_tv = layoutView1!!.findViewById<TextView>(R.id.cwl_d_g_value_tv)
        val cwl_g_d_value_img = layoutView1!!.findViewById<ImageView>(R.id.cwl_g_d_value_img)
        val cwl_d_g_value_img = layoutView1!!.findViewById<ImageView>(R.id.cwl_d_g_value_img)
        val popupWindow=initPw!!.getPopupWindowObj()
        val wordContentCwl=findViewById<TextView>(R.id.work_content_cwl_tv)
        // Only this exact label text highlights the first option; any other text highlights the
        // second.
        if(wordContentCwl.text.toString()=="错误率由高到低") {
            cwl_g_d_value_tv.setTextColor(ContextCompat.getColor(this,R.color.green_color))
            cwl_d_g_value_tv.setTextColor(ContextCompat.getColor(this,R.color.tv_color_444))
            cwl_g_d_value_img.visibility=View.VISIBLE
            cwl_d_g_value_img.visibility=View.GONE
        }else{
            cwl_d_g_value_tv.setTextColor(ContextCompat.getColor(this,R.color.green_color))
            cwl_g_d_value_tv.setTextColor(ContextCompat.getColor(this,R.color.tv_color_444))
            cwl_g_d_value_img.visibility=View.GONE
            cwl_d_g_value_img.visibility=View.VISIBLE
        }
        cwl_g_d_value_tv.onClick {
            var wordContentCwl=findViewById<TextView>(R.id.work_content_cwl_tv)
            wordContentCwl.text=cwl_g_d_value_tv.text.toString()
            popupWindow!!.dismiss()
            showDialogs()
            // "1" is the type sent when the high-to-low label is chosen and also the default on
            // first load; "0" is sent for the other label, and a chapter change sends the label's.
            lsitDataFun("1")//作业列表数据
        }
        cwl_d_g_value_tv.onClick {
            var wordContentCwl=findViewById<TextView>(R.id.work_content_cwl_tv)
            wordContentCwl.text=cwl_d_g_value_tv.text.toString()
            popupWindow!!.dismiss()
            showDialogs()
            lsitDataFun("0")//作业列表数据
        }
        // Tapping the blank area only closes the popup; the list is not reloaded.
        val kongbai_tv = layoutView1.findViewById<TextView>(R.id.kongbai_tv)
        kongbai_tv.onClick {
            kongbai_tv.width=0
            kongbai_tv.setBackgroundColor(ContextCompat.getColor(this@WorkContentActivity,R.color.transparent_white))
            popupWindow!!.dismiss()
        }
    }
    //章节列表数据
    private fun getZhangJieDataFun() {
        // The title request uses only the Intent values, so it is made once, from viewSetData.
        RetrofitClient2.init(this).getJszyJsHomeWorkTitle(this.school,this.class_,this.grade,this.subid,this.time)
                .enqueue(object : Callback<JszyJsHomeWorkTitleBean> {
                    override fun onResponse(call: Call<JszyJsHomeWorkTitleBean>, response: Response<JszyJsHomeWorkTitleBean>) {
                        val body = response.body()
                        if(body!=null){
                            if(body.data.size!=0){
                                not_data_rl.visibility=View.GONE
                                work_content_rv.visibility=View.VISIBLE
                                title2_ll.visibility=View.VISIBLE
                                // data is cleared and refilled instead of reassigned because the
                                // chapter adapter was built around this same list.
                                if(data.size!=0){
                                    data.clear()
                                }
                                data.addAll(body.data)
                                // Marks the first chapter as selected in the popup, matching the
                                // ids stored just below.
                                data[0].isBoo=true
                                subJectAdapter!!.setNewData(data)
                                // A failure while building the label is only printed, so the ids
                                // are still stored and the list still loads.
                                try {
                                    work_content_zj_tv!!.text=data[0].lxc_name+data[0].ml_name_str
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                                // These ids are sent with every later list request until another
                                // chapter is picked.
                                lxc_id=data[0].lxc_id.toString()
                                ml_id=data[0].ml_id.toString()
                                lsitDataFun("1")//作业列表数据
                            }else{
                                // Here and in the branches below no list request follows, so the
                                // dialog must be closed directly; title2_ll is hidden together
                                // with the list.
                                dismissDialogs()
                                not_data_rl.visibility=View.VISIBLE
                                work_content_rv.visibility=View.GONE
                                title2_ll.visibility=View.GONE
                            }

                        }else{
                            dismissDialogs()
                            not_data_rl.visibility=View.VISIBLE
                            work_content_rv.visibility=View.GONE
                            title2_ll.visibility=View.GONE
                        }
                    }

                    override fun onFailure(call: Call<JszyJsHomeWorkTitleBean>, t: Throwable) {
                        dismissDialogs()
                        not_data_rl.visibility=View.VISIBLE
                        work_content_rv.visibility=View.GONE
                        title2_ll.visibility=View.GONE
                    }
                })
    }

    //初始化章节列表popuWindow
    private fun initZhangJjieFun() {
        // The chapter popup is built once and reused; its adapter starts on data, which is still
        // empty here and is filled by the chapter reply.
        windowUtil = PopupWindowUtil.initPw(this,R.layout.dialog_subject_layout2,height = -1)
        popupWindowObj = windowUtil!!.getPopupWindowObj()
        val layoutView = windowUtil!!.getLayoutView()
        recyclerView = layoutView!!.findViewById(R.id.subject_recycle)
        tianchong_ll = layoutView.findViewById(R.id.tianchong_ll)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        subJectAdapter = SubJectAdapter3(this, data)
        recyclerView!!.adapter = subJectAdapter
    }
    //初始化列表数据
    private fun initListView() {
        work_content_rv.layoutManager=LinearLayoutManager(this)
        // The adapter is given listData, which lsitDataFun refills in place.
        workContentAdapter2 = WorkContentAdapter2(this,listData)
        work_content_rv.adapter = workContentAdapter2
    }
    var listData:MutableList<JszyJsHomeWorkListBean.Data> = mutableListOf()
    /**
     * Chapter ids for the list request; empty until the chapter reply or a chapter click sets
     * them.
     */
    var lxc_id=""
    var ml_id=""
    //作业列表数据
    fun lsitDataFun(type:String) {
        // The other arguments come from the Intent and the selected chapter, so lxc_id and ml_id
        // must be set before this is called for a chapter-specific list.
        RetrofitClient2.init(this).getJszyJsHomeWorkList(this.school,this.class_,this.grade,this.subid,this.time,this.lxc_id,this.ml_id,type)
                .enqueue(object : Callback<JszyJsHomeWorkListBean> {
                    override fun onResponse(call: Call<JszyJsHomeWorkListBean>, response: Response<JszyJsHomeWorkListBean>) {
                        // Closed first so every outcome, including empty and null bodies, ends the
                        // loading state.
                        dismissDialogs()
                        val body = response.body()
                        if(body!=null){
                            if(body.data.size!=0){
                                not_data_rl.visibility=View.GONE
                                work_content_rv.visibility=View.VISIBLE
                                // On an empty or null reply the previous rows stay in listData;
                                // only the visibility of the list and the no-data layout changes.
                                if(listData.size!=0){
                                    listData.clear()
                                }
                                listData.addAll(response.body()!!.data)
                                workContentAdapter2!!.setNewData(listData)
                                workContentAdapter2!!.notifyDataSetChanged()
                            }else{
                                not_data_rl.visibility=View.VISIBLE
                                work_content_rv.visibility=View.GONE
                            }
                        }else{
                            not_data_rl.visibility=View.VISIBLE
                            work_content_rv.visibility=View.GONE
                        }
                    }

                    override fun onFailure(call: Call<JszyJsHomeWorkListBean>, t: Throwable) {
                        not_data_rl.visibility=View.VISIBLE
                        work_content_rv.visibility=View.GONE
                        dismissDialogs()
                    }
                })
    }

    /*
       取出Intent传过来的数据
    * */
    private fun intentData() {
        // Each extra is required: a missing one makes !! throw a NullPointerException during
        // viewSetData, before any request is made.
        school = intent.getStringExtra("school")!!
        class_ = intent.getStringExtra("class")!!
        grade = intent.getStringExtra("grade")!!
        time = intent.getStringExtra("time")!!
        subid = intent.getStringExtra("subid")!!
    }

    override fun viewEvent() {
        work_content_back_ll.onClick {
            finish()
        }
        //打开错误率选择popuWindow
        work_content_cwl_tv!!.onClick { showCwlWindow() }
        //打开章节选择的popuWindow
        work_content_zj_tv.onClick { getZjDataFun() }

    }

    private fun showCwlWindow() {
        // 按当前排序方式刷新错误率popuWindow后再显示
        initCwlFun()
        initPw!!.showAtLocation(false,work_content_cwl_ll!!)
    }

    /*
        显示章节popuWindow并设置点击事件监听
     */
    private fun getZjDataFun() {
        // The blank-area and item listeners are set again on each open, replacing the ones from
        // the previous open.
        windowUtil!!.showAtLocation(false,work_content_zj_tv)
        tianchong_ll!!.onClick {
            popupWindowObj!!.dismiss()
        }
        subJectAdapter!!.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
                work_content_zj_tv!!.text=data[position].lxc_name+data[position].ml_name_str
                // All flags are cleared first, so the toggle below always leaves exactly the
                // tapped chapter selected; tapping position 2 of three chapters gives false,
                // false, true.
                for (bean in data){
                    bean.isBoo=false
                }
                data[position].isBoo=!data[position].isBoo
                if(data2.size!=0){
                    data2.clear()
                }
                // data2 receives the same row objects as data in the same order, so later clicks
                // that index into data still map position to the row shown.
                data2.addAll(data)
                subJectAdapter!!.setNewData(data2)
                subJectAdapter!!.notifyDataSetChanged()
                popupWindowObj!!.dismiss()
                // Storing the new ids before the request makes the reload below fetch homework for
                // the tapped chapter.
                lxc_id=data[position].lxc_id.toString()
                ml_id=data[position].ml_id.toString()
                showDialogs()
                // The type follows the current label: "0" only when it reads exactly 错误率从低到高, any
                // other text sends "1".
                lsitDataFun(if (work_content_cwl_tv.text.toString() == "错误率从低到高") "0" else "1")//作业列表数据
            }

        })
    }

    inner class MyBrodcast:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {

        }
    }

}
