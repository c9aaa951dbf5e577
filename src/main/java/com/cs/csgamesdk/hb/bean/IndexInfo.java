/*
 * Date helper that turns server time strings into millisecond timestamps.
 */
package com.cs.csgamesdk.hb.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class IndexInfo {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒时间戳，无法解析时为 0
     */
    public static long dateToStamp(String date) {
        try {
            // A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared; it
            // uses the device's default time zone, and a null date throws NullPointerException
            // because only ParseException is caught.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
