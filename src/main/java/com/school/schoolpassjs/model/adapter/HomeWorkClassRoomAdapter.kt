/*
 * Lists classroom entries, each with a title and a button whose blue add or red remove state comes
 * from the entry's is_select value. Tapping a row opens HomeWorkClassRoom2Activity with the entry
 * id. Tapping the button asks the hosting HomeWorkClassRoom1Activity to send an add or remove
 * request through addHomeWork, passing an AddOrDel callback. When that callback reports success,
 * the button flips state and the host refreshes its data. The chosen room id is kept in the shared
 * Contans.ROOMID field.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ClassRoomListJson
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.view.HomeWorkClassRoom1Activity
import com.school.schoolpassjs.view.HomeWorkClassRoom2Activity
import com.school.schoolpassjs.view.adapterinterface.AddOrDel
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeWorkClassRoomAdapter(context: Activity, data: MutableList<ClassRoomListJson.Data>) :
    BaseQuickAdapter<ClassRoomListJson.Data, BaseViewHolder>(
        R.layout.item_home_work1_three,
        data
    ) {
    var context: Activity

    override fun convert(helper: BaseViewHolder?, item: ClassRoomListJson.Data?) {
        if (helper == null) return
        val tv_text = helper.getView<TextView>(R.id.tv_text)
        val iv_book = helper.getView<ImageView>(R.id.iv_book)
        val tv_btn = helper.getView<TextView>(R.id.tv_btn)
        // The row click force-unwraps item, so it throws if the bound entry is null, and it starts
        // the activity through mContext rather than context.
        helper.itemView.onClick {
            val intent = Intent(context,HomeWorkClassRoom2Activity::class.java)
            intent.putExtra("id",item!!.id)
            mContext.startActivity(intent)
        }
        if (item != null) {
            iv_book.visibility = View.VISIBLE
            tv_text.text = item.title
            // Any is_select other than "0" counts as selected, and binding such a row also records
            // its id in Contans.ROOMID.
            if (item.is_select == "0") {
                tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)//蓝
                tv_btn.text = "添加"
            } else {
                Contans.ROOMID = item.id!!
                tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)//红
                tv_btn.text = "移除"
            }
            tv_btn.onClick {
                // The cast assumes the adapter was built with a HomeWorkClassRoom1Activity; any
                // other Activity throws ClassCastException on tap.
                var mHomeWorkMenu2Activity = context as HomeWorkClassRoom1Activity
                var mAddOrDel = object : AddOrDel{
                    override fun addOrDelHomeWork(code: Boolean) {
                        if (code){
                            // The label text, not is_select, decides the flip: on success add
                            // turns into red remove and stores the id, remove turns back into blue
                            // add; a false code leaves the button unchanged.
                            if ("添加" == tv_btn.text){
                                tv_btn.background = context.getDrawable(R.drawable.shape_radius5_red_s)//红
                                tv_btn.text = "移除"
                                Contans.ROOMID = item!!.id!!
                                mHomeWorkMenu2Activity.refreshData()//刷新数据
                            }else{
                                tv_btn.background = context.getDrawable(R.drawable.shape_radius5_blue_s)//蓝
                                tv_btn.text = "添加"
                                mHomeWorkMenu2Activity.refreshData()//刷新数据
                            }
                        }
                    }
                }
                var map  = HashMap<String, String>()
                map.put("room_id", item!!.id!!)
                // Only the first entry of class_id_List is sent, so an empty list throws here.
                map.put("class_id", "${mHomeWorkMenu2Activity.class_id_List[0]}")
                if ("添加" == tv_btn.text){
                    var isHasTi = false
                    // An add is sent only when no entry in the whole list is selected; otherwise
                    // the tap sends nothing.
                    for (bean in data) {
                        if (bean.is_select != "0"){
                            isHasTi = true
                        }
                    }
                    if (!isHasTi) {
                        map.put("action", "1")
                        mHomeWorkMenu2Activity.addHomeWork(map, mAddOrDel)
                    }
                }else{
                    // Removal is sent whenever the button reads remove, with action 2.
                    map.put("action", "2")
                    mHomeWorkMenu2Activity.addHomeWork(map, mAddOrDel)
                }

            }
        }
    }

    init {
        this.context = context
    }
}
