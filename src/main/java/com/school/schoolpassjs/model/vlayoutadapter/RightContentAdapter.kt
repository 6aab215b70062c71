/*
 * Builds a single VirtualLayout section containing a four-column grid of StudentRight entries,
 * drawn by WorkNumberCorrectWrongAdapter. Each bind also builds a parallel list of Mydaasda
 * records, one per entry and in the same order. A tap on a cell opens CorrectWrongActivity with
 * that whole list plus the tapped index. Because both lists are rebuilt on every bind, the grid
 * and the extras always match what data holds at that moment.
 */
package com.school.schoolpassjs.model.vlayoutadapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.adapter.WorkNumberCorrectWrongAdapter
import com.school.schoolpassjs.model.bean.JsAccuracyBean
import com.school.schoolpassjs.model.bean.Mydaasda
import com.school.schoolpassjs.util.GridSpacingItemDecoration
import com.school.schoolpassjs.view.CorrectWrongActivity

/**
 * @param context 上下文
 * @param layoutHelper 布局的类型
 * @param data : 列表数据
 */
class RightContentAdapter(
    var context: Context,
    var layoutHelper: LayoutHelper,
    var data: MutableList<JsAccuracyBean.Data.StudentRight>,
) : DelegateAdapter.Adapter<RightContentAdapter.TitleBackViewHolder>() {

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var work_number_correct_rv: RecyclerView = itemView.findViewById(R.id.work_number_correct_rv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {
        return TitleBackViewHolder(
            LayoutInflater.from(context).inflate(R.layout.student_right_error_content, parent, false))
    }

    /**
     * One outer row, while each student is a cell of the inner grid.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }


    /**
     * Like the other grid adapters, every bind sets a fresh four-column manager; the 20 by 20
     * spacing decoration is added only once.
     */
    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {
        holder.work_number_correct_rv.layoutManager =
            GridLayoutManager(context, 4)
        if (holder.work_number_correct_rv.itemDecorationCount == 0) {
            holder.work_number_correct_rv.addItemDecoration(
                GridSpacingItemDecoration(20, 20, false)
            )
        }
        // A new inner adapter is made on every bind, so the click listener below always sees the
        // imageItemList built in this same bind.
        val workNumberCorrectWrongAdapter = WorkNumberCorrectWrongAdapter(data)
        holder.work_number_correct_rv.adapter = workNumberCorrectWrongAdapter
        //创建ArrayList数据
        val imageItemList = ArrayList<Mydaasda>()
        // pos counts up from 0 alongside forEach, so each Mydaasda carries its entry's index in
        // data; for example, the third student gets 2.
        var pos = 0
        data.forEach {
            if (it.answer_img != null) {
                imageItemList.add(
                    Mydaasda(
                        it.answer_img,
                        pos,
                        it.student_name,
                    )
                )
            } else {
                // A missing answer_img becomes an empty string, so every student still gets a
                // record and the indices stay aligned with the grid cells.
                imageItemList.add(
                    Mydaasda(
                        "",
                        pos,
                        it.student_name,
                    )
                )
            }
            ++pos
        }
        // position is the tapped grid cell and equals the pos stored in the matching Mydaasda, so
        // "positions" points at the tapped student's record inside "answer".
        workNumberCorrectWrongAdapter.setOnItemClickListener { adapter, view, position ->
            context.startActivity(
                Intent(
                    context,
                    CorrectWrongActivity::class.java
                )
                    .putExtra("answer", imageItemList)
                    .putExtra("positions", position)
            )
        }
    }
}
