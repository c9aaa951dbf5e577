/*
 * WeChat login step of the login chain. login posts to the WX login endpoint. On success it
 * completes the login through LoginDialog.completeLogin and then proceeds the chain. A rejected
 * token turns off auto-login and falls back once to the auth-code path. A failure on the auth
 * path, or a network error, reports onFailure to the game's login callback and the chain stops
 * there.
 */
package com.cs.csgamesdk.interceptors.beforelogin.wx;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LoginParamsUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.wx.WxLoginManager;
import com.cs.csgamesdk.widget.aaa.LoginDialog;

import java.util.Map;

/**
 * 微信登录：自动登录开启且有 access_token 时直接登录，否则（或 token 被拒绝时）先向微信申请授权码
 */
public class WxLoginInterceptor implements Interceptor {
    private final Context context;

    public WxLoginInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(final Chain chain) {
        if (SPConfigUtil.isAutoLogin(context) && !TextUtils.isEmpty(SPConfigUtil.getAccessToken(context))) {
            login(LoginParamsUtils.buildWxAutoLoginParams(context, CSGameSDK.mGameParams), chain, true);
        } else {
            auth(chain);
        }
    }

    private void auth(final Chain chain) {
        WxLoginManager.getInstance().sendAuth(new WxLoginManager.IWxAuthListener() {
            @Override
            public void onCode(String code) {
                // tokenLogin is false here, so a rejection on this path is reported rather than
                // retried, which stops the token/auth fallback from looping.
                login(LoginParamsUtils.buildWxAuthLoginParams(context, code, CSGameSDK.mGameParams), chain, false);
            }
        });
    }

    private void login(Map<String, Object> params, final Chain chain, final boolean tokenLogin) {
        HttpAsyncTask.newInstance().doPost(context, Constant.WX_LOGIN, params, "正在登录...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LoginResponse loginResponse = JSON.parseObject(response, LoginResponse.class);
                if (Constant.SUCCESS.equals(loginResponse.getCode())) {
                    // Completing the login before proceed means later interceptors run only once
                    // this login has been recorded.
                    LoginDialog.completeLogin(context, loginResponse, "", false, CSGameSDK.loginResponseCSCallback, null);
                    chain.proceed();
                } else if (tokenLogin) {
                    // Turning auto-login off makes the next intercept skip the stale token and go
                    // straight to auth.
                    SPConfigUtil.setAutoLogin(context, false);
                    auth(chain);
                } else {
                    CommonUtil.showMessage(context, loginResponse.getMsg());
                    CSGameSDK.loginResponseCSCallback.onFailure();
                }
            }

            @Override
            public void onCancel() {
                // onCancel covers both non-200 replies and I/O errors, so both show this same
                // network message.
                CommonUtil.showMessage(context, "网络异常，请稍后再试");
                CSGameSDK.loginResponseCSCallback.onFailure();
            }
        });
    }
}
