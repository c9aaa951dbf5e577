/*
 * Reports game events to the ByteDance AppLog SDK. initToutiao looks up a numeric ad id, first
 * decrypted from the assets file sdk.properties and then from manifest meta-data. A non-zero id
 * initializes AppLog and sets the static switch_sdk gate. Each reporting method checks that gate
 * at call time, and openTTSwitch can overwrite it directly. App key and app name lookups follow
 * the same order of properties file first, then meta-data.
 */
package com.cs.csgamesdk.util.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.cs.csgamesdk.util.DecryptUtil;
import com.cs.csgamesdk.util.DevicesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 头条行为分析统计类
 */
public class ToutiaoSDKUtil {
    private static final String TAG = "GameSdk:ToutiaoSDK";
    private static final String TT_APPKEY = "TT_APPKEY";
    private static final String TT_APPNAME = "TT_APPNAME";
    private static final String APPGAME_ADID = "APPGAME_ADID";

    /**
     * 控制SDK是开关
     */
    public static boolean switch_sdk = false;

    /**
     * 初始化行为分析
     */
    public static void initToutiao(final Context act, String channel) {
        int adid = getAdid(act);

        // A zero id means neither source supplied one, so AppLog is never initialized and
        // reporting stays off.
        if (adid == 0) {
            switch_sdk = false;
            Log.e(TAG, "toutiao init  null");
        } else {
            switch_sdk = true;
            Log.e(TAG, "初始化头条");

            Log.d(TAG, "头条参数appid: " + adid);
            Log.d(TAG, "头条参数channel: " + channel);
            // The numeric id is passed to InitConfig as its decimal string, for example 123456
            // becomes "123456".
            InitConfig config = new InitConfig(adid + "", channel);
            config.setUriConfig(0); // 设置上报地址
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(act, config);

        }
    }

    /**
     * 打开头条统计开关
     *
     * @param flag
     */
    public static void openTTSwitch(boolean flag) {

        // This overwrites whatever initToutiao decided. Because the gate is read on each call, the
        // change takes effect on the next event.
        switch_sdk = flag;
    }

    public static void collectToutiaoLogin(String method) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条登录");
            GameReportHelper.onEventLogin(method, true);
        }
    }

    /**
     * 设置用户唯一标识
     *
     * @param username
     */
    public static void setUserUniqueID(String username) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条setUserUniqueID");
            AppLog.setUserUniqueID(username);
        }
    }

    public static void collectToutiaoRegister(String method) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条注册");
            GameReportHelper.onEventRegister(method, true);
        }
    }

    public static void collectToutiaoPay(String productName, int productNumber,
                                         String payWay, String payMoney) {
        if (switch_sdk) {
            Log.d(TAG, "头条支付统计");
            // The product name is used for name, type and id alike. The amount is parsed and
            // truncated to whole yuan, so "19.99" reports 19. A non-numeric amount throws
            // NumberFormatException to the caller.
            GameReportHelper.onEventPurchase(productName, productName, productName, productNumber,
                    payWay, "¥", true, (int) Double.parseDouble(payMoney));
        }
    }

    public static void roleUpdate(int i) {
        if (switch_sdk) {
            GameReportHelper.onEventUpdateLevel(i);
        }
    }

    public static void createRole(String roleId) {
        if (switch_sdk) {
            GameReportHelper.onEventCreateGameRole(roleId);
        }
    }

    /**
     * 获取appid
     *
     * @param act
     * @return
     */
    public static int getAdid(Context act) {
        // The properties file takes precedence. Meta-data is consulted only when the file gives 0.
        int ttadid = getPropertiesADID(act);
        if (ttadid == 0) {
            try {
                ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(
                        act.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 for a missing key. A missing meta-data bundle throws and
                // is caught, so both cases leave the id at 0.
                ttadid = appInfo.metaData.getInt(APPGAME_ADID);
            } catch (Exception e) {
                ttadid = 0;

            }
        }
        return ttadid;
    }

    private static String getPropAppKey(Context act) {
        Properties pro = new Properties();
        String ttappkey = "";
        try {
            // If the file cannot be opened or read, an empty key is returned without trying
            // meta-data here. getAppkey performs that fallback.
            InputStream is = act.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return ttappkey;
        }
        if (TextUtils.isEmpty(pro.getProperty(TT_APPKEY, "").trim())) {
            ttappkey = "";
        } else {
            ttappkey = pro.getProperty(TT_APPKEY, "").trim();
            ttappkey = DecryptUtil.decrypt(ttappkey);
            Log.e(TAG, "prokey:" + ttappkey + "");
            // A decrypted value equal to the literal text "null" is treated as no key.
            if ("null".equals(ttappkey)) {
                ttappkey = "";
            }

        }
        return ttappkey;
    }

    public static String getAppkey(Context act) {
        String ttappkey = getPropAppKey(act);
        if (TextUtils.isEmpty(ttappkey)) {
            try {
                ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(
                        act.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getString yields null when the key is absent, and that null is returned
                // as is. Any exception during the lookup returns "" instead.
                ttappkey = appInfo.metaData.getString(TT_APPKEY);
            } catch (Exception e) {
                return "";
            }
            if ("null".equals(ttappkey)) {
                ttappkey = "";
            }
            Log.e(TAG, "prokey:" + ttappkey + "");
        }

        return ttappkey;
    }

    private static int getPropertiesADID(Context act) {
        int ttadid = 0;
        Properties pro = new Properties();
        try {
            InputStream is = act.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return ttadid;
        }
        if (!TextUtils.isEmpty(pro.getProperty(APPGAME_ADID, "").trim())) {
            // Only IOException is caught in this method. A decrypted value that is not an integer
            // throws NumberFormatException up through getAdid and initToutiao.
            ttadid = Integer.parseInt(DecryptUtil.decrypt(pro.getProperty(
                    APPGAME_ADID, "").trim()));
            Log.e(TAG, "proadid:" + ttadid + "");
        }
        return ttadid;
    }

    private static String getTTAppNamePro(Context act) {

        Properties pro = new Properties();
        String ttappname;
        try {
            InputStream is = act.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            // An unreadable file and a blank entry both fall back to the meta-data lookup.
            ttappname = getTTAppNameXml(act);
            return ttappname;
        }
        if (TextUtils.isEmpty(pro.getProperty(TT_APPNAME, "").trim())) {
            ttappname = getTTAppNameXml(act);
        } else {
            ttappname = pro.getProperty(TT_APPNAME, "").trim();
            ttappname = DecryptUtil.decrypt(ttappname);
            Log.e(TAG, "头条参数appname:" + ttappname + "");
        }
        return ttappname;
    }

    private static String getTTAppNameXml(Context act) {
        String ttappname;
        try {
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(
                    act.getPackageName(), PackageManager.GET_META_DATA);
            ttappname = appInfo.metaData.getString(TT_APPNAME);
        } catch (Exception e) {
            // The device-reported app name is the last resort, used when the meta-data lookup
            // throws or yields an empty name.
            ttappname = DevicesUtil.getAppName(act);
            return ttappname;
        }

        if (TextUtils.isEmpty(ttappname)) {
            ttappname = DevicesUtil.getAppName(act);
        } else {
            Log.e(TAG, "头条参数appname:" + ttappname + "");
        }

        return ttappname;
    }

    public static void onResume(Context act) {
        // These lifecycle calls go to AppLog without checking switch_sdk.
        AppLog.onResume(act);

    }

    public static void onPause(Context act) {
        AppLog.onPause(act);
    }
}
