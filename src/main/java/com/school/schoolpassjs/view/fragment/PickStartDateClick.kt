/*
 * Changes the start of the date range and reloads the list for the new range; it mirrors the
 * end-date handler with the check reversed. invoke seeds a CalendarDialog from the start-date
 * label. The picked date comes back in onDateBack and is compared with the end-date label. Only a
 * valid pick is written to the start-date label before the rows are cleared and mPresenter.load
 * runs. fragment.time keeps the last picked date, whether accepted or not.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.school.schoolpassjs.R
import com.school.schoolpassjs.widget.CalendarDialog

/**
 * Click handler for the start-date label. It opens a calendar set to the shown start date.
 */
class PickStartDateClick(private val fragment: ErrorSubjectFragment) {
    fun invoke(v: View) {
        // The current start label is parsed so the calendar opens on the date already shown; an
        // unparsable label stops the picker before it opens.
        val date =
            fragment.df.parse(fragment.view!!.findViewById<TextView>(R.id.tv_startDate).text.toString())
        // The calendar needs the fragment's activity, so this click must come while the fragment
        // is attached.
        val addTaskDialog = CalendarDialog(fragment.activity!!, date)
        addTaskDialog.setOnDateSelectedBack(object : CalendarDialog.onDateSelectedBack {
            override fun onDateBack(
                mYear: String,
                mMonth: String,
                mDay: String
            ) {
                // Builds the picked date as year-month-day. It must parse with fragment.df, like
                // the labels do.
                fragment.time = "$mYear-$mMonth-$mDay"
                // The new start is parsed from fragment.time, not from the label, because the
                // label is changed only after the check passes.
                val date1 = fragment.df.parse(fragment.time)
                val date2 =
                    fragment.df.parse(fragment.view!!.findViewById<TextView>(R.id.tv_endDate).text.toString())
                // A start date later than the end date is rejected. The label and list stay as
                // they were. Equal dates are allowed.
                if (date1!!.time > date2!!.time) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        "开始时间不能晚于结束时间",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The label must be set before load, because load reads its dates back from the
                // labels.
                fragment.view!!.findViewById<TextView>(R.id.tv_startDate)!!.text = fragment.time
                // Clears the old rows first, so they don't stay on screen while the new query
                // runs.
                fragment.data.clear()
                //适配器数据更新
                fragment.errorSubjectAdapter!!.notifyDataSetChanged()
                // Shown after the list is emptied and before the request starts, so the wait is
                // covered by the dialog.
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
        // Each click builds and shows a new dialog with its own callback.
        addTaskDialog.show()
    }
}
