/*
 * Shows a calendar popup placed against workTitleCalendar and reports the picked date through
 * CallBack, in two variants. Both build the window from dialog_rili_layout with PopupWindowUtil
 * and set up a Sunday-first month view with today selected. Both close the window when a date is
 * picked or when tianchong_ll is tapped. calendarFun keeps its window in a local and leaves any
 * earlier popups alone. calendarFun2 keeps its window in popupWindowObjA and dismisses the
 * previous one first, so each new popup replaces the last.
 */
package com.school.schoolpassjs.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter
import com.school.schoolpassjs.R

import java.text.SimpleDateFormat
import java.util.Calendar

import org.jetbrains.anko.sdk27.coroutines.onClick

object CalendarFunUtils {

    /**
     * Holds the window from the most recent calendarFun2 call and is shared across calls so the
     * next call can close it. It is null until calendarFun2 first runs.
     */
    var popupWindowObjA: PopupWindow? = null

    fun calendarFun(activity: Context, workTitleCalendar: View, callBack: CallBack): String {

        //日历
        var time = ""
        val windowUtil = PopupWindowUtil.initPw(
            activity,
            R.layout.dialog_rili_layout,
            height = ViewGroup.LayoutParams.MATCH_PARENT
        )
        windowUtil.showAtLocation(false, workTitleCalendar)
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

        // The month is written as date.month + 1 with no zero padding, so a month value of 2 and a
        // day of 5 give year-3-5. The listener fires after return, so callers must take the date
        // from backData.
        calendarView.setOnDateChangedListener { widget, date, selected ->
            time = "${date.year}-${date.month + 1}-${date.day}"
            callBack.backData(time)

            popupWindowObj!!.dismiss()
        }
        tianchong_ll.onClick {
            popupWindowObj!!.dismiss()
        }
        return time
    }

    fun calendarFun2(activity: Context, workTitleCalendar: View, callBack: CallBack): String {
        //日历
        popupWindowObjA?.dismiss()
        var time = ""
        val windowUtil = PopupWindowUtil.initPw(
            activity,
            R.layout.dialog_rili_layout,
            height = ViewGroup.LayoutParams.MATCH_PARENT
        )
        windowUtil.showAtLocation(false, workTitleCalendar)
        // The window is stored in the field before the listeners are attached, because both
        // handlers below dismiss through the field and not through a local.
        popupWindowObjA = windowUtil.getPopupWindowObj()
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

        calendarView.setOnDateChangedListener { widget, date, selected ->
            time = "${date.year}-${date.month + 1}-${date.day}"
            callBack.backData(time)

            // The field is read at click time, so this dismisses whichever window the field holds
            // at that moment.
            popupWindowObjA!!.dismiss()
        }
        tianchong_ll.onClick {
            popupWindowObjA!!.dismiss()
        }
        // Returns the initial value of time, because a date pick updates it only later.
        return time


    }

    /**
     * 回调用
     */
    interface CallBack {
        /**
         * Receives the selected date in the year-month-day form built by the date-change
         * listeners.
         */
        fun backData(time: String)
    }
}
