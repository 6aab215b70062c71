/*
 * Renders a three-level preview from one mixed list: level 1 and 2 rows show only a name, and
 * level 3 rows add edit and delete actions plus a nested five-column grid of question numbers.
 * Each view type is bound to its own layout in init. Delete calls back into the hosting
 * HomeWorkPreviewActivity, so the context must be that activity, while edit opens
 * HomeWorkMenu2Activity.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.HomeWorkPreviewBean
import com.school.schoolpassjs.model.bean.HomeWorkTag
import com.school.schoolpassjs.view.HomeWorkMenu2Activity
import com.school.schoolpassjs.view.HomeWorkPreviewActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkPreviewAdapter(
    var context: Activity,
    data: MutableList<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Each id must equal the itemType reported by the entities in data, because convert branches
     * on the holder's view type.
     */
    var TYPE_LIVEL1 = 1 //一级展示数据
    var TYPE_LIVEL2 = 2 //二级展示数据
    var TYPE_LIVEL3 = 3 //三级展示数据
    init {
        addItemType(TYPE_LIVEL1, R.layout.item_home_work_preview_one);
        addItemType(TYPE_LIVEL2, R.layout.item_home_work_preview_two);
        addItemType(TYPE_LIVEL3, R.layout.item_home_work_preview_three);
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        when (helper!!.itemViewType) {
            TYPE_LIVEL1 -> {
                val title1= helper.getView<TextView>(R.id.tv_text)
                val item1=item as HomeWorkPreviewBean
                title1.text=item1.name

            }
            TYPE_LIVEL2 -> {
                val title1= helper.getView<TextView>(R.id.tv_text)
                val item1=item as HomeWorkPreviewBean
                title1.text=item1.name
            }
            TYPE_LIVEL3 -> {
                val mRv_subject = helper.getView<RecyclerView>(R.id.rv_subject)
                val mTv_compile = helper.getView<TextView>(R.id.tv_compile)  //编辑
                val tv_text = helper.getView<TextView>(R.id.tv_text)  //题型名
                val iv_del = helper.getView<ImageView>(R.id.iv_del)  //删除

                val item1=item as HomeWorkPreviewBean
                tv_text.text= item1.name

                // Edit and delete are hidden when the bean has a type and shown otherwise.
                if (item1.type!=null){
                    mTv_compile.visibility=View.GONE
                    iv_del.visibility=View.GONE
                } else {
                    mTv_compile.visibility=View.VISIBLE
                    iv_del.visibility=View.VISIBLE
                }
                iv_del.onClick {
                    var mHomeWorkPreviewActivity =context as HomeWorkPreviewActivity
                    // Calls addHomeWork with 0, 1 and the bean's id; any other host activity fails
                    // the cast, and a null id throws.
                    mHomeWorkPreviewActivity.addHomeWork(0,1,(item as HomeWorkPreviewBean).id!!)
                }
                mTv_compile.onClick {
                 var intent= Intent(context,HomeWorkMenu2Activity::class.java)
                    // Sends the bean's p_id, not its id, under the key "id".
                    intent.putExtra("id", (item as HomeWorkPreviewBean).p_id)
                    context.startActivity(intent)
                }

//                设置题目数据
                val mClassTagList: MutableList<HomeWorkTag?> = ArrayList()
                mRv_subject.setLayoutManager(GridLayoutManager(context, 5))
                //创建并设置Adapter
                val adapter = HomeWorkPreviewQuestionAdapter(context, mClassTagList)
                mRv_subject.setAdapter(adapter)

                // Each question becomes a tag built from its xt_order as a string, e.g. 3 becomes
                // "3", plus its xt_id; a null questions list or a null entry throws.
                for (bean in item1.questions!!) {
                    val mHomeWorkTag = HomeWorkTag(bean!!.xt_order.toString(), true, bean.xt_id)
                    mClassTagList.add(mHomeWorkTag)
                }
                // Needed because the list was filled after the adapter was attached.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
