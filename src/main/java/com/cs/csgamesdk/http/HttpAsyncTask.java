/*
 * Runs HTTP GET and form POST requests on the shared fixed thread pool and delivers the outcome on
 * the main thread. doPost and doGet encode parameters through HttpUtil and both end in request.
 * request optionally shows a progress dialog, runs execute in the background, then dismisses the
 * dialog and calls onResponse with the body or onCancel when execute returned null. Instances hold
 * no state, so newInstance makes a fresh one per call.
 */
package com.cs.csgamesdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.http.CustomExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 异步网络请求：请求在线程池中执行，结果回到主线程
 */
public class HttpAsyncTask {
    private static final String TAG = "4366:HttpAsyncTask";

    public static HttpAsyncTask newInstance() {
        return new HttpAsyncTask();
    }

    public void doPost(Context context, String url, Map<String, Object> params, String loadingMsg, CSMasterHttpCallBack cb) {
        request(context, url, HttpUtil.prepareParam(params), loadingMsg, cb);
    }

    public void doGet(Context context, String url, Map<String, Object> params, CSMasterHttpCallBack cb) {
        String query = HttpUtil.prepareParam(params);
        if (!TextUtils.isEmpty(query)) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        // A null form tells execute to send a GET.
        request(context, url, null, null, cb);
    }

    private void request(Context context, final String url, final String form, String loadingMsg, final CSMasterHttpCallBack cb) {
        // A dialog appears only for a non-empty message and an Activity context, since a
        // ProgressDialog needs an activity window; otherwise dialog is null and nothing is shown.
        final ProgressDialog dialog = !TextUtils.isEmpty(loadingMsg) && context instanceof Activity
                ? ProgressDialog.show(context, null, loadingMsg) : null;
        CustomExecutor.getAsyncTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Blocking network I/O runs here on a pool thread, keeping it off the main thread.
                final String body = execute(url, form);
                // Switching to the main looper lets the dialog and the callbacks touch UI safely.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check skips a dialog the user or the activity has already
                        // closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The dialog is dismissed even when cb is null, so calls made without a
                        // callback still clean up.
                        if (cb == null) {
                            return;
                        }
                        // A null body covers both a non-200 status and an IOException, so the
                        // callback cannot tell them apart.
                        if (body != null) {
                            cb.onResponse(body);
                        } else {
                            cb.onCancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * 返回200时的响应内容，其余情况返回null
     */
    private static String execute(String url, String form) {
        try {
            // resolveUrl may send the request to an override server instead of the host in url.
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.resolveUrl(url)).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Any non-null form, even an empty one, makes a POST whose body is the form encoded as
            // UTF-8 bytes.
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(form.getBytes("UTF-8"));
                os.close();
            }
            // Any status other than 200, including other 2xx codes such as 204, counts as a
            // failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "请求失败：" + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Copies the body in 4 KB chunks until end of stream, buffering it all in memory and
            // decoding it as UTF-8 whatever charset the server declares.
            while ((len = is.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "请求异常：" + url, e);
            return null;
        }
    }
}
