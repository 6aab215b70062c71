/*
 * Opens a full-height popup with a month calendar that starts on Sunday and has today selected,
 * then passes the picked date back through CallBack. PopupWindowUtil builds the window from
 * dialog_rili_bottom_layout and shows it with showBottomLocation. Picking a date and tapping
 * tianchong_ll both dismiss that same window.
 */
package com.school.schoolpassjs.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter
import com.school.schoolpassjs.R

import java.text.SimpleDateFormat
import java.util.Calendar

import org.jetbrains.anko.sdk27.coroutines.onClick

object CalendarFunBottomUtils {

    fun calendarFun(activity: Context, workTitleCalendar: View, callBack: CallBack): String {

        //日历底部弹出
        var time = ""
        val windowUtil = PopupWindowUtil.initPw(
            activity,
            R.layout.dialog_rili_bottom_layout,
            height = ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The popup is shown before its views are looked up, and the listeners below close this
        // same window.
        windowUtil.showBottomLocation(false)
        var popupWindowObj = windowUtil.getPopupWindowObj()
        val layoutView = windowUtil.getLayoutView()
        var calendarView = layoutView!!.findViewById<MaterialCalendarView>(R.id.calendarView)
        var tianchong_ll = layoutView.findViewById<LinearLayout>(R.id.tianchong_ll)

        calendarView.state().edit()
            .setFirstDayOfWeek(Calendar.SUNDAY)
            .setCalendarDisplayMode(com.prolificinteractive.materialcalendarview.CalendarMode.MONTHS)
            .commit()

        val calendar = Calendar.getInstance()

        calendarView.setSelectedDate(calendar.time)
        calendarView.setWeekDayLabels(arrayOf("日", "一", "二", "三", "四", "五", "六"))
        calendarView.setTitleFormatter(DateFormatTitleFormatter(SimpleDateFormat("yyyy年MM月")))

        // This listener runs after calendarFun has returned, so the chosen date reaches the caller
        // only through callBack.backData. The time that is returned is read before any pick
        // happens.
        calendarView.setOnDateChangedListener { widget, date, selected ->
            time = "${date.year}-${date.month + 1}-${date.day}"
            callBack.backData(time)

            popupWindowObj!!.dismiss()
        }
        // A tap on tianchong_ll closes the popup without calling callBack, so no date is reported.
        tianchong_ll.onClick {
            popupWindowObj!!.dismiss()
        }
        return time
    }

    /**
     * Callers implement this to receive the date as year-month-day, with month and day not
     * zero-padded.
     */
    interface CallBack {
        fun backData(time: String)
    }
}
