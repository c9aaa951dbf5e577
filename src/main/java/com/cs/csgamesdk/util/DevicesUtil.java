/*
 * Static device and app facts: brand, serial, app label, package name, the Android ID, a UUID
 * derived from it, and payVersion from sdk.properties. It also has a helper that hides the soft
 * keyboard.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

public class DevicesUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getUUID(Context context) {
        // Builds a name-based UUID from the Android ID bytes, so the same ID always gives the same
        // UUID. The UUID changes only when the Android ID does.
        return UUID.nameUUIDFromBytes(getAndroidId(context).getBytes()).toString();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackgeName(Activity activity) {
        return activity.getPackageName();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string so getUUID never dereferences null.
        return id == null ? "" : id;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * sdk.properties 中的 payVersion，未设置时为空串
     */
    public static String getPayVersion(Context context) {
        return SdkPropertiesUtil.getSdkProperty(context, "payVersion");
    }

    public static void hideShowKeyboard(Context context) {
        // Only an Activity has a focused view to take the window token from. Other contexts, and
        // an Activity with no focused view, are ignored.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
