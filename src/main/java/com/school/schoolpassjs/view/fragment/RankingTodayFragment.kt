/*
 * Fetches a ranking from the geRankingToday request and shows it as a summary header above a list.
 * setData binds the header TextViews, the loading layout and a RecyclerView whose adapter starts
 * on an empty list. It then makes the loading layout visible and calls getData. The callback hides
 * the loading layout whether the call fails or returns. Only a body with error_code 0 fills the
 * header from data.per and the list from data.pm. The view fields are written in setData and read
 * in the callback, so they must be bound before the request is enqueued.
 */
package com.school.schoolpassjs.view.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.adapter.RankingTodayAdapter
import com.school.schoolpassjs.model.bean.RankingTodayBeans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.ExplainActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RankingTodayFragment : BaseFragment() {
    /**
     * Handed to the adapter only at construction and never filled afterwards; later rows reach the
     * adapter through setNewData.
     */
    private var data: MutableList<RankingTodayBeans.Data.Pm> = mutableListOf()
    private var rankingTodayAdapter: RankingTodayAdapter? = null
    /**
     * Nullable because these views exist only after setData looks them up in v, and the callback
     * reads them with !!.
     */
    private var grow_up_name_tv: TextView? = null
    private var grow_up_head_img: ImageView? = null
    private var jr_czz_tv:TextView? = null
    private var dz_tv:TextView? = null
    private var pm_tv:TextView? = null
    private var loading_layout:RelativeLayout? =null

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_ranking_today
    }

    override fun setData() {
        val today_rv = v.findViewById<RecyclerView>(R.id.today_rv)
        grow_up_name_tv = v.findViewById(R.id.grow_up_name_tv)
        grow_up_head_img = v.findViewById(R.id.grow_up_head_img)
        jr_czz_tv =v.findViewById(R.id.jr_czz_tv)
        dz_tv =v.findViewById(R.id.dz_tv)
        pm_tv = v.findViewById(R.id.pm_tv)
        loading_layout = v.findViewById(R.id.loading_layout)
        today_rv.layoutManager = LinearLayoutManager(activity)
        rankingTodayAdapter = RankingTodayAdapter(data)
        today_rv.adapter = rankingTodayAdapter
        //默认显示加载动画
        loading_layout!!.visibility = View.VISIBLE
        imagloadingAnimation(v.findViewById<View>(R.id.loading_pb) as ImageView)
        // Called last so every field the callback dereferences is already assigned.
        getData()
    }

    private fun getData() {
        // activity!! requires the fragment to be attached when the request is built.
        val service = RetrofitClient2.init(activity!!)
        service.geRankingToday().enqueue(object : Callback<RankingTodayBeans> {
            override fun onFailure(call: Call<RankingTodayBeans>, t: Throwable) {
                loading_layout!!.visibility = View.GONE
            }

            override fun onResponse(call: Call<RankingTodayBeans>, response: Response<RankingTodayBeans>) {
                loading_layout!!.visibility = View.GONE
                // A response with no body, such as an HTTP error, or with a non-zero error code
                // leaves the summary and list unchanged.
                val listBean = response.body() ?: return
                if (listBean.error_code != 0) return
                val per = listBean.data.per
                grow_up_name_tv!!.setText(per!!.teacher_name)
                // Values pass through toString because setText takes a CharSequence, while an Int
                // argument would pick the resource-id overload.
                jr_czz_tv!!.setText(per!!.grow_number.toString())
                dz_tv!!.setText(per!!.dz.toString())
                pm_tv!!.setText(per!!.pa.toString())
                rankingTodayAdapter!!.setNewData(listBean.data.pm)
                // notifyDataSetChanged redraws every visible row after setNewData has supplied the
                // new list.
                rankingTodayAdapter!!.notifyDataSetChanged()

            }
        })
    }

    override fun setEvent() {
        val explain_tv = v.findViewById<TextView>(R.id.explain_tv)
        // Each tap starts a new ExplainActivity, using mContext from BaseFragment.
        explain_tv.onClick {
            startActivity(Intent(mContext, ExplainActivity::class.java))
        }
    }
}
