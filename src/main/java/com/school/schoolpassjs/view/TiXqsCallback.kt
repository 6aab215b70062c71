/*
 * Handles the question detail response for LookInfoActivity. It closes the loading dialog, fills
 * the title, the two counts and the proportional bar, refills the activity's dpData in its
 * adapter, stores the current and next ids, and renders the question and option rich text. Any
 * exception along the way, including a null body at the !!, is caught and only printed, so the
 * screen keeps whatever it already showed.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.TiXqsData
import com.zzhoujay.richtext.RichText

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TiXqsCallback(val activity: LookInfoActivity) : Callback<TiXqsData> {

    /**
     * On a network failure only the loading dialog is closed; the previous question stays on
     * screen.
     */
    override fun onFailure(call: Call<TiXqsData>, t: Throwable) {
        activity.dismissDialogs()
    }

    @SuppressLint("SetTextI18n")
    override fun onResponse(call: Call<TiXqsData>, response: Response<TiXqsData>) {
        try {
            activity.dismissDialogs()
            val body = response.body()!!
            val data = body.data
            if (data != null) {
                //试题序号
                val yk_title_tv = activity.findViewById<TextView>(R.id.yk_title_tv)
                yk_title_tv.text = "第" + data.xt_order + "题"
                //正确数
                val zq_num_tv = activity.findViewById<TextView>(R.id.zq_num_tv)
                zq_num_tv.text = data.zq_num
                //错误数
                val cw_num_tv = activity.findViewById<TextView>(R.id.cw_num_tv)
                cw_num_tv.text = data.cw_num
                //正确长度线段
                val z_length_ll = activity.findViewById<LinearLayout>(R.id.z_length_ll)
                //布局加载完毕后再干活,动态设置宽度
                if (data.zq_num.toFloat() == data.cw_num.toFloat()) { //正确错误一样多的情况下
                    // Width can only be read after layout, so the bar sizing is posted to the row.
                    // When the counts are equal, including both zero, half the width is used and
                    // the ratio's division is never done.
                    z_length_ll.post(EqualWidthRunnable(this, z_length_ll))
                } else {
                    //根据正确和错误的比例动态设置宽度
                    z_length_ll.post(RatioWidthRunnable(this, z_length_ll, data))

                }

                // An empty list hides the grid instead of updating the adapter.
                if (data.dp.size == 0) {
                    val rec_grid = activity.findViewById<RecyclerView>(R.id.rec_grid)
                    rec_grid.visibility = View.GONE
                } else {
                    val rec_grid = activity.findViewById<RecyclerView>(R.id.rec_grid)
                    rec_grid.visibility = View.VISIBLE
                    // dpData is the list the adapter was built with, so it is cleared and refilled
                    // in place before the adapter is told to redraw.
                    if (activity.dpData.size != 0) {
                        activity.dpData.clear()
                    }

                    activity.dpData.addAll(data.dp)
                    activity.adapter!!.setNewData(activity.dpData)
                    activity.adapter!!.notifyDataSetChanged()
                }


                //试题id
                activity.homework_id = data.homework_id.toString()
                //下一题id
                activity.xyt_id = data.xyt_id.toString()
                //设置题目内容和选项
                if (data.xt_ask != null) {
                    // Surrounding whitespace is trimmed, and images in the question are held at
                    // width 300 from init onward.
                    val s = data.xt_ask.toString()
                    RichText.from(s.trim())
                        .singleLoad(true)
                        .showBorder(false)
                        .resetSize(true)
                        .fix(ImageWidthFixCallback())
                        .into(activity.findViewById<TextView>(R.id.job_content_content))
                }
                // Options render with singleLoad false and the callback that leaves onInit alone.
                if (data.xt_option != null) {
                    RichText.from(data.xt_option)
                        .singleLoad(false)
                        .showBorder(false)
                        .resetSize(true)
                        .fix(ImageWidthFixNoInitCallback())
                        .into(activity.findViewById<TextView>(R.id.job_content_content_s))
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
