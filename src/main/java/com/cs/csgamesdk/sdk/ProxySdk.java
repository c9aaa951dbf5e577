/*
 * Implements ISdk4366 by forwarding every call, unchanged and with the same arguments, to another
 * ISdk4366 given at construction. It adds no logic of its own, so its behaviour is exactly that of
 * the wrapped object, including lifecycle hooks, threading and callbacks.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;

/**
 * 把每个调用转给被包装的实现
 */
public class ProxySdk implements ISdk4366 {
    /**
     * Set once in the constructor and never replaced. Every method dereferences it, so a null
     * target makes the first call throw NullPointerException.
     */
    private final ISdk4366 target;

    public ProxySdk(ISdk4366 target) {
        this.target = target;
    }

    /**
     * The proxy enforces no call order, so any need for init to come first is the target's.
     */
    @Override
    public void init(Context context, GameParams gameParams) {
        target.init(context, gameParams);
    }

    @Override
    public void login(Context context, CSCallback<LoginResponse> callback) {
        target.login(context, callback);
    }

    @Override
    public void logout(Context context) {
        target.logout(context);
    }

    @Override
    public void pay(Context context, CSGamePayInfo payInfo, IPayListener listener) {
        target.pay(context, payInfo, listener);
    }

    @Override
    public void quit(Context context, CSCallback<String> callback) {
        target.quit(context, callback);
    }

    @Override
    public void submitRoleInfo(Context context, PlayerInfo playerInfo) {
        target.submitRoleInfo(context, playerInfo);
    }

    @Override
    public void refreshToken(String userName, String token) {
        target.refreshToken(userName, token);
    }

    @Override
    public void onResume(Context context) {
        target.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        target.onPause(context);
    }

    @Override
    public void onStop(Context context) {
        target.onStop(context);
    }

    @Override
    public void onDestroy(Context context) {
        target.onDestroy(context);
    }
}
