/*
 * One fixed-size pool of Constant.THREAD_NUMBER threads shared by all async requests; extra tasks
 * wait in its unbounded queue.
 */
package com.cs.csgamesdk.report.http;

import com.cs.csgamesdk.util.Constant;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(Constant.THREAD_NUMBER);

    public static ExecutorService getAsyncTaskExecutor() {
        return EXECUTOR;
    }
}
