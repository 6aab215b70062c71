/*
 * Shows a grid of classes fetched from the server and, below it, a list of items for the selected
 * class on the date and subject passed in the intent. viewSetData reads the extras and builds both
 * lists, then requests the classes. That response selects the first class and requests its items,
 * and tapping a class repeats the item request for that class. The two lists are handed to the
 * adapters and refilled in place, school, class_ and grade hold the current selection, and the
 * loading dialog is shown before requests and dismissed in their callbacks.
 */
package com.school.schoolpassjs.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.HomeWorkClassGradAdapter
import com.school.schoolpassjs.model.adapter.PreviewJieTiAdapter
import com.school.schoolpassjs.model.bean.JszyTeacherBjBean
import com.school.schoolpassjs.model.bean.ToDayAddtiBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
课前预习
 */

class PreviewActivity : JxtJzAct() {

    private var homeWorkClassGradAdapter: HomeWorkClassGradAdapter? = null
    var previewJieTiAdapter: PreviewJieTiAdapter? = null
    private var school: String=""
    private var class_: String=""
    private var grade: String=""
    private var time: String=""
    private var subid: String=""
    /**
     * This is the same list object given to HomeWorkClassGradAdapter in initListView, so clearing
     * and refilling it changes what the grid holds.
     */
    private var datas: MutableList<JszyTeacherBjBean.Data> = ArrayList()
    /**
     * This is shared the same way with PreviewJieTiAdapter, and it is emptied when a different
     * class is tapped.
     */
    var data: MutableList<ToDayAddtiBean.Data> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_preview
    }

    override fun viewSetData() {
        showDialogs()
        // This must run before the title is set, because time is only filled from the intent here.
        getIntentFun()
        val title_tv = findViewById<TextView>(R.id.yk_title_tv)
        title_tv.text = time

        showDialogs()
        // The adapters are created here before the request, because the callbacks dereference them
        // with !!.
        initListView()
        getJszyTeacherBjData()

    }





    private fun getJszyTeacherBjData() {
        RetrofitClient2.init(this).getJszyTeacherBj().enqueue(object : Callback<JszyTeacherBjBean> {
            // On failure only the dialog closes, so no class is selected and no items are
            // requested.
            override fun onFailure(call: Call<JszyTeacherBjBean>, t: Throwable) {
                dismissDialogs()
            }

            override fun onResponse(call: Call<JszyTeacherBjBean>, bean: Response<JszyTeacherBjBean>) {
                if ((bean.body()) != null){
                    if (datas.size!=0){
                        datas.clear()
                    }
                    datas.addAll(bean.body()!!.data)
                    // No classes: nothing to select or load
                    if (datas.isEmpty()) {
                        dismissDialogs()
                        return
                    }
                    // The first class becomes the selection. For example, with three classes
                    // returned, index 0 gets isBoo true and its school, class and grade ids are
                    // passed to getData.
                    datas.get(0).isBoo=true
                    homeWorkClassGradAdapter!!.setNewData(datas)
                    homeWorkClassGradAdapter!!.notifyDataSetChanged()
                    school=datas.get(0).school_id.toString()
                    class_=datas.get(0).class_id.toString()
                    grade=datas.get(0).grade_id.toString()
                    // The dialog stays open until the getData callback dismisses it.
                    getData(school,class_,grade)
                } else {
                    dismissDialogs()
                }
            }
        })
    }

    private fun getData(school: String, s: String, grade: String) {
        // time and subid come from the intent, and the other three ids come from the chosen class.
        RetrofitClient2.init(this).getToDayAddti(school, s, grade, time, subid).enqueue(object : Callback<ToDayAddtiBean> {
            override fun onFailure(call: Call<ToDayAddtiBean>, t: Throwable) {
                (findViewById<View>(R.id.not_data_rl) as RelativeLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.preview_jie_ti_rv) as RecyclerView).visibility = View.GONE
                dismissDialogs()
            }

            override fun onResponse(call: Call<ToDayAddtiBean>, bean: Response<ToDayAddtiBean>) {
                // The dialog is dismissed before the body is checked, so any response closes it.
                dismissDialogs()
                if ((bean.body()) != null) {
                    // An empty list is handled like a null body or a failure: the not_data_rl
                    // placeholder is shown and the item list is hidden.
                    if (bean.body()!!.data.size != 0) {
                        (findViewById<View>(R.id.not_data_rl) as RelativeLayout).visibility = View.GONE
                        (findViewById<View>(R.id.preview_jie_ti_rv) as RecyclerView).visibility = View.VISIBLE
                        if (data.size != 0) {
                            data.clear()
                        }
                        data.addAll(bean.body()!!.data)
                        previewJieTiAdapter!!.setNewData(data)
                        previewJieTiAdapter!!.notifyDataSetChanged()
                    } else {
                        (findViewById<View>(R.id.not_data_rl) as RelativeLayout).visibility = View.VISIBLE
                        (findViewById<View>(R.id.preview_jie_ti_rv) as RecyclerView).visibility = View.GONE
                    }
                } else {
                    (findViewById<View>(R.id.not_data_rl) as RelativeLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.preview_jie_ti_rv) as RecyclerView).visibility = View.GONE
                }
            }
        })

    }

    private fun getIntentFun() {
        // The time extra is required, because !! throws if it is absent.
        time = intent.getStringExtra("time")!!
        subid = intent.getStringExtra("subid")

    }


    private fun initListView() {
        // The class grid uses four columns.
        findViewById<RecyclerView>(R.id.preview_class_grad_rv).layoutManager = GridLayoutManager(this, 4)
        homeWorkClassGradAdapter = HomeWorkClassGradAdapter(datas)
        findViewById<RecyclerView>(R.id.preview_class_grad_rv).adapter = homeWorkClassGradAdapter
        findViewById<RecyclerView>(R.id.preview_jie_ti_rv).layoutManager = LinearLayoutManager(this)
        previewJieTiAdapter = PreviewJieTiAdapter(this, data)
        findViewById<RecyclerView>(R.id.preview_jie_ti_rv).adapter = previewJieTiAdapter
    }

    override fun viewEvent() {
        findViewById<ImageView>(R.id.yk_back_img).onClick {
            finish()
        }
        // A tap moves the selection, redraws the grid and empties the item list so the previous
        // class's items are not shown while the new ones load.
        homeWorkClassGradAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                school=datas.get(position).school_id.toString()
                class_=datas.get(position).class_id.toString()
                grade=datas.get(position).grade_id.toString()
                // Inside this loop, data is the loop variable and shadows the item-list field.
                // Past the loop, data means the field again.
                for (data in datas) {
                    data.isBoo = false
                }
                datas.get(position).isBoo=true
                homeWorkClassGradAdapter!!.setNewData(datas)
                homeWorkClassGradAdapter!!.notifyDataSetChanged()
                if (data.size!=0){
                    data.clear()
                }
                previewJieTiAdapter!!.setNewData(data)
                previewJieTiAdapter!!.notifyDataSetChanged()
                showDialogs()
                getData(school,class_,grade)
            }
        })
    }





    /**
     * Back closes the activity directly through finish.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The value is the fully qualified class name followed by "action".
         */
        var ACTION = PreviewActivity::class.java.name + "action"
    }
}
