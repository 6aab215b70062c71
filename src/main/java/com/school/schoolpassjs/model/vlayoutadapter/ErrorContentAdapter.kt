/*
 * Shows a list of student errors as one cell that holds a nested four-column grid, and opens a
 * detail screen when a cell in that grid is tapped. The outer holder hosts the grid, and
 * onBindViewHolder fills it with a WorkNumberCorrectWrongErrorAdapter over the same data. The
 * inner adapter's click listener packs each student's answer image, index and name into a list and
 * passes it to CorrectWrongActivity.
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
import com.school.schoolpassjs.model.adapter.WorkNumberCorrectWrongErrorAdapter
import com.school.schoolpassjs.model.bean.JsAccuracyBean
import com.school.schoolpassjs.model.bean.Mydaasda
import com.school.schoolpassjs.util.GridSpacingItemDecoration
import com.school.schoolpassjs.view.CorrectWrongActivity
import java.io.Serializable

class ErrorContentAdapter(

    var context: Context,
    var layoutHelper: LayoutHelper,
    var data:List<JsAccuracyBean.Data.StudentError>
) : DelegateAdapter.Adapter<ErrorContentAdapter.TitleBackViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleBackViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.student_right_error_content, parent, false)

        return TitleBackViewHolder(view)
    }

    /**
     * Always one row, because every student is shown inside the inner grid rather than as a
     * separate row of the outer layout.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onBindViewHolder(holder: TitleBackViewHolder, position: Int) {

        // Each bind sets a fresh layout manager; the 20px spacing decoration is added only once.
        holder.work_number_correct_rv.layoutManager = GridLayoutManager(context, 4)
        if (holder.work_number_correct_rv.itemDecorationCount == 0) {
            holder.work_number_correct_rv.addItemDecoration(GridSpacingItemDecoration(20, 20, false))
        }

        // A new inner adapter is built on every bind, and its listener reads data only when a cell
        // is clicked, so it always sees the list held at that moment.
        var numberCorrectWrong = WorkNumberCorrectWrongErrorAdapter(data)

        holder.work_number_correct_rv.adapter = numberCorrectWrong

        // Here position is the tapped cell's index in the inner grid, not the outer position, and
        // it is passed on unchanged as the "position" extra.
        numberCorrectWrong.setOnItemClickListener { adapter, view, position ->
            var dates:ArrayList<Mydaasda> = ArrayList()
            var inss = 0
            // The list keeps data order with a running index, and a null answer_img becomes an
            // empty string so that every student keeps a slot. For example, three students whose
            // second has no image give indexes 0, 1 and 2, with the middle image empty.
            data.forEach {
                if (it.answer_img != null){
                    dates.add(Mydaasda(it.answer_img, inss, it.student_name))
                }else{
                    dates.add(Mydaasda("", inss, it.student_name))
                }

                inss++
            }
            context.startActivity(
                Intent(context, CorrectWrongActivity::class.java)
                .putExtra("answer", dates as Serializable)
                .putExtra("position", position)
            )

        }

    }

    inner class TitleBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var work_number_correct_rv = itemView.findViewById<RecyclerView>(R.id.work_number_correct_rv)


    }

}
