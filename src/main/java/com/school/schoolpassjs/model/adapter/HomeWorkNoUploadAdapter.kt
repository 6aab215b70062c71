/*
 * Lists students as rows that show a name plus one time string shared by every row and given to
 * the constructor; the framework calls convert once per row, and a row whose holder or item is
 * null is left untouched.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson

class HomeWorkNoUploadAdapter(
    var context: Activity,
    data: MutableList<CorrectHomeWorkUploadJson.Info>,
    var time:String
) : BaseQuickAdapter<CorrectHomeWorkUploadJson.Info, BaseViewHolder>(R.layout.item_home_work_no_upload, data) {
    override fun convert(helper: BaseViewHolder?, item: CorrectHomeWorkUploadJson.Info?) {
        if (helper != null) {
            val tv_name = helper.getView<TextView>(R.id.tv_name)
            val tv_time = helper.getView<TextView>(R.id.tv_time)
            val tv_line = helper.getView<TextView>(R.id.tv_line)
            if (item!=null){
                tv_name.setText(item.student_name)
                tv_time.setText(time)
                // Only the last row hides its divider: with 3 items, position 2 equals data.size-1
                // and gets GONE. The else branch resets VISIBLE because recycled views keep their
                // old visibility.
                if (helper.adapterPosition==data.size-1){
                    tv_line.visibility=View.GONE
                }else{
                    tv_line.visibility=View.VISIBLE
                }
            }
        }
    }
}
