/*
 * Runs after login: it takes the real-name config passed back by requestFcmAndRealName and either
 * logs the user out, lets the chain proceed at once, or schedules real-name dialogs on the shared
 * main-thread handler. Forced and optional dialogs are posted with delays given in minutes. When a
 * delay is zero, the chain waits until that dialog is dismissed. Optional popups repeat through
 * PlayingRunnable, and removePopups cancels every pending post.
 */
package com.cs.csgamesdk.interceptors.afterlogin

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cs.csgamesdk.entity.RealNameConfig
import com.cs.csgamesdk.entity.RealNameSwitch
import com.cs.csgamesdk.interceptors.Interceptor
import com.cs.csgamesdk.sdk.CSGameSDK
import com.cs.csgamesdk.util.CommonUtil
import com.cs.csgamesdk.util.listener.IRealNameListener
import com.cs.csgamesdk.util.v2.ShowingDialogs
import com.cs.csgamesdk.widget.aaa.FcmRealnameDialog
import kotlin.math.min

/**
 * 防沉迷拦截器
 */
class RealNameInterceptor(val context: Context) : Interceptor {
  companion object {
    private const val TAG = "4366:RealName"
    /**
     * One minute in milliseconds; config times are minutes, so firstTimeForce 5 gives a 300000 ms
     * delay.
     */
    private const val MIN = 60 * 1000L

    /**
     * Shared by every login's interceptor, so that logout can remove the popups still waiting.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun removePopups() = mHandler.removeCallbacksAndMessages(null)
  }

  override fun intercept(chain: Interceptor.Chain?) {
    requestFcmAndRealName(context) {
      // Auth state 1 on an account not authenticated at login ends the login here: a message is
      // shown, the user is logged out and the chain never proceeds.
      if (RealNameSwitch.getInstance().authState == 1 && it != null && !it.isAuthInLogin) {
        CommonUtil.showMessage(context, "当前账号实名信息正在认证中，请稍后游戏")
        CSGameSDK.defaultSDK().logout(context)
        return@requestFcmAndRealName
      }
      // Pass-through cases: no config, already real-named, neither forced nor optional, or
      // optional-only with no daily popups left.
      if (it == null || RealNameSwitch.getInstance().isRealName || (!it.isForce && !it.isOptional) || (it.repeatPopupTimeDaily <= 0 && it.isOptional && !it.isForce)) {
        Log.d(TAG, "to next")
        chain?.proceed()
        return@requestFcmAndRealName
      }

      // A forced dialog with zero delay holds the login until it is dismissed.
      if (it.isForce && it.firstTimeForce == 0) {
        Log.d(TAG, "force state right now")
        forceLimit(chain, it)
        return@requestFcmAndRealName
      }

      // Without a chain, this only schedules a later forced dialog when isForce is set; login
      // continues regardless.
      forceLimit(configData = it)
      // An optional dialog with zero delay holds the login until dismissed; otherwise it is
      // scheduled and the chain proceeds now.
      if (it.isOptional && it.firstTimeOptional == 0) {
        Log.d(TAG, "optional state right now")
        optionalLimit(chain, it)
      } else {
        Log.d(TAG, "intercept: others")
        optionalLimit(configData = it)
        chain?.proceed()
      }
    }
  }

  /**
   * 强制实名
   */
  private fun forceLimit(
    chain: Interceptor.Chain? = null,
    configData: RealNameConfig.RealNameData
  ) {
    if (configData.isForce) {
      mHandler.postDelayed({
        showFcmRealNameDialog(context, configData.isForce, DialogInterface.OnDismissListener {
          chain?.proceed()
        })
      }, configData.firstTimeForce * MIN)
    }
  }

  /**
   * 可选实名
   */
  private fun optionalLimit(
    chain: Interceptor.Chain? = null,
    configData: RealNameConfig.RealNameData
  ) {
    if (configData.isOptional) {
      if (configData.repeatPopupTimeDaily <= 0) {
        chain?.proceed()
        return
      }

      mHandler.postDelayed({
        showFcmRealNameDialog(context, false, DialogInterface.OnDismissListener {
          chain?.proceed()
          // The first popup counts toward the daily limit: repeatPopupTime 3 and
          // repeatPopupTimeDaily 2 give min(3, 1) = 1 more popup.
          val repeatCount = min(configData.repeatPopupTime, configData.repeatPopupTimeDaily - 1)
          if (repeatCount > 0) {
            val spaceTime = configData.intervalTime * MIN
            mHandler.postDelayed(PlayingRunnable(context, mHandler, repeatCount, spaceTime), spaceTime)
          }
        })
      }, configData.firstTimeOptional * MIN)

    }
  }

  private fun showFcmRealNameDialog(
    context: Context,
    isForce: Boolean = false,
    dismissListener: DialogInterface.OnDismissListener? = null
  ) {
    // A forced dialog closes all showing dialogs first; an optional one is skipped, its dismiss
    // listener run at once, if an FcmRealnameDialog is already on top.
    if (isForce) {
      ShowingDialogs.getInstance().dismissDialogs()
    } else if (ShowingDialogs.getInstance().topDialogName == "FcmRealnameDialog") {
      dismissListener?.onDismiss(null)
      return
    } else {
      requestRealNameShow(context)
    }

    val dialog = FcmRealnameDialog(context)
    dialog.setForce(isForce, IRealNameListener {
      // A reported age under 18 with anti-addiction on also shows the child limit dialog.
      if (it < 18 && RealNameSwitch.getInstance().isAntiAddiction) {
        ChildInterceptor.showChildLimitDialog(context)
      }
    })
    dialog.setOnDismissListener(dismissListener)
    dialog.show()
  }

  /**
   * Shows an optional dialog while counts is above zero. Each dismissal reposts this runnable
   * after spaceTime and lowers counts, so counts 1 gives one dialog, then a final run that does
   * nothing.
   */
  inner class PlayingRunnable(private val ctx: Context, val handler: Handler, var counts: Int, val spaceTime: Long) : Runnable {
    override fun run() {
      if (counts > 0) {
        showFcmRealNameDialog(ctx, false, DialogInterface.OnDismissListener {
          if (CSGameSDK.isLogined) {
            // Reposts only while logged in, so a logout stops further popups.
            handler.postDelayed(this@PlayingRunnable, spaceTime)
            counts--
          }
        })
      }
    }
  }
}
