/*
 * Blocks login when the emulator check reports a limit, showing an error message and never calling
 * proceed. Otherwise it calls BaiduSdkUtil.agreePrivacy(1) and continues the chain, if one was
 * given.
 */
package com.cs.csgamesdk.interceptors.beforelogin.wx

import android.content.Context
import com.cs.csgamesdk.interceptors.Interceptor
import com.cs.csgamesdk.util.CommonUtil
import com.cs.csgamesdk.util.EmulatorDetector
import com.cs.csgamesdk.util.ads.BaiduSdkUtil

class EmulatorInterceptor(
    private val context: Context
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain?) {
        EmulatorDetector.isLoginLimited(context, object : EmulatorDetector.DetectCallback {
            override fun hasLimited(limited: Boolean) {
                if (limited) {
                    CommonUtil.showMessage(context, "70054 登录失败，请联系客服...")
                } else {
                    BaiduSdkUtil.agreePrivacy(1)
                    chain?.proceed()
                }
            }
        })
    }
}
