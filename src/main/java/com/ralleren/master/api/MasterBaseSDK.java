/*
 * Base for the channel adapters through which the game reaches a channel; most lifecycle, login,
 * logout and quit hooks are empty defaults for subclasses to override. initGameActivity must run
 * first: it keeps the activity, loads configInfo with the subclass's getConfigKeys and reports an
 * "enter" event, while destroySDK reports "leave". doPayBySDK stamps startTime, which timeOut
 * measures against a two-second gap. onGotUserInfo posts a channel login to the check endpoint and
 * turns the reply into success or an error on the callback.
 */
package com.ralleren.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterExtraCallback;
import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.callback.MasterQuitCallBack;
import com.ralleren.master.contacts.MasterGameAction;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.MasterSDKConfigInfo;
import com.ralleren.master.entity.collect.MasterEnterDataChannel;
import com.ralleren.master.entity.collect.MasterEnterDataTask;
import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;
import com.ralleren.master.http.MasterAsyTask;
import com.ralleren.master.http.MasterHttp;
import com.ralleren.master.utils.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道 SDK 的基类，游戏通过它调用渠道
 */
public abstract class MasterBaseSDK {
    /**
     * 两次支付请求的最短间隔
     */
    private static final long PAY_INTERVAL = 2000;

    /**
     * Null until initGameActivity loads it.
     */
    protected MasterSDKConfigInfo configInfo;
    protected Activity mActivity;
    protected MasterExtraCallback mExtraCallback;
    protected long startTime;

    public void setExtraCallback(MasterExtraCallback extraCallback) {
        mExtraCallback = extraCallback;
    }

    /**
     * 读取配置并上报进入游戏
     */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        // With the default empty key array, the loader is given no channel keys to read.
        configInfo = ConfigUtil.loadConfig(activity, getConfigKeys());
        MasterEnterDataTask.newInstance().doRequest(new MasterEnterDataChannel(activity, getChannelName(), "enter"));
    }

    public void onCreate(Context context) {
    }

    public void login(Context context, MasterCallBack<MasterGotUserInfo> callback) {
    }

    public void doPayBySDK(Context context, MasterCpPayInfo payInfo, MasterCallBack<Bundle> callback) {
        // Subclasses that call super record the request time here, which is the value timeOut
        // later measures from.
        startTime = System.currentTimeMillis();
    }

    public void submitUserInfo(Context context, MasterGameAction action, MasterPlatformSubUserInfo data) {
    }

    /**
     * 上报离开游戏
     */
    public void destroySDK(Context context) {
        MasterEnterDataTask.newInstance().doRequest(new MasterEnterDataChannel(context, getChannelName(), "leave"));
    }

    public boolean hadPlatformQuitUI() {
        return false;
    }

    public void logout(Context context, MasterCallBack<String> callback) {
    }

    public void logout(Context context) {
    }

    public void setLogoutCallback(MasterCallBack<String> callback) {
    }

    public String[] getConfigKeys() {
        return new String[0];
    }

    /**
     * Defaults to empty, so enter and leave reports from a subclass that does not override this
     * carry an empty channel.
     */
    public String getChannelName() {
        return "";
    }

    public String getPlatformVersion() {
        return "";
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onStop(Context context) {
    }

    public void quit(Context context, MasterQuitCallBack callBack) {
    }

    /**
     * 距上次支付请求已超过间隔
     */
    protected boolean timeOut(long startTime) {
        // The comparison is strict: with startTime at 10 000 ms, a check at 12 000 gives 2 000 and
        // false, and a check at 12 001 gives true.
        return System.currentTimeMillis() - startTime > PAY_INTERVAL;
    }

    /**
     * 渠道登录后到服务器校验，结果在主线程回调
     */
    protected void onGotUserInfo(Activity activity, String channelName, Map<String, String> params,
                                 final MasterCallBack<MasterGotUserInfo> callback) {
        // Copies the caller's map so the added keys leave it unchanged; channel and game_id
        // overwrite any entries with the same names.
        Map<String, String> map = new HashMap<>(params);
        map.put("channel", channelName);
        map.put("game_id", ConfigUtil.getAppgameAppId(activity));
        MasterAsyTask.newInstance().doPost(MasterHttp.URL_LOGIN_CHECK, map, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Success needs code 1 and a data object; a missing code reads as 0 and fails.
                    // Missing fields inside data become empty strings through optString.
                    if (jsonObject.optInt("code") == 1 && data != null) {
                        callback.onSuccess(new MasterGotUserInfo(data.optString("username"), data.optString("token"), data.optString("extra")));
                    } else {
                        // Passes on the server's own code and message; an absent msg becomes an
                        // empty string.
                        callback.onFailed(new MasterErrorInfo(jsonObject.optInt("code"), jsonObject.optString("msg")));
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object; local failures use code -1.
                    callback.onFailed(new MasterErrorInfo(-1, "登录校验失败"));
                }
            }

            @Override
            public void onCancel() {
                callback.onFailed(new MasterErrorInfo(-1, "网络异常"));
            }
        });
    }
}
