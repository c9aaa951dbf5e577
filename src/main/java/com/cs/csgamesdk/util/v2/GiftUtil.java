/*
 * Fetches the parent game id for the configured game and saves it through SPConfigUtil once the
 * server replies.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.HttpRequest;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SPConfigUtil;

import java.util.HashMap;

public class GiftUtil {

    /**
     * 获取并保存父游戏 id
     */
    public static void storePid(final Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        // Only game_id is sent, with no access token. On failure DataListener does nothing, so any
        // parent id already saved stays as it was.
        HttpRequest.post(context, Constant.PID, params, new SwitchController.DataListener() {
            @Override
            public void onSuccess(String msg, JSONObject data) {
                SPConfigUtil.setParentId(context, data.getString("pid"));
            }
        });
    }
}
