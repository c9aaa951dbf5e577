/*
 * Reports a role-creation event for a player. It passes the PlayerInfo to BaiduSdkUtil and sends a
 * create_role report whose payload is a JSON string of level, VIP level and power. Only when the
 * float_type SDK property is "2" does it also fetch user details, with a listener that ignores the
 * result.
 */
package com.cs.csgamesdk.sdk.submit

import android.content.Context
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.hb.util.HbIndexRequest
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.ads.BaiduSdkUtil
import com.cs.csgamesdk.util.listener.IHbDataListener
import org.json.JSONException
import org.json.JSONObject

class CreateRole(private val context: Context) :ISubmitRoleEvent {

    override fun submit(info: PlayerInfo) {
        // 百度
        BaiduSdkUtil.createRole(info)
        // 上报创建角色日志
        val createData = JSONObject().apply {
            // A JSONException here is printed and swallowed, so the report still goes out with
            // whichever fields were put before the failure.
            try {
                put("game_levelup", info.roleLevel)
                put("game_viplv", info.vipLevel)
                put("game_fighting", info.power)
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }
        }
        Report.report("create_role", "创建角色", createData.toString())
        if ("2" == SdkPropertiesUtil.getSdkProperty(context, "float_type")) {
            HbIndexRequest.getUserDetails(context, IHbDataListener { })
        }
    }
}
