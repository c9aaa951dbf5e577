/*
 * Object exposed to the payment web page. payStatus forwards order status to PayStatusResult
 * together with the stored pay info, and closePay dismisses the hosting dialog. WebView calls
 * @JavascriptInterface methods on a background thread, not the main thread.
 */
package com.cs.csgamesdk.js;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.util.v2.PayStatusResult;

/**
 * 支付页面通过 "CSImpl" 调用的接口
 */
public class JSApiImpl {
    private final Context context;
    private final Dialog dialog;
    private final CSGamePayInfo payInfo;

    public JSApiImpl(Context context, Dialog dialog, CSGamePayInfo payInfo) {
        this.context = context;
        this.dialog = dialog;
        this.payInfo = payInfo;
    }

    /**
     * 页面回传订单状态，data 为含 order_id 的 JSON
     */
    @JavascriptInterface
    public void payStatus(int code, String msg, String data) {
        // A fresh PayStatusResult per call, so no state carries over between status callbacks.
        new PayStatusResult(context, payInfo).invoke(code, msg, data);
    }

    @JavascriptInterface
    public void closePay() {
        // Posted to the main looper because a dialog must be dismissed on the UI thread, while
        // this method runs on WebView's bridge thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
