/*
 * Schedules a repeating "heart" report on the main looper while an activity is resumed, stops it
 * in onStop, and drops the handler in onDestroy.
 */
package com.cs.csgamesdk.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 游戏在前台时定时上报心跳
 */
public class ReportHeart {
    /**
     * 5 × 60 × 1000 = 300000 ms, i.e. five minutes.
     */
    private static final long INTERVAL = 5 * 60 * 1000L;
    private static Handler handler;
    private static final Runnable HEART = new Runnable() {
        @Override
        public void run() {
            Report.report("heart", "心跳上报");
            // Reposting itself after each report keeps one cycle running until removeCallbacks.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void onResume(Activity activity) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing first stops repeated onResume calls from stacking parallel cycles; the first
        // beat comes one interval after resume, not immediately.
        handler.removeCallbacks(HEART);
        handler.postDelayed(HEART, INTERVAL);
    }

    public static void onStop(Activity activity) {
        if (handler != null) {
            handler.removeCallbacks(HEART);
        }
    }

    public static void onDestroy(Activity activity) {
        onStop(activity);
        handler = null;
    }
}
