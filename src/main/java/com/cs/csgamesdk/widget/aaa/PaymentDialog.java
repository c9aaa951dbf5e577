/*
 * Shows a checkout page in a web view hosted inside a dialog, then reports the resulting order to
 * the SDK's payment callback. The base dialog's setup hooks attach the web view, round its
 * corners, register a JavaScript bridge named CSImpl and load a URL built from the pay info, so
 * setPayInfo must be called before that setup runs. While the page navigates, the web view client
 * reads the order id from the page's window.getOrderId() into mOrderId and hands app-scheme
 * payment links to external apps, recording the chosen method in mPayWay. Closing the dialog,
 * directly or when the page reaches last_server.php, passes the order id to callback, which
 * reports success or failure.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.WebViewUpload;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.v2.PayUtil;
import com.cs.csgamesdk.widget.BasePayDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends BasePayDialog {

    private static final String TAG = "gamehub:PaymentDialog";
    private final Context context;

    private CircleWebview webView ;
    /**
     * Payment method sent to the payment callback: set to 1 by the first app-scheme branch and 2
     * by the wap pay scheme, and left unchanged by every other link, so it stays 1 if neither
     * branch runs.
     */
    private int mPayWay = 1;
    private FrameLayout mLayout;
    private ProgressBar bar;
    private CSGamePayInfo payInfo;
    /**
     * Order id captured from the page; it stays empty until getOrderId returns a non-empty value
     * other than the text null, and dismiss uses it to skip a second script call.
     */
    private String mOrderId = "";

    public PaymentDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setPayInfo(CSGamePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public CSGamePayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    protected void findViewById() {
        mLayout = findViewById(ResourceUtil.getId(context, "layout_pay"));
        // The web view is obtained from the SDK instance and added to the layout at runtime rather
        // than inflated; dismiss detaches it again with removeAllViews.
        webView = CSGameSDK.defaultSDK().getWebView();
        mLayout.addView(webView);
        bar = findViewById(ResourceUtil.getId(context, "pb_customer_online"));
    }

    @Override
    protected void processLogic() {
        webView.setRadius(38);
    }

    @Override
    protected void setListener() {
        // The bridge receives this dialog and the pay info, so page scripts can call into Java as
        // CSImpl; payInfo must already be set at this point.
        JSApiImpl jsImpl = new JSApiImpl(context, this, payInfo);
        webView.addJavascriptInterface(jsImpl, "CSImpl");
        String url = buildPayUrl();
        loadWebview(url);
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_payment");
    }

    public static void initPayWebview(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setSupportMultipleWindows(true);
        webViewSettings.setBlockNetworkImage(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Mixed content mode exists only from API 21, so on older versions the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void loadWebview(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(getWebViewClient());

        // The context is cast to Activity here, so the dialog must be created with an Activity
        // context or this line throws ClassCastException.
        WebViewUpload chromeClient = new WebViewUpload(bar, (Activity) context);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Every navigation returns true, so the web view never follows a link by itself: http links
     * are reloaded explicitly with a Referer header, the listed app schemes go to external apps,
     * and any other scheme is dropped.
     */
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                // Each navigation also asks the page for its order id; the result arrives later as
                // a JSON-encoded value, e.g. a page id A123 arrives as "A123" with quotes and
                // becomes A123 once the quotes are stripped, while an unquoted result leaves
                // orderId empty.
                webView.evaluateJavascript("javascript:window.getOrderId()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        String orderId = "";
                        if (!TextUtils.isEmpty(s) && s.contains("\"")) {
                            orderId = s.replace("\"", "");
                        }
                        // Only a real id overwrites mOrderId, so a later page that returns nothing
                        // or the string null keeps the earlier id.
                        if (!TextUtils.isEmpty(orderId) && !"null".equals(orderId)) {
                            Log.w(TAG, "onReceiveValue1: " + orderId);
                            mOrderId = orderId;
                        }
                    }
                });
                // Reaching last_server.php ends the flow and closes the dialog, which reports the
                // order through dismiss.
                if (url.contains("last_server.php")) {
                    dismiss();
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    mPayWay = 1;
                    // If no installed app handles the scheme, startActivity throws
                    // ActivityNotFoundException; it is only logged and the dialog stays open.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    mPayWay = 2;

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        context.startActivity(intent);

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                } else if (url.startsWith("mqqapi://forward/url?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                } else if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Referer", "https://mlapi.gamehub.example/");
                    view.loadUrl(url, header);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // The default implementation cancels the load on certificate errors.
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    /**
     * Builds the checkout URL from pay info, player, support contact and device fields, encodes
     * them with HttpUtils.getRequestData in UTF-8, then appends the theme.
     */
    private String buildPayUrl() {
        String path = "https://assets.gamehub.example/pay/pay_scan.html?";
        String theme = SdkPropertiesUtil.getPayTheme(context);
        Map<String, String> map = new ArrayMap<>();
        map.put("user_id", payInfo.getUserId());
        map.put("username", payInfo.getUsername());
        map.put("amount", payInfo.getTotal_fee());
        map.put("gid", payInfo.getGameID());
        map.put("union", "1");
        map.put("qq", KefuBean.getInstance().getQq());
        map.put("goods_name", payInfo.getBody());
        map.put("_sid", payInfo.getServer());
        map.put("_server_name", payInfo.getServer_name());
        map.put("game_role", payInfo.getRoleName());
        map.put("role_id", PlayerInfo.getInstance().getRoleId());
        // URLEncoder.encode(String) throws NullPointerException on null, so getExtra_info must
        // return a non-null value here.
        map.put("extra_info", URLEncoder.encode(payInfo.getExtra_info()));

        String payVersion = DevicesUtil.getPayVersion(context);
        // The version parameter falls back to 1 when the stored pay version is empty or null.
        if (TextUtils.isEmpty(payVersion)) {
            map.put("version", "1");
        } else {
            map.put("version", DevicesUtil.getPayVersion(context));
        }

        map.put("cp", "gamehub");
        // Device and attribution fields go into one JSON object that is sent as the single data
        // parameter.
        JSONObject data = new JSONObject();
        try {
            data.put("referer", CSGameSDK.mGameParams.getReferer());
            data.put("package", DevicesUtil.getPackgeName((Activity) context));
            data.put("appId", ToutiaoSDKUtil.getAdid(context));
            data.put("appKey", ToutiaoSDKUtil.getAppkey(context));
            String imei = DeviceManager.getInstance().getImei(context);
            // When no IMEI is available, a generated unique id is sent in its place.
            if(TextUtils.isEmpty(imei)){
                imei=UniqueIDUtil.getUniqueId(context);
            }
            data.put("imei", imei);
            data.put("device_oaid", OaIdUtils.getOAID());
            data.put("serial", DevicesUtil.getSerialNumber());
            data.put("openudid", DevicesUtil.getAndroidId(context));
            // If any put above throws JSONException, this line is skipped and the data parameter
            // is left out of the URL entirely.
            map.put("data", data.toString());
        } catch (JSONException e) {
        }
        path += HttpUtils.getRequestData(map, "utf-8");
        path += "&theme=" + theme;
        // Makes sure the URL carries user_id as an &user_id= parameter even when the encoded query
        // does not contain that text.
        if (!path.contains("&user_id=")) {
            path += "&user_id=" + payInfo.getUserId();
        }

        Log.d(TAG, "buildPayUrl: "+ path);
        return path;
    }

    /**
     * Reports the order before closing, using mOrderId if captured or asking the page again; that
     * page callback runs later, after super.dismiss() and removeAllViews have already returned.
     */
    @Override
    public void dismiss() {
        Log.w(TAG, "dismiss: " + mOrderId);
        if (TextUtils.isEmpty(mOrderId)) {
            webView.evaluateJavascript("javascript:window.getOrderId()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    String orderId = "";
                    // Unlike the navigation hook, a quoted null passes through here as the text
                    // null, which callback treats as failure.
                    if (!TextUtils.isEmpty(s) && s.contains("\"")) {
                        orderId = s.replace("\"", "");
                    }
                    Log.w(TAG, "onReceiveValue: " + orderId);
                    callback(orderId);
                }
            });
        } else {
            callback(mOrderId);
        }

        super.dismiss();
        // A View can have only one parent at a time, so the web view is detached before it can be
        // added to a layout again.
        mLayout.removeAllViews();
    }

    /**
     * A non-empty id other than null goes to PayUtil.paymentCallback with mPayWay and the amount;
     * anything else, e.g. a page result of null that becomes the text null, triggers onPayFailure
     * on the SDK's static pay callback.
     */
    private void callback(String s) {
        if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
            PayUtil.paymentCallback(context, s, mPayWay, payInfo.getTotal_fee());
        } else {
            CSGameSDK.payCallback.onPayFailure();
        }
    }

}
