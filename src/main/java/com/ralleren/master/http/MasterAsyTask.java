/*
 * Adapts the CS SDK's HttpAsyncTask to the master callback type. doPost copies the string params
 * into a new Object-valued map, which that task's signature requires, and passes no context and no
 * loading text. It forwards onResponse and onCancel unchanged to the given MasterHttpCallBack.
 */
package com.ralleren.master.http;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.ralleren.master.callback.MasterHttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步 POST：请求在后台执行，结果回到主线程
 */
public class MasterAsyTask {

    public static MasterAsyTask newInstance() {
        return new MasterAsyTask();
    }

    public void doPost(String url, Map<String, String> params, final MasterHttpCallBack callBack) {
        HttpAsyncTask.newInstance().doPost(null, url, new HashMap<String, Object>(params), null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }
}
