/*
 * Receives a picked time string through CalendarFunUtils.CallBack and compares it with today using
 * the fragment's dateToStamp. A time of today or later is written to time_tv and empties the
 * homework-book adapter's data. An earlier time leaves everything unchanged and only shows a
 * toast.
 */
package com.school.schoolpassjs.view.fragment

import android.util.Log
import android.widget.Toast

import com.school.schoolpassjs.util.CalendarFunUtils

class HomeworkFragmentSetEventCallBack(val fragment: HomeworkFragment) : CalendarFunUtils.CallBack{
    override fun backData(time: String) {
        // A null stamp from dateToStamp throws at the !! in the comparison below.
        val stamp1 = fragment.dateToStamp(fragment.getToday())
        val stamp2 = fragment.dateToStamp(time)
        Log.d("JXT_TIME", "start_time = $stamp1")
        Log.d("JXT_TIME", "start_end = $stamp2")
        //比较时间大小
        if (stamp1!!.toDouble() < stamp2!!.toDouble() || stamp1.toDouble() == stamp2.toDouble()) {
            //如果挑选的时间大于当前时间或者等于当前时间
            fragment.time_tv!!.text = time
            try {
                // The size check avoids a needless notify on an already empty list; the catch also
                // absorbs the exception from a null adapter.
                if (fragment.homeWorkBookRenAdapter!!.data.size != 0) {
                    fragment.homeWorkBookRenAdapter!!.data.clear()
                    fragment.homeWorkBookRenAdapter!!.notifyDataSetChanged()
                    Log.d("JXT", "进来了刷新数据")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            //早于当天时间的提示
            Toast.makeText(fragment.requireActivity(), "出题时间不能大于当天时间。", Toast.LENGTH_SHORT).show()
        }
    }
}
