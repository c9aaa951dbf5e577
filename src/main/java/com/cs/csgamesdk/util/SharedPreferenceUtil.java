/*
 * Reads and writes single values in the private "csmasterSDK" preference file. It picks the typed
 * getter or putter from the runtime class of the default or value: Boolean, Long, Integer, and
 * String for anything else.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的偏好设置，全部存在 "csmasterSDK" 文件中，取值类型由默认值的类型决定
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "csmasterSDK";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getPreference(Context context, String key, Object defValue) {
        SharedPreferences sp = getSp(context);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        // Anything else is cast to String, so a Float default throws ClassCastException, while a
        // null default reads as a String. Reading a key that was stored with a different type also
        // throws.
        return sp.getString(key, (String) defValue);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the value, but a crash before the write can lose it.
        editor.apply();
    }
}
