/*
 * Gets the device OAID through MdidSdkHelper, caches it in a static field and copies it into
 * ReportBean for reporting. initOAID starts the lookup and delivers the result through the
 * callback. getOAID returns the cached value, which stays empty until a supported lookup has
 * finished.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSOAIDCallBack;

public class OaIdUtils {

    public static final String TAG = "4366:oaid";
    /**
     * Written by the SDK listener and read by getOAID; starts as an empty string.
     */
    private static String oaid = "";
    /**
     * If InitSdk throws, the exception is swallowed and callBack gets whatever oaid already
     * holds.
     */
    public static void initOAID(Context context, CSOAIDCallBack callBack) {
        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Log.e(TAG, "返回值："+isSupport+" "+idSupplier.isSupported());
                    if(isSupport) {
                        oaid = idSupplier.getOAID();
                        ReportBean.getInstance().setDevice_oaid(oaid);
                        Log.d(TAG,"获取oaid:" + oaid);
                    }
                    // Runs whether or not the device is supported, so the callback always fires
                    // and may receive the earlier, possibly empty, value.
                    callBack.getOAIDSuccess(oaid);
                }
            });
        } catch (Exception e) {
            callBack.getOAIDSuccess(oaid);
        }
    }

    public static String getOAID() {
        //最后将结果id存入返数据上报后台实体中，方便在后台查询获取
        Log.d(TAG,"获取oaid:" + oaid);
        ReportBean.getInstance().setDevice_oaid(oaid);
        // TextUtils.isEmpty also covers null, so a null OAID is returned as "".
        if (TextUtils.isEmpty(oaid)) {
            return "";
        } else {
            return oaid;
        }
    }

}
