/*
 * Public SDK contract covering init with game params, login, pay, role submission, logout, quit,
 * token refresh and activity lifecycle forwarding. Every method returns void, so login, pay and
 * quit results arrive asynchronously through CSCallback or IPayListener.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;

public interface ISdk4366 {
    void init(Context context, GameParams gameParams);

    void login(Context context, CSCallback<LoginResponse> callback);

    void logout(Context context);

    void pay(Context context, CSGamePayInfo payInfo, IPayListener listener);

    void quit(Context context, CSCallback<String> callback);

    void submitRoleInfo(Context context, PlayerInfo playerInfo);

    void refreshToken(String userName, String token);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);
}
