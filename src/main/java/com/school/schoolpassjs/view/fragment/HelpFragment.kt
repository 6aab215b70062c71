/*
 * Shows a RecyclerView list of help entries, fetched once from RetrofitClient as soon as setData
 * runs. The adapter is built over an empty list, so the screen starts blank until a reply arrives.
 * If the reply has error_code 0, its data goes to the adapter. Any other code shows msg as a
 * toast. A loading dialog covers the request and is closed in both callbacks. setEvent registers
 * no listeners.
 */
package com.school.schoolpassjs.view.fragment

import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.adapter.HelpAdapter
import com.school.schoolpassjs.model.bean.HelpBean
import com.school.schoolpassjs.model.http.RetrofitClient

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpFragment : BaseFragment() {
    private var loading_layout: RelativeLayout? = null
    private var adapter: HelpAdapter? = null
    private var data: MutableList<HelpBean.Data> = ArrayList()

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_help
    }

    override fun setData() {
        loading_layout = v.findViewById(R.id.loading_layout)
        var help_rv = v.findViewById<RecyclerView>(R.id.help_rv)
        help_rv.layoutManager = LinearLayoutManager(activity!!)
        adapter = HelpAdapter(data)
        help_rv.adapter = adapter

        showDialogs()

        RetrofitClient.init().getHelp().enqueue(object : Callback<HelpBean?> {
            override fun onFailure(call: Call<HelpBean?>, t: Throwable) {
                // On failure the list stays empty and no message is shown.
                dismissDialogs()
            }

            override fun onResponse(call: Call<HelpBean?>, response: Response<HelpBean?>) {
                dismissDialogs()
                val body = response.body()
                if (body != null) {
                    if (body.error_code==0){
                        // The server's entries go to the adapter, and the next line asks the
                        // RecyclerView to redraw every row.
                        adapter!!.setNewData(body.data)
                        adapter!!.notifyDataSetChanged()
                    }else{
                        // The toast is skipped if the fragment has lost its activity by the time
                        // the reply arrives.
                        activity?.let { Toast.makeText(it, body.msg, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

    override fun setEvent() {

    }


}
