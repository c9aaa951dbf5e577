package com.cs.csgamesdk.util.ads

import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo

/**
 * 广告数据上报接口
 */
interface IAdCollect {
    /**
     * 注册广告数据采集 SDK
     */
    fun init(context: Context, channel: String, params: String)

    /**
     * 游戏初始化回调
     */
    fun install(context: Context, appId: String, appKey: String)

    /**
     * 游戏注册时调用
     */
    fun register(context: Context, method: String)

    /**
     * 游戏登录时调用
     */
    fun login(context: Context, method: String)

    /**
     * 创建角色时调用
     */
    fun createRole(playerInfo: PlayerInfo) {}

    /**
     * 游戏支付调用
     * 提交订单时调用
     */
    fun order(orderId: String) {}

    /**
     * 游戏支付成功调用
     */
    fun pay(money: String, orderId: String, productName: String, productNumber: Int = 0, payWay: String)

    /**
     * 设置用户唯一的角色 id
     */
    fun setUniqueId(username: String) {}

    /**
     * 游戏激活调用
     */
    fun startApp(context: Context) {}

    /**
     * 隐私协议回调 百度SDK使用
     */
    fun agreePrivacy(code: Int) {}

    /**
     * 处理 sdk 权限 百度SDK使用
     */
    fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {}
}
