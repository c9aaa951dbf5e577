/*
 * Result callback typed by payload, e.g. LoginResponse for login and String for quit.
 */
package com.cs.csgamesdk.sdk;

/**
 * onSuccess：登录成功或确认退出；onFailure：取消
 */
public interface CSCallback<T> {
    void onSuccess(int code, T data);

    void onFailure();
}
