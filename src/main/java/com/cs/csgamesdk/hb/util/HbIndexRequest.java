/*
 * Fetches the logged-in user's details by posting the stored access token to the user-info
 * endpoint, then hands the raw "data" string to the listener. Only a reply whose code is 1 reaches
 * the listener; other codes, malformed JSON and network failures are dropped, so the listener may
 * never be called.
 */
package com.cs.csgamesdk.hb.util;

import android.content.Context;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HbIndexRequest {

    /**
     * 获取用户详情
     */
    public static void getUserDetails(Context context, final IHbDataListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        // A null loading message means no progress dialog; the callback runs on the main thread,
        // so listener.onData does too.
        HttpAsyncTask.newInstance().doPost(context, Constant.USERINFO, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        // optString gives an empty string when data is absent, and the JSON text
                        // when data is an object.
                        listener.onData(jsonObject.optString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
