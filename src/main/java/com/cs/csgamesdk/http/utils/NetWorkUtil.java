/*
 * Connectivity helpers. isConnected asks ConnectivityManager for the active network.
 * getNetworkType maps ReportUtil's network classification to a short lowercase label, with
 * "unknown" for any value not listed.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.csgamesdk.report.ReportUtil;

public class NetWorkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        switch (ReportUtil.getNetworkType(context)) {
            case ReportUtil.NetworkType.Wifi:
                return "wifi";
            case ReportUtil.NetworkType.Mobile4G:
                return "4g";
            case ReportUtil.NetworkType.Mobile3G:
                return "3g";
            case ReportUtil.NetworkType.Mobile2G:
                return "2g";
            default:
                return "unknown";
        }
    }
}
