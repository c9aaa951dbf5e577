/*
 * Reports game enter and exit statistics. doRequest builds the request body from a
 * MasterEnterDataChannel and posts it to MasterHttp.URL_ENTER_DATA through a MasterAsyTask. The
 * outcome is only logged and is never passed back to the caller.
 */
package com.ralleren.master.entity.collect;

import android.util.Log;

import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.http.MasterAsyTask;
import com.ralleren.master.http.MasterHttp;

/**
 * 进、出游戏
 */

public class MasterEnterDataTask {

    private MasterAsyTask task;

    public static MasterEnterDataTask newInstance() {
        return new MasterEnterDataTask();
    }

    public void doRequest(MasterEnterDataChannel channel) {
        MasterAsyTask task = MasterAsyTask.newInstance();
        task.doPost(MasterHttp.URL_ENTER_DATA, channel.build(), new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag","统计数据成功："+response);
            }
            @Override
            public void onCancel() {
                Log.e("tag","统计数据失败");
            }
        });
    }
}
