// Stand-in for ByteDance's Hume channel reader (not served by any registry here): this APK carries no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
