/*
 * Gives a per-install id: a random UUID with the dashes removed, 32 hex characters long. It is
 * saved under Constant.JSUNIQUEID on first use and read back on later calls.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class UniqueIDUtil {

    /**
     * 首次调用时生成随机 id 并保存，之后一直返回同一个
     */
    public static String getUniqueId(Context context) {
        String id = (String) SharedPreferenceUtil.getPreference(context, Constant.JSUNIQUEID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferenceUtil.savePreference(context, Constant.JSUNIQUEID, id);
        }
        return id;
    }
}
