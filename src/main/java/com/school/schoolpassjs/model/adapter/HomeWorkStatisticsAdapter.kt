/*
 * Binds one row of a homework statistics list for each question entry, showing its order label,
 * HTML title, error count, other count and a progress bar comparing the two. Each row also wires
 * three tap targets that open other screens. The bar opens a per-question list of students with
 * errors. The title picks between two detail screens based on a homework type value read from
 * SpUtil. The order label always opens the standard detail screen.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkStatisticsBean
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.ErrorStudentActivity
import com.school.schoolpassjs.view.HomeWorkClassRoomDetailActivity
import com.school.schoolpassjs.view.HomeWorkDetailActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkStatisticsAdapter(var context: Activity, data: MutableList<HomeWorkStatisticsBean.ListBean>) :
    BaseQuickAdapter<HomeWorkStatisticsBean.ListBean, BaseViewHolder>(
        R.layout.item_home_work_statistics, data
    ) {

    override fun convert(helper: BaseViewHolder?, item: HomeWorkStatisticsBean.ListBean?) {

        helper?.let {
            val tv_name = it.getView<TextView>(R.id.tv_problem_name)
            val tv_num = it.getView<TextView>(R.id.tv_num)
            val tv_wc = it.getView<TextView>(R.id.tv_wc)
            val  tv_all = it.getView<TextView>(R.id.tv_last)
            val progress = it.getView<ProgressBar>(R.id.progress)
            // The bar spans both counts and fills by the error share; for example, error_num 3 and
            // num 7 give a max of 10 with 3 filled.
            progress.max = item!!.error_num + item!!.num
            progress.progress = item!!.error_num
            tv_wc.text = item!!.error_num.toString()
            tv_all.text = item!!.num.toString()
            tv_num.text = item!!.xt_order + "、"
            // Renders the title as HTML, with HtmlImageGetter loading any embedded images into
            // this same TextView.
            tv_name.text = Html.fromHtml(item!!.ti_title, HtmlImageGetter(context,tv_name),null)
            // Passes the error count, the question's other_id as problem_id, and xt_type, so the
            // next screen can load that question's students.
            progress.onClick {
                context.startActivity(
                    Intent(context, ErrorStudentActivity::class.java)
                        .putExtra("error_num", item.error_num)
                        .putExtra("problem_id",item.other_id)
                        .putExtra("xt_type",item.xt_type)
                )
            }
            tv_name.onClick {
                // A stored type of "2" opens the classroom detail screen, keyed by lxc_id with
                // other_id sent as a String. Any other stored value opens the standard detail
                // screen with state 2.
                if(SpUtil.readObject(context, SpUtil.HW_TYPE)as String =="2"){
                    context.startActivity(
                        Intent(context, HomeWorkClassRoomDetailActivity::class.java)
                            .putExtra("roomid", item.lxc_id)
                            .putExtra("id", item.other_id.toString())
                    )
                }else{
                    context.startActivity(
                        Intent(context, HomeWorkDetailActivity::class.java)
                            .putExtra("id", item.other_id)
                            .putExtra("state", 2)
                    )
                }

            }
            // Unlike the title, this tap does not check the stored homework type.
            tv_num.onClick {
                context.startActivity(
                    Intent(context, HomeWorkDetailActivity::class.java)
                        .putExtra("id", item.other_id)
                        .putExtra("state", 2)
                )
            }

        }


    }

}
