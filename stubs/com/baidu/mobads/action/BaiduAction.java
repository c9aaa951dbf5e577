// Stand-in for the Baidu attribution SDK (not served by any registry here): it keeps what it is told.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static final List<String> actions = new ArrayList<>();

    public static void setPrintLog(boolean printLog) {
    }

    public static void init(Context context, long actionId, String key) {
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void logAction(String action) {
        actions.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        actions.add(action + params);
    }
}
