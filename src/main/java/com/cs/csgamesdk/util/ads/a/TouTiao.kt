/*
 * Reports game events to the ByteDance AppLog SDK. Unlike the other collectors, setup happens in
 * init, not install: init builds an InitConfig from params and channel and starts AppLog. After
 * that, register, login, setUniqueId and pay go through GameReportHelper or AppLog, and the
 * remaining overrides only call the empty interface defaults.
 */
package com.cs.csgamesdk.util.ads.a

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper
import com.bytedance.applog.InitConfig
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.util.ads.IAdCollect

/**
 * 头条广告采集
 */
class TouTiao : IAdCollect {

    override fun agreePrivacy(code: Int) {
        super.agreePrivacy(code)
    }

    override fun createRole(playerInfo: PlayerInfo) {
        super.createRole(playerInfo)
    }

    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    override fun order(orderId: String) {
        super.order(orderId)
    }

    override fun startApp(context: Context) {
        super.startApp(context)
    }

    override fun install(context: Context, appId: String, appKey: String) {

    }

    override fun init(context: Context, channel: String, params: String) {
        val initConfig = InitConfig(params, channel)
        initConfig.setUriConfig(0)
        initConfig.setEnablePlay(true)
        initConfig.setAutoStart(true)
        AppLog.init(context, initConfig)
    }

    override fun register(context: Context, method: String) {
        // method is passed through unchanged along with the fixed value true; login does the same.
        GameReportHelper.onEventRegister(method, true)
    }

    override fun login(context: Context, method: String) {
        GameReportHelper.onEventLogin(method, true)
    }

    override fun setUniqueId(username: String) {
        AppLog.setUserUniqueID(username)
    }

    override fun pay(
        money: String,
        orderId: String,
        productName: String,
        productNumber: Int,
        payWay: String
    ) {
        // Unlike the other collectors, this sends whole currency units, truncated rather than
        // rounded: "6.99" becomes 6. productName fills the first three arguments.
        GameReportHelper.onEventPurchase(
            productName,
            productName,
            productName,
            productNumber,
            payWay,
            "¥",
            true,
            money.toDouble().toInt()
        )
    }

}
