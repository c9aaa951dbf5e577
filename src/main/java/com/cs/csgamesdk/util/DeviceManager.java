/*
 * A lazily created singleton that reads the device IMEI through TelephonyManager. It returns an
 * empty string when the phone-state permission is not granted, no id is available, or the system
 * refuses access.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;

public class DeviceManager {
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * 没有读取手机状态权限或取不到时返回空串
     */
    public String getImei(Context context) {
        // Checks this process's permission first, so the denied case returns without calling the
        // system service.
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
