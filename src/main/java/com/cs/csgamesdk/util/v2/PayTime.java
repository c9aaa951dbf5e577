/*
 * Builds yyyy-MM-dd strings from the current time in the default time zone, for ranges of
 * payment-record queries.
 */
package com.cs.csgamesdk.util.v2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 充值记录查询用的日期，格式 yyyy-MM-dd
 */
public class PayTime {

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String pastMonthDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps short months, so on the 31st after a 30-day month this gives that
        // month's 30th.
        calendar.add(Calendar.MONTH, -1);
        return format(calendar);
    }

    public static String firstDateOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Year and month stay the same, so the result is always the 1st of the current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar);
    }

    public static String todayDate() {
        return format(Calendar.getInstance());
    }
}
