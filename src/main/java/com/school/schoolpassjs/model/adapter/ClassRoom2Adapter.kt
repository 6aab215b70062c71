/*
 * Shows a two-level list of class assignment items in one RecyclerView: type 1 rows display a
 * category name, and type 2 rows display one question with its score and HTML title. Each entity's
 * item type picks the layout registered in init. convert then casts the entity to the matching
 * bean class. Tapping a question row opens the detail screen with that question's id and room id.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ClassTiJson
import com.school.schoolpassjs.util.HtmlImageGetter
import com.school.schoolpassjs.view.HomeWorkClassRoomDetailActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

//课堂作业: 1是大题目,二级分类目录,2是小题目,就是课堂作业的列表了
class ClassRoom2Adapter(context: Activity, data: MutableList<MultiItemEntity>):
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    var context=context
    var TYPE_LIVEL1:Int= 1//二级分类目录
    var TYPE_LIVEL2:Int= 2//小标题数据

    /**
     * Registers one layout per item type. An entity whose item type is neither 1 nor 2 has no
     * layout here, and neither when-branch binds it.
     */
    init {
        addItemType(TYPE_LIVEL1,R.layout.item_home_work2_one)
        addItemType(TYPE_LIVEL2,R.layout.item_home_work2_two)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper!!.itemViewType) {
            TYPE_LIVEL1 -> {//具体分类 名称
                val title: TextView = helper.getView(R.id.tv_title)
                // The cast throws ClassCastException if a type-1 entity is not ClassTiJson.Data.
                // After it succeeds, item is smart-cast for the rest of this branch.
                item as ClassTiJson.Data
                val tv_btn: TextView = helper.getView(R.id.tv_btn)
                title.text=item!!.type_name

                // A value of 0 gives a blue "全选" button, and any other value gives a red "移除" one.
                if (item!!.is_select == 0) {
                    tv_btn.setBackground(context.getDrawable(R.drawable.shape_radius5_blue_s))
                    tv_btn.text = "全选"
                } else {
                    tv_btn.setBackground(context.getDrawable(R.drawable.shape_radius5_red_s))
                    tv_btn.text = "移除"
                }
                tv_btn.visibility=View.GONE

            }
            TYPE_LIVEL2 -> {// 小标题具体题目
                val title: TextView = helper.getView(R.id.tv_grade)

                val tv_text: TextView = helper.getView(R.id.tv_text)
                val titleName: TextView = helper.getView(R.id.title_name)

                item as ClassTiJson.Bean
                val tv_btn: TextView = helper.getView(R.id.tv_btn)
                tv_btn.visibility=View.GONE
                // Views are recycled, so the listener is set again on every bind, replacing the
                // old one. It captures this bind's item, so the extras match the row shown.
                helper.itemView.onClick {
                    val intent= Intent(context, HomeWorkClassRoomDetailActivity::class.java)
                    intent.putExtra("id",item!!.id)
                    intent.putExtra("roomid",item!!.room_id)
                    context.startActivity(intent)
                }
                // A score of 5 displays as "(5分)".
                title.text="("+item!!.score.toString()+"分)"
                // HtmlImageGetter receives titleName so that images in the HTML title can be drawn
                // into that view. No tag handler is passed.
                titleName.text= Html.fromHtml(item!!.title,
                        HtmlImageGetter(context,titleName), null)
            }
        }
    }


}
