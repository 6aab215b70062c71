/*
 * Lists collected wrong-answer questions with their collection time, error rate and question
 * number. A row can expand to show the question together with its options. Each row also has a
 * checkbox area that is shown or hidden by an adapter-wide flag. convert binds each row and sets
 * its listeners. The expand state is kept in one adapter-level field, isBoos, and each item's own
 * isDocuments holds its selection. A selection toggle calls notifyDataSetChanged, which rebinds
 * every row.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsPjBean
import com.zzhoujay.richtext.RichText
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class WorkErrorSummaryAdapter(
    var context: Context,
    data: List<JszyJsPjBean.Data.TiXq>
) : BaseQuickAdapter<JszyJsPjBean.Data.TiXq, BaseViewHolder>(
    R.layout.work_error_summary_rv_item_layout,
    data
) {



    /**
     * This is the adapter-level switch for the checkbox area. It is separate from each item's
     * isDocuments, which records whether that item is selected.
     */
    var isDocuments = false // 是否显示复选框
    override fun convert(helper: BaseViewHolder?, item: JszyJsPjBean.Data.TiXq?) {
        // 题型内容


        try {

            // A null or empty xt_ask leaves the title TextView untouched. Any RichText exception
            // is caught and printed, so binding goes on for the rest of the row.
            if (item!!.xt_ask!=null){
                if (item!!.xt_ask!!.length>0){
                    RichText.from(item!!.xt_ask.toString())
                        .singleLoad(false)
                        .into(helper!!.getView<TextView>(R.id.work_error_summary_rv_title_tv))
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }


        // cwl is cut to an integer by toInt(), so a rate of 25 shows as "错误率:25%".
        helper!!.setText(R.id.work_error_summary_rv_time_tv, "收集时间:" + item!!.time)
            .setText(R.id.work_error_summary_rv_cwl_tv, "错误率:" + item.cwl.toInt() + "%")
        try {
            // The question number is shown only when xt_order is present, with spaces around it,
            // as in "第 3 题".
            if (item.xt_order!=null){
                helper.setText(R.id.ti_number_tv,"第 "+item.xt_order+" 题")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }


        // 展开
        helper.getView<LinearLayout>(R.id.work_error_summary_rv_open).setOnClickListener {
            // isBoos is a single flag on the adapter, not stored per item. Each tap on any row
            // switches between expanding and collapsing, whichever row was tapped before.
            if (isBoos) {
                helper.getView<TextView>(R.id.work_error_summary_rv_title_tv).visibility = View.GONE
                helper.getView<TextView>(R.id.work_error_summary_rv_title_by_tv).visibility =
                    View.VISIBLE
                helper.getView<TextView>(R.id.work_error_summary_rv_open_tv).text = "收起"

                try {
                    // Rendering picks the richest content available: question plus options joined
                    // into one string, then the question alone, then the options alone. If both
                    // are empty, the expanded view keeps its old text.
                    if (item.xt_ask != null && item.xt_ask!!.length>0 && item.xt_option != null && item.xt_option!!.length>0){
                        /// 有题目 也有 答案
                        RichText.from(item.xt_ask+item.xt_option)
                            .singleLoad(false)
                            .into(helper.getView<TextView>(R.id.work_error_summary_rv_title_by_tv))
                    }else if (item.xt_ask != null && item.xt_ask!!.length>0){
                        // 只有 题目 没有答案
                        RichText.from(item.xt_ask.toString())
                            .singleLoad(false)
                            .into(helper.getView<TextView>(R.id.work_error_summary_rv_title_by_tv))
                    }else if (item.xt_option != null && item.xt_option!!.length>0){
                        // 只有答案 没有题目
                        RichText.from(item.xt_option.toString())
                            .singleLoad(false)
                            .into(helper.getView<TextView>(R.id.work_error_summary_rv_title_by_tv))
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
                // This flips the flag so the next tap takes the collapse branch.
                isBoos = false

            } else {
                // Collapsing shows the short title view again and re-renders only xt_ask into it.
                helper.getView<TextView>(R.id.work_error_summary_rv_title_tv).visibility =
                    View.VISIBLE
                helper.getView<TextView>(R.id.work_error_summary_rv_title_by_tv).visibility =
                    View.GONE
                helper.getView<TextView>(R.id.work_error_summary_rv_open_tv).text = "展开"

                try {

                    if (item.xt_ask != null && item.xt_ask!!.length>0){
                        RichText.from(item.xt_ask.toString())
                            .singleLoad(false)
                            .into(helper.getView<TextView>(R.id.work_error_summary_rv_title_tv))
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
                isBoos = true
            }
        }



        // 复选框
        if (isDocuments) {
            // The checkbox area follows the adapter flag, so it is shown or hidden on every row at
            // once.
            helper.getView<RelativeLayout>(R.id.work_error_summary_rv_select_rl).visibility =
                View.VISIBLE
        } else {
            helper.getView<RelativeLayout>(R.id.work_error_summary_rv_select_rl).visibility =
                View.GONE
        }

        // 复选框图片
        if (!item.isDocuments) {
            // The item's own isDocuments picks the image: duihao_wxz when the item is not
            // selected, duihao_zf when it is.
            helper.getView<ImageView>(R.id.work_error_summary_rv_select_img)
                .imageResource = R.mipmap.duihao_wxz
        } else {
            helper.getView<ImageView>(R.id.work_error_summary_rv_select_img)
                .imageResource = R.mipmap.duihao_zf
        }

        // 复选
        helper.getView<RelativeLayout>(R.id.work_error_summary_rv_select_rl).onClick {
            // This toggles selection on the item itself. notifyDataSetChanged then rebinds all
            // rows, so the new checkbox image appears.
            item.isDocuments = !item.isDocuments
            notifyDataSetChanged()


        }
    }


    /**
     * Starting as true means the first tap on any row expands it.
     */
    private var isBoos = true
    /**
     * Each position gets its own view type, so RecyclerView never reuses a row's holder for
     * another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
