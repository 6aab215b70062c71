/*
 * Binds each upload-status entry to a tag TextView that shows the student's name, colored blue or
 * red. Tapping a tag can open one of two student detail screens, chosen by the adapter-wide flag
 * and type values. Each screen receives student_id and type as extras. Screen width and height are
 * read once at construction from the host activity's display.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetail1Activity
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetailActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *description：学生上传状态标签适配器
 *
 */
class CorrectHomeWorkUploadTagAdapter(
        var context: Activity,
        data: MutableList<CorrectHomeWorkUploadJson.Info>,
        var type: Int,
        var flag: Int
) : BaseQuickAdapter<CorrectHomeWorkUploadJson.Info, BaseViewHolder>(R.layout.item_home_work_upload_tag, data) {

    /**
     * Read on every bind: when true, all tags turn red whatever the item says. Rows already shown
     * change only when the list rebinds them.
     */
    var isNoUpload: Boolean = false

    /**
     * Filled once in init from the activity's default display, so they keep the size measured at
     * construction.
     */
    var widthPixels: Int = 0
    var heightPixels: Int = 0

    init {
        val outMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(outMetrics)
        widthPixels = outMetrics.widthPixels
        heightPixels = outMetrics.heightPixels
    }

    /**
     * Runs once per bound row; a null holder skips all work, while a null item throws through the
     * !! assertions.
     */
    override fun convert(helper: BaseViewHolder?, item: CorrectHomeWorkUploadJson.Info?) {
        helper?.let {
            val tvNum = helper.getView<TextView>(R.id.tv_num)

            // 未上传或 is_not_time 为 "1" 时标红，其余标蓝
            if (!isNoUpload && item!!.is_not_time != "1") {
                tvNum.text = item.student_name
                tvNum.background = context.getDrawable(R.drawable.shape_radius5_blue)
                // Context.getColor(int) needs API 23; on older devices the background still
                // changes but the text keeps the layout's color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvNum.setTextColor(context.getColor(R.color.color_2EA5FF))
                }
            } else {
                tvNum.text = item!!.student_name
                tvNum.background = context.getDrawable(R.drawable.shape_radius5_red)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvNum.setTextColor(context.getColor(R.color.color_F65E5E))
                }
            }


            // Example: flag 1 with type 0 opens the Detail1 screen with type=0; flag 0 with type 1
            // or 2 opens the other screen; other pairs get a no-op handler.
            if (flag == 0) {
                if (type == 1) {
                    tvNum.onClick {
                        context.startActivity(Intent(context, CorrectHomeWorkPersonageDetailActivity::class.java).putExtra("student_id", item!!.student_id).putExtra("type", type))
                    }
                } else if (type == 2) {
                    tvNum.onClick {
                        context.startActivity(Intent(context, CorrectHomeWorkPersonageDetailActivity::class.java).putExtra("student_id", item!!.student_id).putExtra("type", type))
                    }
                } else {
                    // 其余类型点击不做处理
                    tvNum.onClick {
                    }
                }
            } else if (flag == 1) {
                if (type == 0) {
                    tvNum.onClick {
                        context.startActivity(Intent(context, CorrectHomeWorkPersonageDetail1Activity::class.java).putExtra("student_id", item!!.student_id).putExtra("type", type))
                    }
                } else if (type == 1) {
                    tvNum.onClick {
                        context.startActivity(Intent(context, CorrectHomeWorkPersonageDetail1Activity::class.java).putExtra("student_id", item!!.student_id).putExtra("type", type))
                    }
                } else {
                    // 其余类型点击不做处理
                    tvNum.onClick {
                    }
                }
            }
        }
    }

}
