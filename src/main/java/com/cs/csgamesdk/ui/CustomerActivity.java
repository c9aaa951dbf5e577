/*
 * A full-screen page that loads the customer service URL from KefuBean into a plain WebView with
 * JavaScript on. It falls back to Constant.CUSTOMER_SERVICE_URL_DEFAULT when no URL is set.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.util.Constant;

/**
 * 客服页面
 */
public class CustomerActivity extends Activity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CustomerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = KefuBean.getInstance().getUrl();
        // TextUtils.isEmpty treats null and empty alike, so either one selects the default
        // address.
        webView.loadUrl(TextUtils.isEmpty(url) ? Constant.CUSTOMER_SERVICE_URL_DEFAULT : url);
    }
}
