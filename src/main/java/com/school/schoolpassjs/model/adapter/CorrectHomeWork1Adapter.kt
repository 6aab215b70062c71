/*
 * Binds a two-level homework-correction list in which title rows show a record's title and
 * question-type rows show upload and checking progress. Each question-type row wires a tap handler
 * that opens the checkout screen for that type. The adapter must be hosted by
 * CorrectHomeWork1Activity, because rows read that activity's loaded data and call its grade
 * dialog.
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
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectGomeWork2Jsion
import com.school.schoolpassjs.view.CorrectHomeWork1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckout1Activity
import com.school.schoolpassjs.widget.RoundProgressBar
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class CorrectHomeWork1Adapter(
        var context: Activity,
        data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * These values must match the itemType of the entities in data, because init maps each value
     * to its row layout.
     */
    var TYPE_LIVEL1: Int = 1
    var TYPE_LIVEL2: Int = 2

    init {
        addItemType(TYPE_LIVEL1, R.layout.item_correct_home_work1)
        addItemType(TYPE_LIVEL2, R.layout.item_correct_home_work2)
    }


    /**
     * A null holder throws at the !! below, and an item whose class does not match its view type
     * throws at the cast.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        when (helper!!.itemViewType) {
            TYPE_LIVEL1 -> {
                var bean = item as CorrectGomeWork2Jsion.Data
                val tv_name1 = helper.getView<TextView>(R.id.tv_name1)
                val tv_name2 = helper.getView<TextView>(R.id.tv_name2)
                tv_name1.text = bean.title
                tv_name2.text = bean.title
            }
            TYPE_LIVEL2 -> {
                var bean = item as CorrectGomeWork2Jsion.Type
                val rp_upload = helper.getView<RoundProgressBar>(R.id.rp_upload)
                val rp_examine = helper.getView<RoundProgressBar>(R.id.rp_examine)
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                val tv_question1 = helper.getView<TextView>(R.id.tv_question1)
                val tv_question2 = helper.getView<TextView>(R.id.tv_question2)
                val tv_is_checkout = helper.getView<TextView>(R.id.tv_is_checkout)
                val tv_checkout_all = helper.getView<TextView>(R.id.tv_checkout_all)
                val tv_checkout = helper.getView<TextView>(R.id.tv_checkout)
                val tv_yjy = helper.getView<TextView>(R.id.tv_yjy)
                // The first label reads uploaded/students and the second reads checked/uploaded.
                tv_question1.text = "${bean.up_count}/${bean.stu_count}"
                tv_question2.text = "${bean.count}/${bean.up_count}"
                tv_title.text = bean.type_name

                // The progress is a percentage, for example 15 uploads from 30 students gives 15 /
                // 0.3 = 50; a stu_count of 0 yields Infinity, or NaN when up_count is also 0.
                rp_upload.setCurrentProgress((bean.up_count.toFloat()) / ((bean.stu_count.toFloat()) / 100f))
                rp_examine.setCurrentProgress((bean.count.toFloat()) / ((bean.up_count.toFloat()) / 100f))

                // This cast runs on every question-type bind and throws if the adapter sits in
                // another activity.
                val activity = context as CorrectHomeWork1Activity

                // Only the exact type_name "主观题" takes this branch; every other type gets the
                // checking layout.
                if (bean.type_name == "主观题") {
                    tv_checkout_all.visibility = View.GONE
                    tv_is_checkout.visibility = View.GONE
                    tv_checkout.text = "开始批改"
                    tv_yjy.text="已批改"
                } else {
                    tv_is_checkout.visibility = View.VISIBLE
                    tv_checkout.text = "开始校验"

                    // The listener is set again on each bind, so a recycled view captures the
                    // current row's bean.
                    tv_checkout_all.onClick {
                        if(bean.up_count<=0) Toast.makeText(mContext, "该题型暂无学生上传作业", Toast.LENGTH_SHORT).show()
                        else {
                            activity.showGradeDialog(bean.type_id)
                        }
                         }

                    // A type counts as fully checked only when every upload has been checked and
                    // there is at least one, so 5 of 5 matches while 0 of 0 falls to the else
                    // branch.
                    if (bean.count.equals(bean.up_count)&&bean.count!=0) {
                        tv_checkout_all.visibility = View.GONE
                        tv_checkout.text = "重新校验"
                        // getColor(int) needs API 23; on older devices the status text and colour
                        // are left as the layout or an earlier binding set them.
                        if (Build.VERSION.SDK_INT >= 23) {
                            tv_is_checkout.textColor = context.getColor(R.color.color_F87878)
                            tv_is_checkout.text = "已校验"
                        }
                    } else {
                        tv_checkout.text = "开始校验"
                        tv_checkout_all.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= 23) {
                            tv_is_checkout.textColor = context.getColor(R.color.color_2EA5FF)
                            tv_is_checkout.text = "未校验"
                        }
                    }
                }
                // This runs after both branches, so the button ends up invisible but still takes
                // layout space.
                tv_checkout_all.visibility = View.INVISIBLE

                tv_checkout.onClick {
                    if(bean.up_count<=0) Toast.makeText(mContext, "该题型暂无学生上传作业", Toast.LENGTH_SHORT).show()
                    else{
                        activity.mCorrectGomeWork2Jsion
                        val intent = Intent(context, CorrectHomeWorkCheckout1Activity::class.java)
                        intent.putExtra("type_id", bean.type_id.toString())
                        intent.putExtra("name", bean.type_name)
                        // The host activity's mCorrectGomeWork2Jsion must be non-null by the time
                        // of the tap, or these !! calls throw.
                        intent.putExtra("stime", activity.mCorrectGomeWork2Jsion!!.data.stime.toString())
                        intent.putExtra("room_id", activity.mCorrectGomeWork2Jsion!!.data.room_id.toString())
                        context.startActivity(intent)
                        }
                }
            }
        }
    }

}
