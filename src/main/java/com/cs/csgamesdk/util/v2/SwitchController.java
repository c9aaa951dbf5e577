/*
 * Reads backend switches through one custom API endpoint and picks the setting with api_code.
 * kefuCommon stores customer-service contact details in KefuBean. userProtocol stores the
 * agreement page addresses in PravicyBean and also reports the switch to its caller. DataListener
 * is the success-only listener that the other utilities here share.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.entity.PravicyBean;
import com.cs.csgamesdk.http.HttpRequest;
import com.cs.csgamesdk.http.ResultCallbackListener;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;

import java.util.HashMap;

/**
 * 后台开关：客服配置、用户协议
 */
public class SwitchController {

    /**
     * Receives whether the agreement is switched on, the user-agreement and privacy page
     * addresses, and the version.
     */
    public interface IProtocolCallback {
        void onResult(boolean on, String userUrl, String privacyUrl, String version);
    }

    /**
     * 只关心成功时的 data，失败时什么也不做
     */
    public static abstract class DataListener extends ResultCallbackListener<JSONObject> {
        @Override
        public void onFailure(int code, String msg) {
        }

        @Override
        public void onException(Throwable throwable) {
        }
    }

    public static void kefuCommon(Context context) {
        // Posts api_code "kefu". The QQ number and URL are replaced only when the request
        // succeeds.
        HttpRequest.post(context, Constant.CUSTOMAPI, customParams("kefu"), new DataListener() {
            @Override
            public void onSuccess(String msg, JSONObject data) {
                KefuBean.getInstance().setQq(data.getString("qq"));
                KefuBean.getInstance().setUrl(data.getString("url"));
            }
        });
    }

    /**
     * 回调总会执行，请求失败时协议关闭、地址为空
     */
    public static void userProtocol(Context context, final IProtocolCallback callback) {
        // Uses a full ResultCallbackListener instead of DataListener because the caller must get
        // an answer on failure too.
        HttpRequest.post(context, Constant.CUSTOMAPI, customParams("userProtocol"), new ResultCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(String msg, JSONObject data) {
                // The addresses go into PravicyBean before the callback runs, so code started by
                // the callback can read them there.
                PravicyBean.getInstance().setUserUrl(data.getString("user_url"));
                PravicyBean.getInstance().setPravicyUr(data.getString("privacy_url"));
                // getBooleanValue turns a missing open field into false. A missing version arrives
                // as null, not the empty string used on failure.
                callback.onResult(data.getBooleanValue("open"), data.getString("user_url"), data.getString("privacy_url"), data.getString("version"));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(false, "", "", "");
            }

            @Override
            public void onException(Throwable throwable) {
                callback.onResult(false, "", "", "");
            }
        });
    }

    /**
     * Shared body of every custom API call: the setting selector plus the configured game id.
     */
    private static HashMap<String, Object> customParams(String apiCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_code", apiCode);
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        return params;
    }
}
