/*
 * Displays a list of historical messages fetched from the server. viewSetData sets the title and
 * back action, binds the RecyclerView to an adapter over an initially empty list, shows a loading
 * overlay with an animation and then enqueues the history request. The asynchronous callbacks hide
 * the overlay and choose between showing the list, an empty-data panel or a toast.
 */
package com.school.schoolpassjs.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.HistoricalNewsAdapter
import com.school.schoolpassjs.model.bean.HistoricalNewsBean
import com.school.schoolpassjs.model.http.RetrofitClient2

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoricalNewsActivity : JxtJzAct() {
    /**
     * Nullable, but assigned in viewSetData before the request is enqueued, so the callbacks'
     * non-null reads find it set.
     */
    private var adapter: HistoricalNewsAdapter? = null

    /**
     * Empty backing list handed to the adapter when it is created; the results reach the adapter
     * through setNewData and are not added here.
     */
    private val data:MutableList<HistoricalNewsBean.Data> = mutableListOf()

    override fun getLayoutId(): Int =R.layout.activity_historical_news


    override fun viewSetData() {
        findViewById<TextView>(R.id.yk_title_tv).text="历史消息"
        findViewById<ImageView>(R.id.yk_back_img).onClick {
            finish()
        }

        findViewById<RecyclerView>(R.id.historical_news_rv).layoutManager=LinearLayoutManager(this)
        adapter= HistoricalNewsAdapter(data)
        findViewById<RecyclerView>(R.id.historical_news_rv).adapter=adapter

        findViewById<RelativeLayout>(R.id.loading_layout).visibility=View.VISIBLE
        imagloadingAnimation(findViewById<ImageView>(R.id.progress_bar_img))
        val client=RetrofitClient2.init(this)
        val call= client.getHistory()

        call.enqueue((object : Callback<HistoricalNewsBean> {
            // On a network or conversion failure the overlay is hidden and the empty-data panel is
            // shown in place of the list.
            override fun onFailure(call: Call<HistoricalNewsBean>, t: Throwable) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.not_data_rl).visibility=View.VISIBLE
            }

            override fun onResponse(call: Call<HistoricalNewsBean>, response: Response<HistoricalNewsBean>) {
                findViewById<RelativeLayout>(R.id.loading_layout).visibility=View.GONE
             val model=response.body()
                // A null body, as Retrofit gives for a non-success HTTP response, only hides the
                // overlay and leaves the list and empty panel as they were.
                if(model!=null) {
                    // error_code 0 counts as success: a non-empty data list goes to the adapter
                    // and hides the empty panel, and an empty one shows the panel. Any other code
                    // shows the server's msg as a short toast.
                    if (model.error_code == 0) {
                        if (!model.data.isEmpty()) {
                            findViewById<RelativeLayout>(R.id.not_data_rl).visibility=View.GONE
                            adapter!!.setNewData(model.data)
                            adapter!!.notifyDataSetChanged()
                        } else {
                            findViewById<RelativeLayout>(R.id.not_data_rl).visibility=View.VISIBLE
                        }
                    } else {

                        Toast.makeText(this@HistoricalNewsActivity, model.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }))
    }

    override fun viewEvent() {

    }
}
