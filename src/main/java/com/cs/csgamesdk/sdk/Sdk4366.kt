/*
 * Implements the game-facing SDK calls and the Activity lifecycle hooks. init must run first: it
 * creates the order checker that pay uses and registers the receiver that logout's broadcast
 * reaches. onDestroy unregisters that receiver and clears the logged-in flag. Login is handed to
 * the interceptor chain through checkAndLogin. The lifecycle hooks forward to the reporting, ad
 * and shake helpers.
 */
package com.cs.csgamesdk.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import com.cs.csgamesdk.entity.CSGamePayInfo
import com.cs.csgamesdk.entity.GameParams
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.entity.RealNameSwitch
import com.cs.csgamesdk.http.response.LoginResponse
import com.cs.csgamesdk.interceptors.checkAndLogin
import com.cs.csgamesdk.receiver.LogoutReceiver
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.ReportBean
import com.cs.csgamesdk.report.ReportHeart
import com.cs.csgamesdk.report.ReportUtil
import com.cs.csgamesdk.report.http.CustomExecutor
import com.cs.csgamesdk.sdk.submit.SubmitManager
import com.cs.csgamesdk.util.CommonUtil
import com.cs.csgamesdk.util.Constant
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.SharedPreferenceUtil
import com.cs.csgamesdk.util.ads.GDTSDKUtil
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil
import com.cs.csgamesdk.util.v2.GiftUtil
import com.cs.csgamesdk.util.v2.OrderChecker
import com.cs.csgamesdk.util.v2.QuitUtil
import com.cs.csgamesdk.util.v2.ShakeManager
import com.cs.csgamesdk.util.v2.ShowingDialogs
import com.cs.csgamesdk.util.v2.SwitchController
import com.cs.csgamesdk.util.wx.WxLoginManager
import com.cs.csgamesdk.widget.aaa.PaymentDialog
import com.cs.csgamesdk.widget.floatview.FloatMenuManager

class Sdk4366 : ISdk4366 {
    /**
     * Set in init; calling pay before init throws because this is still unset.
     */
    private lateinit var checker: OrderChecker
    /**
     * Keeps registration paired, so the receiver is never registered twice or unregistered when
     * absent.
     */
    private var mReceiverTag = false
    /**
     * Created on first use by onResume or onPause.
     */
    private val shakeManager by lazy {
        ShakeManager()
    }
    private lateinit var receiver: LogoutReceiver

    override fun init(context: Context,
                      gameParams: GameParams) {
        // Submitted before the rest of init and runs on the executor alongside it.
        CustomExecutor.getAsyncTaskExecutor().submit(Sdk4366AsyncInit(context))

        // 初始化微信
        if (!TextUtils.equals("1", SdkPropertiesUtil.getLoginWays(context))) {
            WxLoginManager.getInstance().init() // 初始化微信
        }
        // 初始化头条
        val channelId = ReportUtil.getChannelId(context)
        // With a channel id, that id is stored as the referer and used for Toutiao init; otherwise
        // a fixed test channel is used.
        if (!TextUtils.isEmpty(channelId)) {
            gameParams.referer = channelId
            ToutiaoSDKUtil.initToutiao(context, gameParams.referer)
        } else {
            ToutiaoSDKUtil.initToutiao(context, "4366_test")
        }
        // Reads the game id from CSGameSDK.mGameParams, not from the gameParams argument, and
        // throws if those are still null.
        ReportBean.getInstance().gameid = CSGameSDK.mGameParams!!.gameId
        // 初始化客服
        SwitchController.kefuCommon(context)
        // 保存PID值
        GiftUtil.storePid(context)
        checker = OrderChecker(context, gameParams)
        checker.initCheck()
        registerLogoutReceiver(context)
        Report.report("sdk_init", "sdk初始化")
    }


    private fun registerLogoutReceiver(context: Context) {
        if (!mReceiverTag) {
            mReceiverTag = true
            //1、实例化BroadcastReceiver子类 &  IntentFilter
            receiver = LogoutReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(Constant.LOGOUT_RECEIVER)
            //2、通过registerReceiver注册广播
            context.registerReceiver(receiver, intentFilter)
        }
    }

