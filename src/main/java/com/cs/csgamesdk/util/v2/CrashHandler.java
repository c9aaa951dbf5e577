/*
 * Installs itself as the default uncaught-exception handler and sends each crash's stack trace
 * through ReportAgent. It then passes the exception to the previously installed handler, so normal
 * crash handling still runs.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.report.ReportAgent;

/**
 * 未捕获异常：上报崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
        // Repeated init calls keep the first saved handler. Without this check, previous would
        // become this handler and the chain would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ReportAgent.getInstance(context).reportCrash(Log.getStackTraceString(throwable));
        // With no earlier handler, the exception stops here after reporting.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
