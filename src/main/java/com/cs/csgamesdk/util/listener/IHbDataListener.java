package com.cs.csgamesdk.util.listener;

/**
 * 用户详情（红包悬浮窗）数据回调，data 为接口返回的 data JSON
 */
public interface IHbDataListener {
    void onData(String data);
}
