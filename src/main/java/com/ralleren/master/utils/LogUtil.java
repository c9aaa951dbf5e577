/*
 * Static logging switch shared across the process. It is off by default, so i() drops every
 * message until setProLog(true); messages are written under the Master tag.
 */
package com.ralleren.master.utils;

import android.util.Log;

/**
 * 聚合层日志，只在打开 proLog 时输出
 */
public class LogUtil {
    private static final String TAG = "Master";
    private static boolean proLog = false;

    public static void setProLog(boolean open) {
        proLog = open;
    }

    public static void i(String msg) {
        if (proLog) {
            Log.i(TAG, msg);
        }
    }
}
