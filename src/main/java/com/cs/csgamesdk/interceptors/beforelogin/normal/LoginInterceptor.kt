/*
 * Picks the first sign-in screen and then continues the chain. A first login on a non-emulator
 * with first dialog type "2" opens registration. Otherwise the last saved account decides. A
 * phone-number account with no password and no mobile login token opens the mobile dialog
 * prefilled with that number. Anything else, including no saved account, goes to the regular login
 * dialog. Every dialog gets CSGameSDK.loginResponseCSCallback as its callback.
 */
package com.cs.csgamesdk.interceptors.beforelogin.normal

import android.content.Context
import com.cs.csgamesdk.entity.Account
import com.cs.csgamesdk.interceptors.Interceptor
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.sdk.CSGameSDK
import com.cs.csgamesdk.util.CommonUtil
import com.cs.csgamesdk.util.Constant
import com.cs.csgamesdk.util.EmulatorDetector
import com.cs.csgamesdk.util.MobileLoginUtils
import com.cs.csgamesdk.util.SPConfigUtil
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.widget.aaa.LoginDialog
import com.cs.csgamesdk.widget.aaa.MobileLoginDialog
import com.cs.csgamesdk.widget.aaa.RegisterDialog

class LoginInterceptor(
    private val context: Context
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain) {
        if (SPConfigUtil.isFirstLogin(context)
            && !EmulatorDetector.isEmulator(context)
            && "2" == SdkPropertiesUtil.getFirstDialogType(context)
        ) {
            showRegisterDialog()
        } else {
            // Null when no account is stored; that null then reaches showLoginDialog, which shows
            // the dialog instead of logging in automatically.
            val account = CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE)
            if (account != null && account.password.isNullOrEmpty() && CommonUtil.isPhoneNumber(account.userName) && MobileLoginUtils.getMobileLoginToken(
                    account.userName
                ).isNullOrEmpty()
            ) {
                showMobileDialog(account)
            } else {
                showLoginDialog(account)
            }
        }
        // Runs right after the dialog is opened or auto login starts, without waiting for the user
        // to finish.
        chain.proceed()
    }

    private fun showRegisterDialog() {
        RegisterDialog(context).apply {
            callback = CSGameSDK.loginResponseCSCallback
        }.show()
    }

    private fun showMobileDialog(account: Account) {
        MobileLoginDialog(context).apply {
            callback = CSGameSDK.loginResponseCSCallback
            phoneNumber = account.userName
        }.show()
    }

    private fun showLoginDialog(account: Account?) {
        LoginDialog(context).apply {
            callback = CSGameSDK.loginResponseCSCallback
            // Auto login needs both the saved setting and a stored account; it calls login with
            // the saved name and password and never shows the dialog.
            if (SPConfigUtil.isAutoLogin(context) && account != null) {//自动登录
                login(context, account.userName, account.password)
            } else {//普通流程
                Report.report("cbs_dl_cp", "账号登录界面-用户调出登录界面")
                show()
            }
        }
    }
}
