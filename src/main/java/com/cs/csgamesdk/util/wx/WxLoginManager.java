/*
 * Wraps WeChat OpenSDK login. init registers the app id taken from the WECHAT entry of SDKConfigs.
 * sendAuth asks WeChat for authorization and remembers the listener. handleIntent feeds WeChat's
 * reply back so onResp can pass on the code or report failure. init must run before sendAuth or
 * handleIntent, since both use the api it creates.
 */
package com.cs.csgamesdk.util.wx;

import android.content.Intent;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import uSDK.SDKConfigs;
import uSDK.SDKInfo;
import uSDK.SDKType;

/**
 * 微信登录：向微信注册应用、申请授权码。游戏的 wxapi.WXEntryActivity 把微信的回调交给 handleIntent
 */
public class WxLoginManager implements IWXAPIEventHandler {
    private static WxLoginManager instance;
    private IWXAPI api;
    /**
     * Replaced on every sendAuth, so only the latest requester receives a code.
     */
    private IWxAuthListener listener;

    public interface IWxAuthListener {
        void onCode(String code);
    }

    public static synchronized WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    public void init() {
        SDKConfigs.initConfigs();
        String appId = SDKConfigs.getConfig(SDKType.WECHAT.getText()).APPID;
        api = WXAPIFactory.createWXAPI(CSGameSDK.rpContext, appId, true);
        api.registerApp(appId);
    }

    public void sendAuth(IWxAuthListener listener) {
        this.listener = listener;
        SDKInfo info = SDKConfigs.getConfig(SDKType.WECHAT.getText());
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope. The state comes from the WECHAT config data and is echoed back
        // by WeChat in the response.
        req.scope = "snsapi_userinfo";
        req.state = info.getDataInfo("state");
        api.sendReq(req);
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means success in OpenSDK. A cancelled or denied auth, a non-auth response, or
        // a missing listener all go to the login failure callback, if one is set.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0 && listener != null) {
            listener.onCode(((SendAuth.Resp) resp).code);
        } else if (CSGameSDK.loginResponseCSCallback != null) {
            CSGameSDK.loginResponseCSCallback.onFailure();
        }
    }
}
