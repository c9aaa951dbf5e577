/*
 * Passes both outcomes of the quit dialog straight to the game's CSCallback<String>, keeping the
 * code and data of a success as given.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

/**
 * 把退出框的选择交给游戏的回调
 */
public class Sdk4366QuitCallback implements CSCallback<String> {
    /**
     * If this is null, either method throws NullPointerException.
     */
    private final CSCallback<String> callback;

    public Sdk4366QuitCallback(Context context, CSCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String data) {
        callback.onSuccess(code, data);
    }

    @Override
    public void onFailure() {
        callback.onFailure();
    }
}
