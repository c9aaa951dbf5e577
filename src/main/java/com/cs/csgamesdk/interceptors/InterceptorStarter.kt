/*
 * Builds and starts the interceptor chains of the login flow: checkAndLogin runs the steps before
 * login and loginAndLoading the steps after a login response. Each function puts the interceptors
 * in a list in the order they must run and starts a LoginChain at index 0. An interceptor such as
 * ChildInterceptor moves on by calling proceed, or ends the chain by not calling it.
 */
@file:JvmName("InterceptorStarter")

package com.cs.csgamesdk.interceptors

import android.content.Context

import com.cs.csgamesdk.http.response.LoginResponse
import com.cs.csgamesdk.interceptors.afterlogin.ChildInterceptor
import com.cs.csgamesdk.interceptors.afterlogin.MobilePushInterceptor
import com.cs.csgamesdk.interceptors.afterlogin.NoticePushInterceptor
import com.cs.csgamesdk.interceptors.afterlogin.RealNameInterceptor
import com.cs.csgamesdk.interceptors.beforelogin.normal.LoginInterceptor
import com.cs.csgamesdk.interceptors.beforelogin.normal.ProtocolInterceptor
import com.cs.csgamesdk.interceptors.beforelogin.wx.EmulatorInterceptor
import com.cs.csgamesdk.interceptors.beforelogin.wx.WxLoginInterceptor
import com.cs.csgamesdk.sdk.CSGameSDK
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.v2.CustomerUtil

fun checkAndLogin(context: Context) {
    val interceptors: MutableList<Interceptor> = mutableListOf()
    // The login-ways property picks the route: "1" runs ProtocolInterceptor then LoginInterceptor,
    // and any other value, null included, runs EmulatorInterceptor then WxLoginInterceptor.
    if ("1" == SdkPropertiesUtil.getLoginWays(context)) {
        // 用户协议
        interceptors.add(ProtocolInterceptor(context))
        // 登录
        interceptors.add(LoginInterceptor(context))
    } else {
        interceptors.add(EmulatorInterceptor(context))
        interceptors.add(WxLoginInterceptor(context))
    }
    LoginChain(0, interceptors).proceed()
}

fun loginAndLoading(context: Context, loginData: LoginResponse.LoginResponseData) {
    // For game id "580" no after-login interceptor runs; only CustomerUtil.getQQGroupKey is
    // called.
    if ("580" == CSGameSDK.mGameParams.gameId) {
        CustomerUtil.getQQGroupKey(context)
    } else {
        val interceptors: MutableList<Interceptor> = mutableListOf()
        // The timestamp is scaled by 1000L, so seconds become milliseconds in a Long, e.g. 5
        // becomes 5000.
        interceptors.add(NoticePushInterceptor(context, loginData.timestamp * 1000L))
        interceptors.add(RealNameInterceptor(context))
        // 防沉迷
        interceptors.add(ChildInterceptor(context))
        interceptors.add(MobilePushInterceptor(context))
        LoginChain(0, interceptors).proceed()
    }
}
