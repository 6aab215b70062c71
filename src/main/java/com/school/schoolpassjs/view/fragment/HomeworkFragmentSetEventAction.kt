/*
 * Hands the fragment's activity, time_ll view and a HomeworkFragmentSetEventCallBack to
 * CalendarFunUtils.calendarFun.
 */
package com.school.schoolpassjs.view.fragment

import com.school.schoolpassjs.util.CalendarFunUtils

class HomeworkFragmentSetEventAction(val fragment: HomeworkFragment) {
    fun run() {

        CalendarFunUtils.calendarFun(fragment.activity!!,fragment.time_ll!!,HomeworkFragmentSetEventCallBack(fragment))

    }
}
