/*
 * Reports user events to the Baidu action SDK: registration, login, orders, purchases, cash-outs
 * and role creation. init reads an id and a secret from the SDK properties and sets the shared
 * OPEN flag. Every other method checks OPEN and does nothing when it is false, so init must run
 * before any event is reported.
 */
package com.cs.csgamesdk.util.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.util.SdkPropertiesUtil;

import org.json.JSONObject;

/**
 * 百度Sdk激活统计
 *
 */

public class BaiduSdkUtil {

    private static final String TAG = "GameSdk:BaiduSdkUtil";
    /**
     * Set only by init. Until init runs it stays false, and every reporting method is then a
     * no-op.
     */
    public static boolean OPEN;

    /**
     * 初始化
     *
     * @param act
     */
    public static void init(Context act) {
        String userActionId = SdkPropertiesUtil.getProperty(act, "baiduId");
        String appSecretKey = SdkPropertiesUtil.getProperty(act, "baiduKey");
        // Debug mode is on only when the "debug" SDK property is exactly "1". It controls both the
        // local logging here and the Baidu SDK's own log printing.
        boolean isDebug = "1".equals(SdkPropertiesUtil.getSdkProperty(act, "debug"));
        if (isDebug) {
            Log.i(TAG, "userActionId: " + userActionId);
            // 密钥不输出明文
            Log.i(TAG, "appSecretKey set: " + (appSecretKey != null && appSecretKey.length() > 0));
        }
        // Reporting is enabled only when the id has at least 3 characters and the key at least 10.
        // For example, an id "12345" with a 16-character key turns it on, and a 2-character id
        // turns it off.
        OPEN = userActionId.length() >= 3 && appSecretKey.length() >= 10;
        if (OPEN) {
            BaiduAction.setPrintLog(isDebug);
            // The id must parse as a long. A non-numeric id throws NumberFormatException out of
            // init after OPEN has already been set true.
            BaiduAction.init(act, Long.parseLong(userActionId), appSecretKey);
            //激活天数
            BaiduAction.setActivateInterval(act, 7);
            // Before Android 6.0, permissions are granted at install time, so the grant of
            // READ_PHONE_STATE is reported to the SDK directly with request code 1024 instead of
            // waiting for a runtime result.
            if (Build.VERSION.SDK_INT < 23) {
                // 在此执行android 6.0以下版本获取IMei的权限申请处理
                String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE};
                int[] grantResults = new int[]{PackageManager.PERMISSION_GRANTED};
                BaiduAction.onRequestPermissionsResult(1024, permission, grantResults);
            }
        } else {
            Log.w(TAG, "baidu close");
        }

    }

    /**
     * 用于获取手机运行时权限sdk内部多渠道申请的权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (OPEN) {
            // The whole arrays are forwarded only when READ_PHONE_STATE is among the permissions.
            // The break forwards them once even if that permission is listed twice.
            for (String permission : permissions) {
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                }
            }
        }
    }

    /**
     * 统计隐私协议状态
     *
     * @param code
     */
    public static void agreePrivacy(int code) {
        if (OPEN) {
            BaiduAction.setPrivacyStatus(code);
        }
    }

    /**
     * 内置注册统计
     */
    public static void register() {
        //内置注册
        if (OPEN) {
            BaiduAction.logAction("REGISTER");
        }
    }

    /**
     * 内置登录统计
     */
    public static void login() {
        //内置登录
        if (OPEN) {
            BaiduAction.logAction("LOGIN");
        }
    }

    /**
     * 内置购买统计
     */
    public static void payOrder(String orderid) {
        //内置购买   ORDER_ID订单号
        if (OPEN) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("ORDER_ID", orderid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("COMPLETE_ORDER", obj);
        }
    }

    /**
     * 内置购买统计
     */
    public static void purchase(String money, String orderid) {
        //内置购买   ORDER_ID订单号
        if (OPEN) {
            JSONObject obj = new JSONObject();
            try {
                // The money string is scaled by 100 and rounded to whole fen, e.g. "12.5" becomes
                // 1250 and "19.99" 1999. A non-numeric value throws here, so neither field is
                // set and PURCHASE is logged with an empty object.
                obj.put("purchase_money", (int) Math.round(Double.parseDouble(money) * 100));
                obj.put("ORDER_ID", orderid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE", obj);
        }
    }

    /**
     * 提现统计
     */
    public static void withdraw() {
        if (OPEN) {
            BaiduAction.logAction("CASH_OUT");
        }
    }

    /**
     * 创建角色统计
     */
    public static void createRole(PlayerInfo info) {
        if (OPEN) {
            JSONObject obj = new JSONObject();
            try {
                // A failing put skips the remaining fields, but CREATE_ROLE is still logged with
                // whatever fields were already set.
                obj.put("ROLE_ID", info.getRoleId());
                obj.put("ROLE_NAME", info.getRoleName());
                obj.put("SERVER_ID", info.getServerId());
                obj.put("SERVER_NAME", info.getServerName());
                obj.put("USER_NAME", info.getUserName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("CREATE_ROLE", obj);
        }
    }
}
