/*
 * Binds each homework upload group to one list row. It fills the title and count, then shows
 * either an empty-state panel or a nested five-column grid of the group's info entries, backed by
 * CorrectHomeWorkUploadTagAdapter. The group's type then picks the status icon, whether ll_connect
 * is visible, and the tag adapter's isNoUpload. A new tag adapter and grid layout manager are
 * built on every bind, so a recycled row is not left with the previous item's grid.
 */
package com.school.schoolpassjs.model.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson

/**
 * flag is not read in this class; it is only handed to each nested tag adapter.
 */
class CorrectHomeWorkUploadAdapter(
    var context: Activity,
    data: List<CorrectHomeWorkUploadJson.Arr>,
    var flag:Int
) : BaseQuickAdapter<CorrectHomeWorkUploadJson.Arr, BaseViewHolder>(R.layout.item_correct_home_work_upload,data) {
    override fun convert(
        helper: BaseViewHolder?,
        item: CorrectHomeWorkUploadJson.Arr?
    ) {
        // helper and item are force-unwrapped, so a null from the base adapter throws here.
        val cl_no = helper!!.getView<ConstraintLayout>(R.id.cl_no)
        val iv_correct_no = helper.getView<ImageView>(R.id.iv_correct_no)
        val ll_connect = helper.getView<LinearLayout>(R.id.ll_connect)
        val tv_title = helper.getView<TextView>(R.id.tv_title)
        val tv_time = helper.getView<TextView>(R.id.tv_time)
        val tv_num = helper.getView<TextView>(R.id.tv_num)
        val mRlConnect = helper.getView<RecyclerView>(R.id.mRlConnect)
        // Copies info into a separate list for the tag adapter; an empty info gives an empty list
        // and leads to the empty-state branch.
        var mClassTagList = arrayListOf<CorrectHomeWorkUploadJson.Info>()
        for (bean in item!!.info) {
            mClassTagList.add(bean)
        }
        // Built before the branches so that the type switch below can still set isNoUpload on it
        // after it has been attached.
        var adapter = CorrectHomeWorkUploadTagAdapter(context, mClassTagList, item.type,flag)
        if (item.info.size == 0) {
            cl_no.visibility = View.VISIBLE
            mRlConnect.visibility = View.GONE
        } else {
            cl_no.visibility = View.GONE
            mRlConnect.visibility = View.VISIBLE
            // Both branches set up the same grid; type 3 additionally writes time into tv_time.
            if (item.type==3){
                tv_time.setText(item.time)
                var ss = object : GridLayoutManager(context, 5) {
                    // Makes children default to MATCH_PARENT in both directions when their views
                    // carry no layout params.
                    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                        return RecyclerView.LayoutParams(MATCH_PARENT,MATCH_PARENT)
                    }
                }
                ss.orientation = GridLayoutManager.VERTICAL
                mRlConnect.setLayoutManager(ss)
                mRlConnect.setAdapter(adapter)
                mRlConnect.setHasFixedSize(true)
            }else {
                var ss = object : GridLayoutManager(context, 5) {
                    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                        return RecyclerView.LayoutParams(MATCH_PARENT,MATCH_PARENT)
                    }
                }
                ss.orientation = GridLayoutManager.VERTICAL
                mRlConnect.setLayoutManager(ss)
                mRlConnect.setAdapter(adapter)
                mRlConnect.setHasFixedSize(true)
            }
        }
        tv_title!!.setText(item!!.type_name)
        // toString makes the text overload of setText apply to the count.
        tv_num.setText(item!!.count.toString())
        //0 已截至 已超过截止时间 未上传
        //1 正在批改
        //2 已批改完成
        when (item.type) {
            0 -> { //0 已截至 已超过截止时间 未上传
                ll_connect.visibility = View.GONE
                iv_correct_no.setImageDrawable(context.getDrawable(R.mipmap.icon_correct_no_upload))
                adapter.isNoUpload = true
            }
            1 -> { //1 正在批改
                ll_connect.visibility = View.GONE
                iv_correct_no.setImageDrawable(context.getDrawable(R.mipmap.icon_correct_no))
                adapter.isNoUpload = false
            }
            2 -> { //2 已批改完成
                ll_connect.visibility = View.GONE
                iv_correct_no.setImageDrawable(context.getDrawable(R.mipmap.icon_correct_over))
                adapter.isNoUpload = false
            }
            3 ->{
                // ll_connect is shown only when time holds a real value: null, "" or "0" hide it,
                // while a value such as "12" shows it.
                if (item!!.time == null || "" == item!!.time || "0" == item!!.time) {
                    ll_connect.visibility = View.GONE
                } else {
                    ll_connect.visibility = View.VISIBLE
                }
                adapter.isNoUpload = true
                iv_correct_no.setImageDrawable(context.getDrawable(R.mipmap.icon_no_upload))
            }
        }
    }
}
