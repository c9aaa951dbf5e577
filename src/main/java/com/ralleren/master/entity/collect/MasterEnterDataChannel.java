/*
 * Parameters for an enter or leave report. build() makes a new map on every call with channel,
 * action, the configured game id and the device id; the last two are looked up from the context
 * when build runs, not at construction. MasterBaseSDK passes "enter" or "leave".
 */
package com.ralleren.master.entity.collect;

import android.content.Context;

import com.cs.csgamesdk.util.UniqueIDUtil;
import com.ralleren.master.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 进、出游戏上报的参数
 */
public class MasterEnterDataChannel {
    private final Context context;
    private final String channel;
    private final String action;

    public MasterEnterDataChannel(Context context, String channel, String action) {
        this.context = context;
        this.channel = channel;
        this.action = action;
    }

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        params.put("device_id", UniqueIDUtil.getUniqueId(context));
        params.put("action", action);
        return params;
    }
}
