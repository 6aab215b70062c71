/*
 * Binds each Arr into a numbered list row whose circle color shows its status, and sends a row tap
 * to the hosting detail activity. The flag given at construction decides which activity type the
 * context must be and which id is passed.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson.Arr
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetail1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetailActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * With flag 0 the context must be a CorrectHomeWorkPersonageDetailActivity, and with flag 1 a
 * CorrectHomeWorkPersonageDetail1Activity, or the cast in the click handler throws.
 */
class CorrectHomeWorkQuestionAdapter(var context: Activity, data: MutableList<Arr>, var flag: Int) : BaseQuickAdapter<Arr, BaseViewHolder>(R.layout.item_correct_home_work_detail3_1, data) {

    override fun convert(helper: BaseViewHolder?, item: Arr?) {
        helper?.run {
            val tv_num = getView<TextView>(R.id.tv_num)
            tv_num.setText("${item!!.xt_order}")
            // Status 2 gives red, 0 gives blue, and any other value, such as 1, gives green.
            if (item!!.status == 2) {
                tv_num.background = mContext.getDrawable(R.drawable.shape_radius360_red_s)
            } else if (item!!.status == 0) {
                tv_num.background = mContext.getDrawable(R.drawable.shape_radius360_blue_s)
            } else {
                tv_num.background = mContext.getDrawable(R.drawable.shape_radius360_green_s)
            }
            // The listener is set again on every bind, so a recycled row acts on its current item.
            // Any flag other than 0 or 1 makes the tap do nothing.
            itemView.onClick {
                if (flag == 0) {
                    val avtivity = context as CorrectHomeWorkPersonageDetailActivity
                    // Flag 0 passes other_id, while flag 1 passes xt_id.
                    avtivity.goCheckoutQuestion(item.other_id)

                } else if (flag == 1) {
                    val avtivity = context as CorrectHomeWorkPersonageDetail1Activity
                    avtivity.goCheckoutQuestion(item.xt_id)
                }

            }
        }
    }

}
