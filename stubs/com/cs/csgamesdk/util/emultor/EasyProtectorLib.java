// Stand-in for the EasyProtector emulator-check library (no registry here serves it under this package).
package com.cs.csgamesdk.util.emultor;

import android.content.Context;
import android.os.Build;

/**
 * 根据 Build 信息判断模拟器
 */
public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        if (callback != null) {
            callback.findEmulator("fingerprint=" + fingerprint + " model=" + model + " hardware=" + hardware + " product=" + product);
        }
        // Judges by Build fields alone; the real library also counts signs such as baseband,
        // sensors and camera flash.
        return fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("vbox") || product.equals("google_sdk");
    }
}
