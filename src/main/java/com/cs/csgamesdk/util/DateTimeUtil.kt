/*
 * Converts between date strings and epoch milliseconds using SimpleDateFormat with Locale.CHINA
 * and the device's default time zone. It also tests whether a timestamp or a date string falls on
 * the current calendar day.
 */
package com.cs.csgamesdk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtil {

    const val DATE_PATTERN_MM = "yyyy-MM-dd HH:mm"
    const val DATE_PATTERN_SS = "yyyy-MM-dd HH:mm:ss"
    const val DATE_PATTERN = "yyyy-MM-dd"

    @JvmOverloads
    fun dateStrToStamp(s: String, format: String = DATE_PATTERN_SS): Long {
        // A string that does not match the pattern yields the current time instead of an error, so
        // isToday(String) returns true for unparseable input.
        return try {
            val date = SimpleDateFormat(format, Locale.CHINA).parse(s)
            date.time
        } catch (e: ParseException) {
            System.currentTimeMillis()
        }
    }

    @JvmOverloads
    fun stampToDateStr(time: Long, format: String = DATE_PATTERN_SS): String? {
        return SimpleDateFormat(format, Locale.CHINA).format(Date(time))
    }


    /**
     * 是否为今天
     *
     */
    fun isToday(timeStamp: Long): Boolean {
        var isToday = true
        val today = Calendar.getInstance()

        val targetTime = Calendar.getInstance()
        targetTime.timeInMillis = timeStamp
        val tempYear = targetTime[Calendar.YEAR]

        if (tempYear == today[Calendar.YEAR]) {//是同一年
            // The same year plus an equal day-of-year means the same date. For example, a target
            // on day 45 against today's day 45 gives a difference of 0 and therefore true.
            val tempDay = today[Calendar.DAY_OF_YEAR] - targetTime[Calendar.DAY_OF_YEAR]
            isToday = tempDay == 0
        } else {
            isToday = false
        }

        return isToday
    }

    fun isToday(str: String): Boolean {
        val targetTime: Long = dateStrToStamp(str)

        return isToday(targetTime)
    }


}
