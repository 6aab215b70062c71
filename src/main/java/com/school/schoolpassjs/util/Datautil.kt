/*
 * Turns a millisecond epoch timestamp string into a yyyy-MM-dd date in the device's default time
 * zone.
 */
package com.school.schoolpassjs.util

import java.text.SimpleDateFormat
import java.util.Date

object Datautil {
    fun getNowDate(time: String): String {
        val t = time.toLong()
        val d = Date(t)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.format(d)
        return date
    }
}
