/*
 * Handles the enter-server event by sending a game_enter report on every call and refreshing user
 * details when float_type is "2". When the cpl property is "1", it also posts the player's and
 * device's identifiers to a remote endpoint. That POST is fire-and-forget: its response is only
 * logged and cancellation does nothing.
 */
package com.cs.csgamesdk.sdk.submit

import android.content.Context
import android.util.Log
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.hb.util.HbIndexRequest
import com.cs.csgamesdk.http.HttpAsyncTask
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.ReportBean
import com.cs.csgamesdk.sdk.CSGameSDK
import com.cs.csgamesdk.util.DeviceManager
import com.cs.csgamesdk.util.OaIdUtils
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.listener.IHbDataListener

class EnterServer(private val context: Context) : ISubmitRoleEvent {

    companion object {
        private const val TAG = "acme:EnterServer"
    }

    override fun submit(playerInfo: PlayerInfo) {
        // 上报进入游戏日志
        Report.report("game_enter", "进入游戏")
        if ("2" == SdkPropertiesUtil.getSdkProperty(context, "float_type")) {
            HbIndexRequest.getUserDetails(context, IHbDataListener { })
        }
        if ("1" == SdkPropertiesUtil.getProperty(context, "cpl")) {
            cplRequest(playerInfo)
        }
    }

    private fun cplRequest(playerInfo: PlayerInfo) {
        val reportBean = ReportBean.getInstance()
        // Builds the POST form fields from the player's name and server, the uid held by the
        // ReportBean singleton, and the game id and referer from CSGameSDK.mGameParams. The device
        // IMEI and OAID are added as well.
        val params = mapOf(
            "username" to playerInfo.userName,
            "user_id" to reportBean.uid,
            "game_id" to CSGameSDK.mGameParams.gameId,
            "server_id" to playerInfo.serverId,
            "device_imei" to DeviceManager.getInstance().getImei(context),
            "device_oaid" to OaIdUtils.getOAID(),
            "referer" to CSGameSDK.mGameParams.referer
        )
        HttpAsyncTask.newInstance().doPost(
            context, "https://mlapi.acme.example/Cpl/storageUser", params, "",
            object : CSMasterHttpCallBack() {
                // The response body is only written to the debug log; nothing is parsed, checked
                // or retried.
                override fun onResponse(response: String?) {
                    Log.d(TAG, "onResponse: $response")
                }

                override fun onCancel() {
                }
            })
    }

}
