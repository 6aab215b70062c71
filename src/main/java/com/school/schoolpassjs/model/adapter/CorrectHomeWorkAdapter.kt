/*
 * Binds a two-level homework-correction list. Level-1 rows show two names from a
 * CorrectHomeWork1Json.Type. Level-2 rows show upload and review counts for one question type, two
 * percentage rings, and buttons whose labels and visibility depend on the question type and on
 * whether every upload has been reviewed. The base adapter picks each row's layout from the
 * item-type values registered in init, then calls convert for each bound row. Level-2 buttons
 * either open the host activity's grade dialog or start CorrectHomeWorkCheckoutActivity with the
 * item's type, name, ml_id and lxc_id.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectHomeWork1Json
import com.school.schoolpassjs.view.CorrectHomeWorkActivity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutActivity
import com.school.schoolpassjs.widget.RoundProgressBar
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Takes the hosting activity, which is used for colors, intents and the grade dialog, and hands
 * the row list to the base adapter.
 */
class CorrectHomeWorkAdapter(var context: Activity, data:MutableList<CorrectHomeWork1Json.Type>) :
    BaseMultiItemQuickAdapter<CorrectHomeWork1Json.Type, BaseViewHolder>(data) {
    /**
     * Item-type values: 1 for a name header row and 2 for a question-type detail row. A Type must
     * report one of these values for the base adapter to find its layout.
     */
    var TYPE_LIVEL1 = 1
    var TYPE_LIVEL2 = 2

    /**
     * Registers both layouts before any row is bound; an item whose type matches neither value has
     * no layout registered here.
     */
    init {
        addItemType(TYPE_LIVEL1, R.layout.item_correct_home_work1)
        addItemType(TYPE_LIVEL2, R.layout.item_correct_home_work2)
    }

    /**
     * Throws if either argument is null, because both are force-unwrapped. Each click listener set
     * here captures this item and replaces any listener left on a recycled view.
     */
    override fun convert(helper: BaseViewHolder?, item: CorrectHomeWork1Json.Type?) {
        when (helper!!.itemViewType) {
            TYPE_LIVEL1 -> {
                val tv_name1=helper.getView<TextView>(R.id.tv_name1)
                val tv_name2=helper.getView<TextView>(R.id.tv_name2)

                tv_name1.text=item!!.lxc_name
                tv_name2.text=item.ml_name_str
            }
            TYPE_LIVEL2 -> {
                val rp_upload=helper.getView<RoundProgressBar>(R.id.rp_upload)
                val rp_examine=helper.getView<RoundProgressBar>(R.id.rp_examine)
                val tv_title=helper.getView<TextView>(R.id.tv_title)
                val tv_question1=helper.getView<TextView>(R.id.tv_question1)
                val tv_question2=helper.getView<TextView>(R.id.tv_question2)
                val tv_is_checkout=helper.getView<TextView>(R.id.tv_is_checkout)
                val tv_checkout_all=helper.getView<TextView>(R.id.tv_checkout_all)
                val tv_checkout=helper.getView<TextView>(R.id.tv_checkout)
                val tv_yjy=helper.getView<TextView>(R.id.tv_yjy)

                // Shows uploaded out of enrolled students, then reviewed out of uploaded.
                tv_question1.text = "${item!!.up_count}/${item.stu_count}"
                tv_question2.text = "${item.count}/${item.up_count}"

                tv_title.text = item.type_name

                // Percentage of students who uploaded: with up_count 12 and stu_count 40 this is
                // 12 / 0.4 = 30.
                val upLoadFloat = item.up_count.toFloat() / (item.stu_count.toFloat() / 100)
                rp_upload.setCurrentProgress(upLoadFloat)
                // Percentage of uploads already reviewed: with count 9 and up_count 12 this is 9 /
                // 0.12 = 75.
                val examineFloat = item.count / (item.up_count / 100.toFloat())
                rp_examine.setCurrentProgress(examineFloat)
                // Throws ClassCastException if the adapter was built with any other activity, and
                // this runs on every level-2 bind.
                val activity = context as CorrectHomeWorkActivity
                // 主观题及 2、6 类题型直接进入批改，不做校验
                if (("主观题"==item.type_name) or (2 == item.xt_type) or (6==item.xt_type)) {
                    // For these types only the main button stays visible, labelled to start
                    // correction, with no status text and no checkout-all button.
                    tv_checkout_all.visibility = View.GONE
                    tv_is_checkout.visibility = View.GONE
                    tv_checkout.text = "开始批改"
                    tv_yjy.text = "已批改"
                } else if("选择题"==item.type_name){
                    tv_is_checkout.visibility = View.VISIBLE
                    tv_checkout.text = "开始校验"
                    // Tapping checkout-all opens the grade dialog for this xt_type only when at
                    // least one student has uploaded; otherwise a short toast says no uploads yet.
                    tv_checkout_all.onClick {
                        if (item.up_count <= 0) {
                            Toast.makeText(
                                mContext,
                                "该题型暂无学生上传作业",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            activity.showGradeDialog(item.xt_type)
                        }
                    }
                    // The row counts as done when every upload is reviewed and there was at least
                    // one upload. Count 12 of up_count 12 shows the redo state, while 0 of 0 still
                    // shows the start state.
                    if ((item.count == item.up_count) and (item.count != 0)) {
                        //都批改完了显示重新校验

                        tv_checkout_all.visibility = View.GONE
                        tv_checkout.text = "重新校验"
                        // Context.getColor(int) exists only from API 23, so on older devices the
                        // status text and color are left as they were.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_is_checkout.setTextColor(context.getColor(R.color.color_F87878))
                            tv_is_checkout.text = "已校验"
                        }
                    } else {
                        tv_checkout.text = "开始校验"
                        tv_checkout_all.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_is_checkout.setTextColor(context.getColor(R.color.color_2EA5FF))
                            tv_is_checkout.text = "未校验"
                        }
                    }
                }else if((3 == item.xt_type) or (4 == item.xt_type)){
                    tv_is_checkout.visibility = View.VISIBLE
                    tv_checkout.text = "开始校验"
                    tv_checkout_all.onClick {
                        if (item.up_count <= 0) {
                            Toast.makeText(
                                mContext,
                                "该题型暂无学生上传作业",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            activity.showGradeDialog(item.xt_type)
                        }
                    }
                    // Stricter than the multiple-choice case, because every enrolled student must
                    // also have uploaded. Count 12, up_count 12 and stu_count 40 therefore still
                    // shows the start state.
                    if (((item.count == item.up_count) and (item.count != 0)) and (item.up_count == item.stu_count)) {
                        //都批改完了显示重新校验
                        tv_checkout_all.visibility = View.GONE
                        tv_checkout.text = "重新校验"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_is_checkout.setTextColor(context.getColor(R.color.color_F87878))
                            tv_is_checkout.text = "已校验"
                        }
                    } else {
                        tv_checkout.text = "开始校验"
                        tv_checkout_all.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_is_checkout.setTextColor(context.getColor(R.color.color_2EA5FF))
                            tv_is_checkout.text = "未校验"
                        }
                    }
                } else {
                    // Unlike the two branches above, the checkout-all tap here calls
                    // showGradeDialog with no upload check.
                    tv_is_checkout.visibility = View.VISIBLE
                    tv_checkout_all.onClick {
                        activity.showGradeDialog(item.xt_type)
                    }
                    if (((item.count == item.up_count) and (item.count != 0)) and (item.up_count == item.stu_count)) {
                        //都批改完了显示重新校验
                        tv_checkout_all.visibility = View.GONE
                        tv_checkout.text = "重新校验"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_is_checkout.setTextColor(context.getColor(R.color.color_F87878))
                            tv_is_checkout.text = "已校验"
                        }
                    } else {
                        tv_checkout.text = "开始校验"
                        tv_checkout_all.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_is_checkout.setTextColor(context.getColor(R.color.color_2EA5FF))
                            tv_is_checkout.text = "未校验"
                        }
                    }
                }
                // The main button, wired for every level-2 row, shows a toast when nothing is
                // uploaded and otherwise opens CorrectHomeWorkCheckoutActivity. Each branch passes
                // xt_type under "type", plus type_name, ml_id and lxc_id.
                tv_checkout.onClick {
                    if (item.up_count<=0){
                        Toast.makeText(
                            mContext,
                            "该题型暂无学生上传作业",
                            Toast.LENGTH_SHORT
                        ).show()
                    }else {
                        if ("主观题"==item.type_name){
                            val intent = Intent(context, CorrectHomeWorkCheckoutActivity::class.java)
                            intent.putExtra("type",item.xt_type)
                            intent.putExtra("type",item.xt_type)
                            intent.putExtra("name",item.type_name)
                            intent.putExtra("ml_id",item.ml_id)
                            intent.putExtra("lxc_id",item.lxc_id)
                            context.startActivity(intent)
                        }else if ("选择题"==item.type_name){
                            val intent = Intent(context, CorrectHomeWorkCheckoutActivity::class.java)
                            intent.putExtra("type",item.xt_type)
                            intent.putExtra("name",item.type_name)
                            intent.putExtra("ml_id",item.ml_id)
                            intent.putExtra("lxc_id",item.lxc_id)
                            context.startActivity(intent)
                        }else{
                            val intent = Intent(context, CorrectHomeWorkCheckoutActivity::class.java)
                            intent.putExtra("type",item.xt_type)
                            intent.putExtra("name",item.type_name)
                            intent.putExtra("ml_id",item.ml_id)
                            intent.putExtra("lxc_id",item.lxc_id)
                            context.startActivity(intent)
                        }
                    }
                }

            }
        }
    }
}
