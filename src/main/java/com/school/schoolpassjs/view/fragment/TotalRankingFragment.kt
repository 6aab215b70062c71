/*
 * Loads a ranking through the getTotalRanking request and shows it as a summary header above a
 * list. setData binds the header TextViews, the loading layout and a RecyclerView whose adapter
 * wraps an initially empty list. It shows the loading layout and calls getData last. In getData's
 * callback the loading layout is hidden whether the call fails or returns. Only a non-null body
 * with error_code 0 fills the header from data.per and the list from data.pm. setEvent makes
 * explain_tv open ExplainActivity.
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
import com.school.schoolpassjs.model.adapter.TotalRankingAdapter
import com.school.schoolpassjs.model.bean.TotalRankingBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.view.ExplainActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TotalRankingFragment : BaseFragment() {
    private var totalRankingAdapter: TotalRankingAdapter? = null
    /**
     * Starts empty and is not touched again here; a successful response replaces the adapter's
     * contents through setNewData.
     */
    private var data: MutableList<TotalRankingBean.Data.Pm> = mutableListOf()
    /**
     * Bound in setData and written from the network callback, so they stay null until setData has
     * run.
     */
    private var zcz_tv: TextView? = null
    private var zpm_tv: TextView? = null
    private var zdz_tv: TextView? = null
    private var grow_up_name_tv: TextView? = null
    private var loading_layout:RelativeLayout? =null

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_total_ranking
    }

    override fun setData() {
        val total_rv = v.findViewById<RecyclerView>(R.id.total_rv)
        zcz_tv = v.findViewById(R.id.zcz_tv)
        zpm_tv = v.findViewById(R.id.zpm_tv)
        zdz_tv = v.findViewById(R.id.zdz_tv)
        grow_up_name_tv = v.findViewById(R.id.grow_up_name_tv)
        loading_layout = v.findViewById(R.id.loading_layout)
        total_rv.layoutManager = LinearLayoutManager(activity)
        totalRankingAdapter = TotalRankingAdapter(data)
        total_rv.adapter = totalRankingAdapter

        //默认显示加载动画
        loading_layout!!.visibility = View.VISIBLE
        imagloadingAnimation(v.findViewById<View>(R.id.loading_pb) as ImageView)

        // Runs after all views are bound, since the callback writes to them with !!.
        getData()
    }

    override fun setEvent() {
        val explain_tv = v.findViewById<TextView>(R.id.explain_tv)
        explain_tv.onClick {
            startActivity(Intent(mContext, ExplainActivity::class.java))
        }
    }

    private fun getData() {
        // Needs an attached activity, because activity!! is evaluated before the request is
        // enqueued.
        val service = RetrofitClient2.init(activity!!)
        service.getTotalRanking().enqueue(object : Callback<TotalRankingBean> {
            override fun onFailure(call: Call<TotalRankingBean>, t: Throwable) {
                loading_layout!!.visibility = View.GONE
            }

            override fun onResponse(call: Call<TotalRankingBean>, response: Response<TotalRankingBean>) {
                val body = response.body()
                loading_layout!!.visibility = View.GONE
                // A missing body or any non-zero error code leaves the summary and list
                // unchanged.
                if (body != null && body.error_code==0){
                    val per = body.data.per
                    grow_up_name_tv!!.setText(per!!.teacher_name)
                    zcz_tv!!.setText(per!!.grow_number.toString())
                    // zpm_tv shows per.pb. Each number goes through toString so that setText
                    // receives text rather than an Int resource id.
                    zpm_tv!!.setText(per!!.pb.toString())
                    zdz_tv!!.setText(per!!.dz.toString())
                    totalRankingAdapter!!.setNewData(body!!.data.pm)
                    // notifyDataSetChanged redraws the list once the new rows are set.
                    totalRankingAdapter!!.notifyDataSetChanged()
                }

            }
        })

    }
}
