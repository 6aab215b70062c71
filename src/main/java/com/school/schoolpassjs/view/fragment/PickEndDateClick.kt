/*
 * Changes the end of the date range and reloads the list for the new range. invoke seeds a
 * CalendarDialog from the end-date label. The picked date arrives in onDateBack and is checked
 * against the start-date label. Only then is it written to the end-date label, the fragment's rows
 * cleared and mPresenter.load called with both labels' text. fragment.time is overwritten on every
 * pick, even one that is then rejected.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.school.schoolpassjs.R
import com.school.schoolpassjs.widget.CalendarDialog

/**
 * Click handler for the end-date label. It opens a calendar set to the shown end date.
 */
class PickEndDateClick(private val fragment: ErrorSubjectFragment) {
    fun invoke(v: View) {
        // The label text must parse with fragment.df, so the two date labels and df have to share
        // one format.
        val date =
            fragment.df.parse(fragment.view!!.findViewById<TextView>(R.id.tv_endDate).text.toString())
        val addTaskDialog = CalendarDialog(fragment.activity!!, date)
        addTaskDialog.setOnDateSelectedBack(object : CalendarDialog.onDateSelectedBack {
            override fun onDateBack(
                mYear: String,
                mMonth: String,
                mDay: String
            ) {
                // The parts are joined exactly as CalendarDialog hands them over; no padding is
                // added here.
                fragment.time = "$mYear-$mMonth-$mDay"
                val date1 =
                    fragment.df.parse(fragment.view!!.findViewById<TextView>(R.id.tv_startDate).text.toString())
                // Both dates become Date values, and the check below compares their millisecond
                // timestamps.
                val date2 = fragment.df.parse(fragment.time)
                // An end date earlier than the start date is rejected, with no reload. Equal dates
                // are allowed.
                if (date2!!.time < date1!!.time) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        "结束时间不能早于开始时间",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The label must be set before load, because load reads the end date from this
                // label.
                fragment.view!!.findViewById<TextView>(R.id.tv_endDate)!!.text = fragment.time
                // Clears the old rows first, so they don't stay on screen while the new query
                // runs.
                fragment.data.clear()
                //适配器数据更新
                fragment.errorSubjectAdapter!!.notifyDataSetChanged()
                // The dialog is shown after the list is emptied and before the request is sent, so
                // the empty list sits under it while loading.
                fragment.showDialogs()
                // Only the first class id is queried, with the fragment's current sort, page and
                // count.
                fragment.mPresenter.load(
                    fragment.grade_id,
                    fragment.class_id_List[0],
                    fragment.subject_id,
                    fragment.view!!.findViewById<TextView>(R.id.tv_startDate).text.toString(),
                    fragment.view!!.findViewById<TextView>(R.id.tv_endDate).text.toString(),
                    fragment.sort,
                    fragment.lxc_id,
                    fragment.page,
                    fragment.count
                )
            }
        })
        addTaskDialog.show()
    }
}
