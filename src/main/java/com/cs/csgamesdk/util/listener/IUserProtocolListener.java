package com.cs.csgamesdk.util.listener;

/**
 * Receives the user's choice on a user agreement or privacy policy prompt.
 */
public interface IUserProtocolListener {

    /**
     * @param isClickAgree true 点击了同意，false 点击了已阅读
     * @param protocolName 当前协议名称，用户协议和隐私政策
     * @param protocolUrl  当前协议地址
     * @param updateTime   更新日期
     */
    void onResult(boolean isClickAgree, String protocolName, String protocolUrl, String updateTime);
}
