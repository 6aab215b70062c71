/*
 * Shows a single vlayout row holding a four-column grid of student names from the Wsc list. When
 * the list is not empty, a footer button sends every listed student's id and name, with subid_s,
 * through RetrofitClient2.getJsTx. A reply with error_code 0 opens a confirmation dialog, any
 * other code toasts the server's msg, and a network failure shows a short error toast.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.adapter.ReminderUploadAdaptyer
import com.school.schoolpassjs.model.bean.JszyJsUploadBean
import com.school.schoolpassjs.model.bean.TxUpLoadBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.DialogUtils
import com.school.schoolpassjs.util.GridSpacingItemDecoration

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoadContenWscVLayoutAdapter : DelegateAdapter.Adapter<LoadContenWscVLayoutAdapter.TitleBackViewHolder> {
    var context: Context
    var layoutHelper: LayoutHelper
    /**
     * Read on each bind, both for the grid names and for the JSON request body.
     */
    var data: List<JszyJsUploadBean.Data.Wsc>
    /**
     * Passed unchanged as the second argument of getJsTx on every footer click.
     */
    var subid_s: String

    constructor(
        context: Context,
        layoutHelper: LayoutHelper,
        data: List<JszyJsUploadBean.Data.Wsc>,
        subid_s: String
    ) {
        this.context = context
        this.layoutHelper = layoutHelper
        this.data = data
        this.subid_s = subid_s
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.load_content_v_layout, parent, false)
        return TitleBackViewHolder(view)
    }

    /**
     * The whole list goes into one item, the nested grid, so this row always has exactly one
     * position.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Returns the helper given to the constructor, which DelegateAdapter uses to place this row
     * among the other sections.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {
        // Every bind sets a new layout manager; the 20px spacing decoration is added only once per
        // grid, so a rebind of the same holder keeps the same spacing.
        holder.work_main_reminder_upload_wsc_rv.layoutManager = GridLayoutManager(context, 4)
        if (holder.work_main_reminder_upload_wsc_rv.itemDecorationCount == 0) {
            holder.work_main_reminder_upload_wsc_rv.addItemDecoration(
                GridSpacingItemDecoration(
                    20, 20, false
                )
            )
        }
        // Names are kept in list order, so the grid cell order matches data.
        val datas = ArrayList<String>()
        data.forEach {
            datas.add(it.student_name)
        }

        val mAdapter = ReminderUploadAdaptyer(datas)

        holder.work_main_reminder_upload_wsc_rv.adapter = mAdapter
        // With an empty list the grid shows no names and no footer, so no request can be sent.
        if (datas.size != 0) {
            // Inflating with a null parent means the layout_ attributes on the footer's root view
            // are not applied.
            val footerView = LayoutInflater.from(context).inflate(R.layout.load_content_footer_v_layout, null, false)
            mAdapter.addFooterView(footerView)
            // Built once per bind and captured by the click handler, so a click sends the list as
            // it was at that bind.
            val array= JSONArray()

            data.forEach {
                val obj= JSONObject()
                obj.put("student_id",it.student_id)
                obj.put("student_name",it.student_name)
                array.put(obj)
            }


            footerView.findViewById<View>(R.id.reminder_upload_btn).onClick {

                RetrofitClient2.init(context).getJsTx(array.toString(), subid_s).enqueue(object :
                    Callback<TxUpLoadBean> {
                    override fun onFailure(call: Call<TxUpLoadBean>, t: Throwable) {
                        Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                        call: Call<TxUpLoadBean>,
                        response: Response<TxUpLoadBean>
                    ) {
                        // Retrofit gives a null body for a non-2xx reply, so such a reply shows no
                        // message.
                        response.body()?.let {
                            if (it.error_code==0){
                                // The context must be an Activity here, or this cast throws when a
                                // success reply arrives.
                                val dialog = DialogUtils(context as Activity).init(false)
                                val view= dialog.addView(R.layout.dialog_img_line1_tv_layout)
                                // The close icon and the confirm button both just dismiss the
                                // dialog.
                                view.findViewById<View>(R.id.close_img).onClick {
                                    dialog.dismiss()
                                }
                                view.findViewById<View>(R.id.determine_btn).onClick {
                                    dialog.dismiss()
                                }
                                dialog.show(12f)
                            }else{
                                Toast.makeText(context,it.msg,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })

            }
        }
    }

    inner class TitleBackViewHolder : RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created, so each bind reuses this grid view.
         */
        var work_main_reminder_upload_wsc_rv: RecyclerView

        constructor(itemView: View) : super(itemView) {
            work_main_reminder_upload_wsc_rv =
                itemView.findViewById(R.id.work_main_reminder_upload_wsc_rv)
        }
    }
}
