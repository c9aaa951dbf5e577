/*
 * Forwards game events to the Baidu action SDK. install sets it up and handles the permission
 * case, and the event methods each log one named action, with a JSONObject of order, purchase or
 * role fields where available. init does nothing, and setUniqueId and startApp only call the empty
 * interface defaults, so install is the sole place this SDK is initialized.
 */
package com.cs.csgamesdk.util.ads.a

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.baidu.mobads.action.BaiduAction
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.ads.IAdCollect
import org.json.JSONObject

/**
 * 百度广告采集
 */
class Baidu : IAdCollect {

    override fun setUniqueId(username: String) {
        super.setUniqueId(username)
    }

    override fun startApp(context: Context) {
        super.startApp(context)
    }

    override fun install(context: Context, appId: String, appKey: String) {
        // Log printing is on only when the "debug" property is exactly "1"; any other or missing
        // value turns it off.
        val debug = "1" == SdkPropertiesUtil.getSdkProperty(context, "debug")
        BaiduAction.setPrintLog(debug)
        // appId must be decimal digits, or toLong throws NumberFormatException and the remaining
        // setup steps are skipped.
        BaiduAction.init(context, appId.toLong(), appKey)
        // 激活间隔设置为 7 天
        BaiduAction.setActivateInterval(context, 7)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下系统直接将读取手机状态权限作为已授予传给百度 sdk
            val onRequestPermissionsResult: (perms: Array<out String>?, grantResults: IntArray?) -> Unit = { perms, grantResults ->
                BaiduAction.onRequestPermissionsResult(1024, perms, grantResults)
            }
            // Below API 23 there are no runtime permission prompts, so no permission callback
            // would arrive; this supplies a one-element granted result instead.
            onRequestPermissionsResult.invoke(
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                intArrayOf(PackageManager.PERMISSION_GRANTED)
            )
        }
    }

    override fun onRequestPermissionResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        // Forwards the whole arrays once, at the first READ_PHONE_STATE match; results without it
        // are dropped. A null permissions array throws at the !!.
        var index = 0
        while (true) {
            if (index < permissions!!.size) {
                if (permissions[index] == Manifest.permission.READ_PHONE_STATE) {
                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    break
                }
                index++
            } else {
                break
            }
        }
    }

    override fun agreePrivacy(code: Int) {
        BaiduAction.setPrivacyStatus(code)
    }

    override fun init(context: Context, channel: String, params: String) {}

    override fun register(context: Context, method: String) {
        BaiduAction.logAction("REGISTER")
    }

    override fun login(context: Context, method: String) {
        BaiduAction.logAction("LOGIN")
    }

    override fun order(orderId: String) {
        JSONObject().run {
            try {
                put("ORDER_ID", orderId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            BaiduAction.logAction("COMPLETE_ORDER", this)
        }
    }

    override fun pay(money: String, orderId: String, productName: String, productNumber: Int, payWay: String) {
        JSONObject().run {
            try {
                // Money goes in cents, rounded: "12.34" gives 1234. A non-numeric amount throws
                // here, so no fields are added but PURCHASE is still logged.
                put("purchase_money", Math.round(money.toDouble() * 100).toInt())
                put("ORDER_ID", orderId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            BaiduAction.logAction("PURCHASE", this)
        }
    }

    override fun createRole(playerInfo: PlayerInfo) {
        JSONObject().run {
            try {
                put("ROLE_ID", playerInfo.roleId)
                put("ROLE_NAME", playerInfo.roleName)
                put("SERVER_ID", playerInfo.serverId)
                put("SERVER_NAME", playerInfo.serverName)
                put("USER_NAME", playerInfo.userName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            BaiduAction.logAction("CREATE_ROLE", this)
        }
    }
}
