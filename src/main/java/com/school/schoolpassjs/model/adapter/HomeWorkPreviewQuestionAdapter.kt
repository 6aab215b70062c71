/*
 * Shows one question number per grid cell and opens a detail screen on tap. Inside
 * HomeWorkPreview1Activity it opens the classroom detail with the room id and the tag id as
 * strings; from any other activity it opens the plain detail screen with the id as is.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkTag
import com.school.schoolpassjs.view.HomeWorkClassRoomDetailActivity
import com.school.schoolpassjs.view.HomeWorkDetailActivity
import com.school.schoolpassjs.view.HomeWorkPreview1Activity

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkPreviewQuestionAdapter(
    var context: Activity,
    data: MutableList<HomeWorkTag?>
) : BaseQuickAdapter<HomeWorkTag?, BaseViewHolder>(R.layout.item_home_work_preview_question, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeWorkTag?) {
        if (helper != null) {
            helper.itemView.onClick {
                if (context is HomeWorkPreview1Activity) {
                 var   activity =context as HomeWorkPreview1Activity
                    var intent=Intent(context, HomeWorkClassRoomDetailActivity::class.java)
                    // mHomeWorkPreview1Json must be loaded before any tap, since a null value
                    // throws here.
                    intent.putExtra("roomid",activity.mHomeWorkPreview1Json!!.data.room_id.toString())
                    intent.putExtra("id",item!!.id.toString())
                    context.startActivity(intent)
                } else {
             var   intent=Intent(context, HomeWorkDetailActivity::class.java)
                    intent.putExtra("id",item!!.id)
                    context.startActivity(intent)
                }
            }
            val tv_num = helper.getView<TextView>(R.id.tv_num)
            // The item must not be null here, otherwise binding throws before the cell gets its
            // text.
            tv_num.text=item!!.name
        }
    }
}
