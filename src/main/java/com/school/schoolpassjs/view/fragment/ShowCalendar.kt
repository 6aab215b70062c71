/*
 * Opens a date picker anchored to the work tab's calendar title; once a time is picked it is
 * stored and shown, then showDialogs and tiXingUploadFun run in that order.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View

import com.school.schoolpassjs.util.CalendarFunUtils

import kotlinx.coroutines.CoroutineScope

//时间选择
internal suspend fun CoroutineScope.showCalendar(fragment: WorkFragment, @Suppress("UNUSED_PARAMETER") view: View?) {
    CalendarFunUtils.calendarFun(fragment.activity!!, fragment.workTitleCalendar!!, object : CalendarFunUtils.CallBack {
        override fun backData(time: String) {
            // The text view below is filled from fragment.times, so this assignment has to come
            // first.
            fragment.times = time
            fragment.home_time_tv!!.text = fragment.times
            fragment.showDialogs()
            fragment.tiXingUploadFun()
        }

    })
}
