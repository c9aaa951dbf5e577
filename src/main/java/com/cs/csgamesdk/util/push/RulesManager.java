/*
 * A singleton rule check: in "Force" mode it calls timeEndAtLogin when onlineTime, multiplied by
 * 1000, reaches duration.
 */
package com.cs.csgamesdk.util.push;

/**
 * 防沉迷规则
 */
public class RulesManager {
    private static RulesManager instance;

    public static synchronized RulesManager getInstance() {
        if (instance == null) {
            instance = new RulesManager();
        }
        return instance;
    }

    /**
     * 强制模式下，累计在线时长（秒）达到限制时长（毫秒）时回调 timeEndAtLogin
     */
    public void invoke(String mode, boolean isRegisterUser, long onlineTime, long duration, LoginPushUtil.OnFcmDialogClosedListener listener) {
        // For example, onlineTime 3600 with duration 3,600,000 triggers the callback. Any mode
        // other than "Force" never does.
        if ("Force".equals(mode) && onlineTime * 1000 >= duration) {
            listener.timeEndAtLogin();
        }
    }
}
