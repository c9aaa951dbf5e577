/*
 * Shows a single web page in a dialog whose only header control is an optional close icon. The
 * Builder sets the URL and that option before the first show.
 */
package com.cs.csgamesdk.widget.common;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * 只显示一个网页的弹窗
 */
public class WebOnlyDialog extends BaseDialog {
    private WebView webView;
    private boolean headerClose;
    private String url;

    private WebOnlyDialog(Context context) {
        super(context, 0.9f);
    }

    @Override
    protected void findViewById() {
        webView = findViewById(ResourceUtil.getId(getContext(), "webview_only"));
    }

    @Override
    protected void processLogic() {
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);
        // INVISIBLE instead of GONE keeps the icon's space, so the header does not shift when
        // close is hidden.
        ivClose.setVisibility(headerClose ? View.VISIBLE : View.INVISIBLE);
        // JavaScript is enabled for the page, which loads when the dialog is first created.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * No extra listeners; the close icon keeps BaseDialog's dismiss.
     */
    @Override
    protected void setListener() {
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_web");
    }

    public static class Builder {
        private final WebOnlyDialog dialog;

        public Builder(Context context) {
            dialog = new WebOnlyDialog(context);
        }

        public Builder setHeaderClose(boolean headerClose) {
            dialog.headerClose = headerClose;
            return this;
        }

        public Builder setUrl(String url) {
            dialog.url = url;
            return this;
        }

        public WebOnlyDialog create() {
            return dialog;
        }
    }
}
