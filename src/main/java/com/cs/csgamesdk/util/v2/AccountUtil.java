/*
 * Sends account requests through HttpAsyncTask: a real-name submission with the saved access token
 * and current game id, and SMS code requests that first validate the phone number. sendCode parses
 * each reply as a Response. On the success code it starts the countdown and calls onSuccess;
 * otherwise it shows the server's message or a network notice and calls onFailure.
 * CSGameSDK.mGameParams must be set before any of these methods is called.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AccountUtil {

    /**
     * 提交实名认证
     */
    public static void requestRealName(Context context, String name, String idCard, CSMasterHttpCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        // Throws NullPointerException if the game parameters are not yet set.
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("name", name);
        params.put("id_card", idCard);
        HttpAsyncTask.newInstance().doPost(context, Constant.REAL_NAME_AUTH, params, "正在提交...", callBack);
    }

    /**
     * 发送登录验证码，发送成功后开始倒计时
     */
    public static void sendLoginMsgCode(final Context context, String phone, AuthCodeTimer timer, IHttpCallback callback) {
        // An invalid number shows a toast and sends nothing, and no callback method is called.
        if (CommonUtil.checkPhone(context, phone)) {
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            sendCode(context, Constant.SEND_PHONE_MESSAGE, params, timer, callback);
        }
    }

    /**
     * 发送验证码的共用请求：服务器接受后开始倒计时并回调 onSuccess，否则提示服务器的消息
     */
    public static void sendCode(final Context context, String url, Map<String, Object> params, final AuthCodeTimer timer, final IHttpCallback callback) {
        HttpAsyncTask.newInstance().doPost(context, url, params, "正在发送...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response res = JSON.parseObject(response, Response.class);
                // Calling equals on Constant.SUCCESS avoids a NullPointerException when the reply
                // has no code.
                if (Constant.SUCCESS.equals(res.getCode())) {
                    // The timer starts only after the server accepts, so a failed send leaves the
                    // button enabled for a retry.
                    timer.start();
                    callback.onSuccess(response);
                } else {
                    CommonUtil.showMessage(context, res.getMsg());
                    callback.onFailure();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported to the user and the callback as a network
                // failure.
                CommonUtil.showMessage(context, "网络异常，请稍后再试");
                callback.onFailure();
            }
        });
    }
}
