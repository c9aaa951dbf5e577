/*
 * Mirrors WebView load progress on a ProgressBar, showing the bar while progress is below 100 and
 * hiding it at 100.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 网页加载进度
 */
public class WebViewUpload extends WebChromeClient {
    private final ProgressBar bar;

    public WebViewUpload(ProgressBar bar, Activity activity) {
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        bar.setProgress(newProgress);
        // GONE rather than INVISIBLE frees the bar's layout space once loading completes.
        bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
