/*
 * Tells whether a timestamp falls on one of a few fixed-date public holidays.
 */
package com.cs.csgamesdk.util.v2;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HolidayUtil {
    /**
     * 固定日期的法定节假日：元旦、劳动节、国庆节
     */
    private static final List<String> HOLIDAYS = Arrays.asList("01-01", "05-01", "10-01", "10-02", "10-03");

    public static boolean isHoliday(long millis) {
        // Formatting uses the default time zone and drops the year, so any year's local 1 May
        // becomes "05-01" and matches.
        return HOLIDAYS.contains(new SimpleDateFormat("MM-dd").format(new Date(millis)));
    }
}
