// Stand-in for the ByteDance AppLog SDK (not served by any registry here): it keeps what it is told.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void setUserUniqueID(String id) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
