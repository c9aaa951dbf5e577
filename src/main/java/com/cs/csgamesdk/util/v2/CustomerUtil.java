/*
 * Requests the QQ group key for the current game, sending the game id and the saved access token,
 * and stores the key in the KefuBean singleton when the server answers.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.http.HttpRequest;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SPConfigUtil;

import java.util.HashMap;

public class CustomerUtil {

    /**
     * 获取 QQ 群 key，存入 KefuBean
     */
    public static void getQQGroupKey(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        // The request is asynchronous, so KefuBean keeps its previous key until success arrives.
        // DataListener ignores failures and exceptions, which leaves the key unchanged.
        HttpRequest.post(context, Constant.QQ_GROUP_KEY, params, new SwitchController.DataListener() {
            @Override
            public void onSuccess(String msg, JSONObject data) {
                KefuBean.getInstance().setQqGroupKey(data.getString("key"));
            }
        });
    }
}
