/*
 * Static front over the ReportAgent singleton. init stores the context that every later call
 * passes to ReportAgent.getInstance, so calls made before init pass null.
 */
package com.cs.csgamesdk.report;

import android.content.Context;

/**
 * 数据上报入口，需先 init
 */
public class Report {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept, not the given one, so no Activity is held by this
        // static field.
        sContext = context.getApplicationContext();
        ReportAgent.getInstance(sContext);
    }

    public static void report(String action, String actionDesc) {
        // "{}" stands for an empty extra JSON object.
        report(action, actionDesc, "{}");
    }

    public static void report(String action, String actionDesc, String extra) {
        ReportAgent.getInstance(sContext).report(action, actionDesc, extra);
    }

    public static void reportExit() {
        ReportAgent.getInstance(sContext).reportExit();
    }
}
