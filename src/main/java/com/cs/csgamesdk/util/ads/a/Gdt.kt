/*
 * Reports game events to the GDT action SDK: install initializes it with the app id and key, then
 * register, startApp and pay each log one named action. login and init do nothing, and the other
 * overrides only call the empty interface defaults, so no role, order or privacy data reaches this
 * SDK.
 */
package com.cs.csgamesdk.util.ads.a

import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.util.ads.IAdCollect
import com.qq.gdt.action.GDTAction
import org.json.JSONException
import org.json.JSONObject

/**
 * 广点通广告采集
 */
class Gdt: IAdCollect {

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

    override fun setUniqueId(username: String) {
        super.setUniqueId(username)
    }

    override fun install(context: Context, appId: String, appKey: String) {
        GDTAction.init(context, appId, appKey)
    }

    override fun init(context: Context, channel: String, params: String) {

    }

    override fun register(context: Context, method: String) {
        GDTAction.logAction("REGISTER")
    }

    override fun startApp(context: Context) {
        GDTAction.logAction("START_APP")
    }

    override fun login(context: Context, method: String) {

    }

    override fun pay(money: String, orderId: String, productName: String, productNumber: Int, payWay: String) {
        try {
            JSONObject().apply {
                // Value is in cents, e.g. "9.99" becomes 999. Only JSONException is caught, so a
                // non-numeric money string escapes as NumberFormatException and nothing is logged.
                put("value", Math.round(money.toDouble() * 100).toInt())
                put("name", productName)
                GDTAction.logAction("PURCHASE", this)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
