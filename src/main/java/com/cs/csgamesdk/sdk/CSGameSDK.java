/*
 * Single entry point a game calls into: a lazily created singleton checks preconditions and then
 * forwards each request to one wrapped SDK implementation. The checks are network and game id for
 * init, login state for login, logout and pay, and stored game params for login, role submission
 * and quit. Init must run first: it stores the context and game params in static fields, records
 * the channel as the referer, preloads the payment web page and then asks for storage and
 * phone-state permissions. When all requested permissions are granted, and again at each login, a
 * background task activates the device unless a stored flag says it already was. Callbacks handed
 * to login and pay are also kept in public static fields.
 */
package com.cs.csgamesdk.sdk;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.BaiduSdkUtil;
import com.cs.csgamesdk.util.v2.ActiveUtil;
import com.cs.csgamesdk.widget.aaa.PaymentDialog;
import com.cs.csgamesdk.xxpermissions.OnPermissionCallback;
import com.cs.csgamesdk.xxpermissions.Permission;
import com.cs.csgamesdk.xxpermissions.XXPermissions;

import java.util.List;

public class CSGameSDK {

    /**
     * Every public call below goes through this one instance, with the real implementation wrapped
     * in a proxy object.
     */
    private final ISdk4366 sdk4366 = new ProxySdk(new Sdk4366());

    private CircleWebview webView;

    /**
     * Static login flag read by login, logout and doPay to refuse or allow the call; this class
     * only reads it.
     */
    public static boolean isLogined = false;

    public static CSCallback<LoginResponse> loginResponseCSCallback;
    public static Context rpContext;
    public static IPayListener payCallback;
    /**
     * Null until init succeeds; hasInit treats null as not initialized.
     */
    public static GameParams mGameParams = null;//初始化数据
    public static String userName;

    private ISdkPermission permissionCallback;

    //  注册登出监听
    public static LogoutListener listener;

    private static CSGameSDK mCSGameSDK = null;

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Creates the instance on the first call, checking again inside the class lock so two threads
     * racing past the first null check still create only one.
     */
    public static CSGameSDK defaultSDK() {
        if (mCSGameSDK == null) {
            synchronized (CSGameSDK.class) {
                if (mCSGameSDK == null) {
                    mCSGameSDK = new CSGameSDK();
                }
            }
        }
        return mCSGameSDK;
    }

    //初始化SDK
    public void init(Context context, GameParams gameParams) {
        // Init proceeds only when the device is online and the game id is non-empty; otherwise
        // nothing is stored, so later hasInit checks keep failing and only a message is shown.
        if (NetWorkUtil.isConnected(context) && !TextUtils.isEmpty(gameParams.getGameId())) {//初始化
            rpContext = context;
            mGameParams = gameParams;
            // The channel id becomes the referer and is also persisted in preferences under the
            // key referer.
            mGameParams.setReferer(getChannel(context));
            SharedPreferenceUtil.savePreference(context, "referer", mGameParams.getReferer());
            webView = new CircleWebview(context);
            PaymentDialog.initPayWebview(webView);
            // PAY_HTML already ends with '?', so the theme query is appended directly, giving the
            // page address followed by theme= and the configured pay theme.
            webView.loadUrl(Constant.PAY_HTML + "theme=" + SdkPropertiesUtil.getPayTheme(context));
            //初始化
            sdk4366.init(context, gameParams);
            // Runs after the wrapped init, so device activation can only start once the SDK has
            // been set up.
            requestPermission(context);
        } else CommonUtil.showMessage(context, "初始化失败，请检查网络连接");
    }

    private void requestPermission(Context context) {
        XXPermissions.with(context).permission(Permission.Group.STORAGE).permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Activation runs only when every requested permission was granted; a
                        // partial grant leaves it to the attempt made at login.
                        if (all) {
                            deviceActive(context);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }

                    @Override
                    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Raw results go first to the ad helper, then to the game's optional
                        // listener registered through setPermissionCallback.
                        BaiduSdkUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        if (permissionCallback != null)
                            permissionCallback.onSdkPermissionResult(requestCode, permissions, grantResults);
                    }
                });
    }

    public void setPermissionCallback(ISdkPermission permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    //激活设备
    private void deviceActive(final Context context) {
        CustomExecutor.getAsyncTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The stored flag defaults to false, so a device with no record gets activated;
                // the check runs off the caller's thread on the shared async executor.
                Boolean isActive = (boolean) SharedPreferenceUtil.getPreference(context, "data_active", false);
                if (!isActive)
                    ActiveUtil.active(context);
            }
        });
    }

    //登录SDK
    public void login(Context context, CSCallback<LoginResponse> cb) {
        // A second login while the flag is set only shows a message; the new callback is neither
        // stored nor called.
        if (isLogined) {
            CommonUtil.showMessage(context, "请勿重复登录");
        } else {
            if (hasInit(context)) {
                loginResponseCSCallback = cb;
                // Activation is tried again here, which covers devices where the init-time
                // permission request did not grant everything.
                deviceActive(context);
                //登录
                sdk4366.login(context, cb);
            }
        }
    }

    //登出SDK
    //游戏自行主动注销并显示切换账号窗口回调
    public void setOnLogoutListener(LogoutListener listener) {
        CSGameSDK.listener = listener;
    }

    //用户主动调用退出登录退出登录
    public void logout(Context context) {
        if (!isLogined) {
            CommonUtil.showMessage(context, "未登录");
        } else {
            sdk4366.logout(context);
        }
    }

    public void refreshToken(String username, String realToken) {
        sdk4366.refreshToken(username, realToken);
    }

    //调用支付接口
    public void doPay(Context context, CSGamePayInfo payInfo, IPayListener payListener) {
        // Paying needs a logged-in user; the listener is kept in a static field as well as passed
        // to the wrapped pay call.
        if (!isLogined) {
            CommonUtil.showMessage(context, "尚未登录");
        } else {
            payCallback = payListener;
            sdk4366.pay(context, payInfo, payListener);
        }

    }

    //判断是否已初始化
    private boolean hasInit(Context context) {
        // Only checks that init stored game params, and shows a long toast instead of the
        // CommonUtil message used elsewhere.
        boolean hasInit = true;
        if (mGameParams == null) {
            Toast.makeText(context, "请先初始化", Toast.LENGTH_LONG).show();
            hasInit = false;
        }
        return hasInit;
    }

    //获取渠道ID
    public String getChannel(Context context) {
        return ReportUtil.getChannelId(context);
    }


    public CircleWebview getWebView() {
        return webView;
    }

    public void submitRoleInfo(Context context, PlayerInfo info) {
        if (hasInit(context)) {
            // A role without a server id is rejected before it reaches the wrapped SDK.
            if (TextUtils.isEmpty(info.getServerId())) {
                CommonUtil.showMessage(context, "区服ID不能为空");
                return;
            }
            sdk4366.submitRoleInfo(context, info);
        }
    }

    /**
     * Lifecycle calls are forwarded without any init or login check.
     */
    public void onResume(Context context) {
        sdk4366.onResume(context);
    }

    public void onPause(Context context) {
        sdk4366.onPause(context);
    }

    public void onStop(Context context) {
        sdk4366.onStop(context);
    }

    public void onDestroy(Context context) {
        sdk4366.onDestroy(context);
    }

    public void quit(Context context, CSCallback<String> cb) {
        // Without init only the toast appears and cb is never called.
        if (hasInit(context))
            // 退出request
            sdk4366.quit(context, cb);
    }

}
