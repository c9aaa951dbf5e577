/*
 * Posts the anti-addiction and real-name configuration requests to the SDK server.
 * requestFcmAndRealName sends the game id and stored access token and parses the reply with
 * fastjson into RealNameConfig. On code "1" it copies isAntiAddiction and isAuthInLogin into the
 * shared RealNameSwitch, then hands the data to the caller's block. requestRealNameShow posts the
 * parent game id and access token to the popup-count endpoint.
 */
package com.cs.csgamesdk.interceptors.afterlogin

import android.content.Context

import com.alibaba.fastjson.JSON
import com.cs.csgamesdk.entity.RealNameConfig
import com.cs.csgamesdk.entity.RealNameSwitch
import com.cs.csgamesdk.http.HttpAsyncTask
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack
import com.cs.csgamesdk.sdk.CSGameSDK
import com.cs.csgamesdk.util.SPConfigUtil

//防沉迷信息请求
fun requestFcmAndRealName(context: Context, block: (RealNameConfig.RealNameData?) -> Unit) {
    val params = mapOf(
        "game_id" to CSGameSDK.mGameParams.gameId,
        "access_token" to SPConfigUtil.getAccessToken(context)
    )
    HttpAsyncTask.newInstance().doPost(
        context,
        "https://api.example/sdk/realNameConfig",
        params,
        "",
        object : CSMasterHttpCallBack() {
            override fun onResponse(response: String?) {
                val realNameConfig = JSON.parseObject(response, RealNameConfig::class.java)
                // code is compared as the string "1", whereas HttpRequest reads its code field as
                // an int.
                if (realNameConfig.code == "1") {
                    // The switch is updated before block runs, so block already sees the new
                    // flags.
                    RealNameSwitch.getInstance().apply {
                        isAntiAddiction = realNameConfig.data.isAntiAddiction
                        isAuthInLogin = realNameConfig.data.isAuthInLogin
                    }
                    block(realNameConfig.data)
                } else {
                    block(null)
                }
            }

            // A cancel also gives block null, so the caller handles it the same way as a non-"1"
            // code.
            override fun onCancel() {
                block(null)
            }
        }
    )
}

fun requestRealNameShow(context: Context) {
    // game_pid comes from SPConfigUtil.getParentId, not from the game params used in
    // requestFcmAndRealName.
    val params = mapOf(
        "game_pid" to SPConfigUtil.getParentId(context),
        "access_token" to SPConfigUtil.getAccessToken(context)
    )
    HttpAsyncTask.newInstance().doPost(
        context,
        "https://api.example/user/countPopupTime",
        params,
        "",
        object : CSMasterHttpCallBack() {
            override fun onResponse(response: String?) {
            }

            override fun onCancel() {
            }
        }
    )
}