    private fun unRegisterLogout(context: Context) {
        if (mReceiverTag) {
            mReceiverTag = false
            context.unregisterReceiver(receiver)
        }
    }


    override fun login(context: Context, callback: CSCallback<LoginResponse>) {
        checkAndLogin(context)
    }

    override fun logout(context: Context) {
        // Only the LogoutReceiver registered in init gets this; after onDestroy nothing of this
        // class listens.
        context.sendBroadcast(Intent(Constant.LOGOUT_RECEIVER))
    }


    override fun pay(context: Context, payInfo: CSGamePayInfo, listener: IPayListener) {
        checker.payCheck()
        Log.d(TAG, "pay: $payInfo")
        // When required params are missing, nothing is shown here. Minors with real-name status
        // are refused before the payment dialog opens.
        if (payInfo.hasAllNeededParams(context)) {
            val rn: RealNameSwitch = RealNameSwitch.getInstance()
            if (rn.isRealName && rn.isChild) {
                CommonUtil.showMessage(context, "未成年人禁止充值！")
            } else {
                Report.report("click_pay", "点击充值")
                PaymentDialog(context).apply {
                    this.payInfo = payInfo
                }.show()
            }
        }


    }

    override fun quit(context: Context, callback: CSCallback<String>) {
        QuitUtil.quit(context, Sdk4366QuitCallback(context, callback))

    }

    override fun submitRoleInfo(context: Context, playerInfo: PlayerInfo) {
        SubmitManager.getInstance(context).setPlayerInfo(playerInfo).submit()
    }

    override fun refreshToken(userName: String?, token: String?) {
        // A null or empty token is ignored. Otherwise it is saved as accessToken and as a
        // mobile-login account with an empty password.
        if (!TextUtils.isEmpty(token)) {
            SharedPreferenceUtil.savePreference(CSGameSDK.rpContext, "accessToken", token)
            CommonUtil.saveMobileLoginAccount(userName, "", Constant.MOBILE_LOGIN_FILE, "mobile", token)
        }
    }

    override fun onResume(context: Context) {
        val topDialogName = ShowingDialogs.getInstance().topDialogName
        if (!TextUtils.isEmpty(topDialogName)) {
            // The match is case-sensitive: a name like "PaymentDialog" matches, and that top
            // dialog is dismissed while others stay open.
            if (topDialogName.contains("Pay")) { //支付悬浮窗不关闭  关闭充值界面
                ShowingDialogs.getInstance().topDialog?.dismiss()
            }
        }
        // The cast needs an Activity; any other non-null Context throws ClassCastException, and
        // the same holds in onStop and onDestroy.
        ReportHeart.onResume(context as Activity?)
        // 广点通启动上报
        GDTSDKUtil.logStartApp(context)
        // 今日头条
        ToutiaoSDKUtil.onResume(context)
        // 初始化 震动
        shakeManager.onResume(context)
        // The float menu is only shown once logged in.
        if (CSGameSDK.isLogined) {
            //悬浮球
            FloatMenuManager.getInstance().showFloatMenu(context)
        }
    }

    override fun onPause(context: Context) {
        ToutiaoSDKUtil.onPause(context)
        shakeManager.onPause()
    }

    override fun onStop(context: Context) {
        ReportHeart.onStop(context as Activity?)
    }

    override fun onDestroy(context: Context) {
        ReportHeart.onDestroy(context as Activity?)
        ToutiaoSDKUtil.setUserUniqueID(null)
        FloatMenuManager.getInstance().setFloatGlobalShow(true)
        FloatMenuManager.getInstance().hideFloatMenu()
        // Clears the flag that onResume checks before showing the float menu.
        CSGameSDK.isLogined = false
        // Resets the receiver tag, so a later init registers a fresh receiver.
        unRegisterLogout(context)
    }

    companion object {
        const val TAG = "4366:Sdk4366"
    }
}
