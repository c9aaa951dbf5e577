/*
 * Outcome of the after-login push check: show the push view, which may be closable, or continue.
 */
package com.cs.csgamesdk.util.listener;

/**
 * 登录后推送：需要弹窗，或直接通过
 */
public interface ILoginPushCallback {
    void showPushView(boolean allowClose);

    void pass();
}
