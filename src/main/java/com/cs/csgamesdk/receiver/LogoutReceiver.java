/*
 * Resets the SDK's login state when the logout broadcast arrives.
 */
package com.cs.csgamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.interceptors.afterlogin.RealNameInterceptor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;

/**
 * 收到注销广播后完成注销（关闭自动登录，下次登录显示登录框），并通知游戏
 */
public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // SDK state is cleared before the game is notified, so the game sees a logged-out SDK when
        // its onLogout runs.
        CSGameSDK.isLogined = false;
        SPConfigUtil.setAutoLogin(context, false);
        RealNameSwitch.getInstance().reset();
        RealNameInterceptor.removePopups();
        FloatMenuManager.getInstance().hideFloatMenu();
        // Without a registered listener the local state is still reset; only the notification is
        // skipped.
        if (CSGameSDK.listener != null) {
            CSGameSDK.listener.onLogout();
        }
    }
}
