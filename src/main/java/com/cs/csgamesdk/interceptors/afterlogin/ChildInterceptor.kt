/*
 * Shows the restriction notice for minors after login when the account is flagged, and otherwise
 * lets the login chain continue. intercept reads the shared RealNameSwitch singleton, whose
 * isAntiAddiction flag is set from the server response in requestFcmAndRealName. It then either
 * opens a NoticePushDialog through showChildLimitDialog or calls proceed. The dialog helper is
 * @JvmStatic with @JvmOverloads, so Java code can call it and leave out trailing arguments.
 */
package com.cs.csgamesdk.interceptors.afterlogin

import android.content.Context
import android.util.Log

import com.cs.csgamesdk.entity.RealNameSwitch
import com.cs.csgamesdk.interceptors.Interceptor
import com.cs.csgamesdk.util.v2.HolidayUtil
import com.cs.csgamesdk.widget.aaa.NoticePushDialog

import java.util.Calendar
import java.util.Date

class ChildInterceptor(val context: Context) : Interceptor {

    companion object {

        private const val TAG = "GameSdk:ChildInterceptor"

        /**
         * Put before content only when hasReal is true; the three newlines separate it from the
         * notice text.
         */
        private const val childHeader = "您的实名信息为未成年人，将根据国家有关规定，严格限制向您提供游戏服务。\n\n\n"

        private const val content =
            "国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》\n一、严格限制向未成年人提供网络游戏服务的时间。\n    根据有关通知规定，将严格限制向未成年人提供网络游戏服务。\n二、严格落实网络游戏用户账号实名注册和登录要求。\n    所有网络游戏用户必须使用真实有效身份信息进行游戏账号注册并登录网络游戏，未进行实名认证的用户将不能体验游戏服务。"

        @JvmStatic
        @JvmOverloads
        fun showChildLimitDialog(
            context: Context,
            allowClose: Boolean = false,
            hasReal: Boolean = true,
            title: String = "温馨提示"
        ) {
            // With hasReal false the text is content alone. allowClose defaults to false and is
            // passed straight to isAllowClose.
            NoticePushDialog.Builder(context).setTitle(title)
                .setContent("${if (hasReal) childHeader else ""}$content")
                .isAllowClose(allowClose).build().show()
        }


    }

    override fun intercept(chain: Interceptor.Chain?) {
        val realNameSwitch = RealNameSwitch.getInstance()
        // The chain is blocked only when all three flags are true, and then proceed is never
        // called. A null chain just ends the flow.
        if (realNameSwitch.isRealName && realNameSwitch.isChild && realNameSwitch.isAntiAddiction) {
            showChildLimitDialog(context)
        } else {
            chain?.proceed()
        }
    }

    private fun currentHour(current: Long): Int {
        val hour = current / 1000 / 60 / 60
        return (hour % 24).toInt() + 8
    }


    private fun canChildGame(currentMills: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(currentMills)
        val week = calendar.get(Calendar.DAY_OF_WEEK) - 1
        Log.d(TAG, "星期: $week")
        val isHoliday = HolidayUtil.isHoliday(currentMills)
        val currentHour = currentHour(currentMills)
        Log.d(TAG, "$currentHour")
        return (1 > week || 4 < week || isHoliday) && currentHour == 20
    }
}
