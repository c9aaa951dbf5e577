/*
 * Reports device activation to Constant.DATA_ACTIVE without a loading message. It gathers the
 * IMEI, OAID, stored unique id, a UUID derived from the Android ID, model, OS version, brand, game
 * id and referer. When the reply carries the success code, it saves "data_active" as true.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Map;

public class ActiveUtil {

    /**
     * 激活设备，服务器接受后记下 data_active
     */
    public static void active(final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_imei", DeviceManager.getInstance().getImei(context));
        params.put("device_oaid", OaIdUtils.getOAID());
        params.put("unique_id", UniqueIDUtil.getUniqueId(context));
        params.put("uuid", DevicesUtil.getUUID(context));
        params.put("device_model", Build.MODEL);
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        // Game parameters must be set first, or this line and the next throw NullPointerException.
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("referer", CSGameSDK.mGameParams.getReferer());
        HttpAsyncTask.newInstance().doPost(context, Constant.DATA_ACTIVE, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                if (Constant.SUCCESS.equals(JSON.parseObject(response, Response.class).getCode())) {
                    // Only a success sets the flag. A failed or cancelled request leaves any
                    // earlier value untouched.
                    SharedPreferenceUtil.savePreference(context, "data_active", true);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
