/*
 * Static lookups for reporting. The referer comes from ReportUtil.getChannelId, and the ad
 * parameter from the "ad_param" string preference in the SDK preference file.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class StatisticsManager {

    public static String getReferer(Context context) {
        return ReportUtil.getChannelId(context);
    }

    /**
     * 记录的广告参数，没有时为空串
     */
    public static String getAdParam(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, "ad_param", "");
    }
}
