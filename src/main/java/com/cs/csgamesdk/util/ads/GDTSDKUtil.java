/*
 * Wraps the GDTAction library. init reads dmpAppID and dmpAppkey from sdk.properties through the
 * decrypting getter and initialises the library only when an app id exists. Every logging method
 * then checks OPEN, so nothing is sent before init or when no id is configured.
 */
package com.cs.csgamesdk.util.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * 广点通行为统计
 */
public class GDTSDKUtil {
    private static final String TAG = "GameSdk:GDTSDKUtil";
    /**
     * 配置了 dmpAppID 后才打开，之后的统计才上报
     */
    public static boolean OPEN;

    public static void init(Context context) {
        String appId = SdkPropertiesUtil.getSdkDecryptProperty(context, "dmpAppID");
        String appKey = SdkPropertiesUtil.getSdkDecryptProperty(context, "dmpAppkey");
        // OPEN is recomputed on each init, so a later init without an id switches logging off.
        OPEN = !TextUtils.isEmpty(appId);
        if (OPEN) {
            GDTAction.init(context, appId, appKey);
        } else {
            Log.w(TAG, "gdt close");
        }
    }

    public static void logStartApp(Context context) {
        if (OPEN) {
            GDTAction.logAction("START_APP");
        }
    }

    public static void logRegister(Context context) {
        if (OPEN) {
            GDTAction.logAction("REGISTER");
        }
    }

    /**
     * 金额按分上报，如 "6.5" 为 650
     */
    public static void pay(String money, String name) {
        if (OPEN) {
            try {
                JSONObject obj = new JSONObject();
                // Rounds instead of truncating, so floating-point error such as 19.99 * 100 =
                // 1998.999... still gives 1999.
                obj.put("value", (int) Math.round(Double.parseDouble(money) * 100));
                obj.put("name", name);
                GDTAction.logAction("PURCHASE", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
