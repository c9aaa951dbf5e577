/*
 * Sends report requests from a background HandlerThread with bounded retries. addReport puts a
 * ReportObject into a 20-slot queue and signals the handler. The handler drains the queue and
 * submits each item to CustomExecutor's executor, where MyRunnable issues a GET with a 5 second
 * timeout. On a non-200 code, an item below REPEATCOUNT is offered again with its count raised,
 * and a drain is scheduled 3 seconds later. startQueue must be called before addReport or the
 * retry path, since it creates mHandler.
 */
package com.cs.csgamesdk.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.report.http.NetWorkUtils;
import com.cs.csgamesdk.report.http.ReferenceType;

import java.net.HttpURLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ReportQueue {
    public static final String TAG = "4366:ReportQueue";
    private final static int KEY_MSG = 1;
    private final static int REPEATCOUNT = 2;

    private HandlerThread mThread = null;
    private MyHandler mHandler = null;
    /**
     * With a capacity of 20, offer returns false when the queue is full, so a report added then is
     * dropped without notice.
     */
    private final BlockingQueue<ReportObject> queue = new ArrayBlockingQueue<ReportObject>(
            20);

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // One message drains every item queued so far; the requests run on the executor, not
            // on this handler thread.
            while (true) {
                ReportObject queueobject = queue.poll();
                if (queueobject == null) {
                    break;
                }
                ReferenceType<String> referenceType = null;
                // Only items on their final attempt get a ReferenceType holder, whose exception
                // field the runnable reads after a failure; earlier attempts pass null.
                if (queueobject.repreatCount >= REPEATCOUNT) {
                    referenceType = new ReferenceType<String>(null);
                }
                CustomExecutor.getAsyncTaskExecutor().submit(new MyRunnable(queueobject, referenceType));
            }
        }
    }

    public class MyRunnable implements Runnable {
        private final ReferenceType<String> referenceType;
        private final ReportObject reportObject;

        MyRunnable(ReportObject object,
                ReferenceType<String> referenceType) {
            this.reportObject = object;
            this.referenceType = referenceType;
        }

        @Override
        public void run() {
            // Each attempt uses the stored url plus the query string, with a 5000 ms timeout.
            int code = NetWorkUtils.httpGetRequest(reportObject.url + reportObject.param, referenceType,
                    5 * 1000);
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "上报失败：" + code + " "
                        + reportObject.repreatCount);
                // Counts start at 0, so a report is tried at most three times, at counts 0, 1 and
                // 2.
                if (reportObject.repreatCount < REPEATCOUNT) {
                    // 重新入队，延迟重试
                    queue.offer(new ReportObject(reportObject.url, reportObject.param,
                            reportObject.repreatCount + 1));
                    // Removing pending messages first collapses repeated signals into a single
                    // drain, 3 seconds after the latest failure.
                    mHandler.removeMessages(KEY_MSG);
                    mHandler.sendEmptyMessageDelayed(KEY_MSG, 3 * 1000);
                }
                if (reportObject.repreatCount >= REPEATCOUNT) {
                    StringBuffer stringBuffer = new StringBuffer("report fail：");
                    stringBuffer.append(code + " "
                            + reportObject.repreatCount);
                    if (reportObject != null) {
                        stringBuffer.append(reportObject.url
                                + reportObject.param);
                    }
                    if (referenceType != null
                            && referenceType.exception != null) {
                        stringBuffer.append(" exception:"
                                + referenceType.exception.getMessage());
                    }
                }
            } else {
                Log.i(TAG, "上报成功");
            }
        }

    }

    public void startQueue() {
        mThread = new HandlerThread("report_thread");
        mThread.start();
        mHandler = new MyHandler(mThread.getLooper());
    }

    public void addReport(String url, String params) {
        ReportObject queueObject = new ReportObject(url, params, 0);
        queue.offer(queueObject);
        mHandler.removeMessages(KEY_MSG);
        mHandler.sendEmptyMessage(KEY_MSG);
    }

    /**
     * Stops the looper so later messages are not handled; items still in the queue stay there.
     */
    public void quit() {
        try {
            if (mThread != null) {
                mThread.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ReportObject {
        String url;
        String param;
        int repreatCount = 0;

        ReportObject(String url, String param, int repreatCount) {
            this.url = url;
            this.param = param;
            this.repreatCount = repreatCount;
        }
    }
}
