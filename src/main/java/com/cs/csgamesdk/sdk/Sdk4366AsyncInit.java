/*
 * A Runnable that starts the OAID lookup through OaIdUtils.initOAID with the stored context. Its
 * callback only logs the identifier, so nothing here keeps or returns it.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.util.OaIdUtils;

/**
 * 初始化的异步部分：获取 OAID
 */
public class Sdk4366AsyncInit implements Runnable {
    private final Context context;

    public Sdk4366AsyncInit(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        OaIdUtils.initOAID(context, new CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(String oaid) {
                Log.d(OaIdUtils.TAG, "oaid: " + oaid);
            }
        });
    }
}
