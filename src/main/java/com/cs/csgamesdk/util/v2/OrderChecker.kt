/*
 * Periodically reports pending pay orders through PayUtil.reportOrder while SDK pay reporting and
 * at least one ad SDK switch are on. Either initCheck or payCheck runs one report at once and then
 * posts a shared runnable on a Handler. That runnable repeats the report every
 * Constant.INTERVAL_MILLIS_CHECK_ORDER until the counter passes 5. Every report increments the
 * counter, which is the loop's only stop condition, and payCheck resets it to keep the loop going
 * or to restart it.
 */
package com.cs.csgamesdk.util.v2

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.cs.csgamesdk.entity.GameParams
import com.cs.csgamesdk.util.Constant
import com.cs.csgamesdk.util.SdkReportOrderUtil
import com.cs.csgamesdk.util.SharedPreferenceUtil
import com.cs.csgamesdk.util.ads.BaiduSdkUtil
import com.cs.csgamesdk.util.ads.GDTSDKUtil
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil

class OrderChecker(
    private val context: Context,
    private val gameParams: GameParams
) {
    // 周期性处理补单数据，超过次数后停止
    private val checkOrderRunnable: Runnable by lazy {
        // A single lazy instance lets removeCallbacks in payCheck match the runnable that was
        // posted.
        object : Runnable {
            override fun run() {
                // After the immediate report the count is 1. Runs that see 1 to 5 each report, so
                // six reports happen in all, and the run that sees 6 stops the loop.
                if (mCheckOrderCountTag > 5) {
                    mainThreadHandler?.removeCallbacks(this)
                } else {
                    checkReportOrder(context)
                    mainThreadHandler?.postDelayed(this, Constant.INTERVAL_MILLIS_CHECK_ORDER)
                }
            }
        }
    }

    private var mainThreadHandler: Handler? = null
    private var mCheckOrderCountTag = 0

    companion object {
        const val TAG = "4366:OrderChecker"
    }

    fun initCheck() {
        if (gameParams.isSdk_pay_report_open
            &&  (ToutiaoSDKUtil.switch_sdk || GDTSDKUtil.OPEN || BaiduSdkUtil.OPEN)
        ) {
            val userName = SharedPreferenceUtil.getPreference(context,
                "userName",
                "") as String
            if (!TextUtils.isEmpty(userName)) {
                SdkReportOrderUtil.clearExpireOrder(context)
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one.
                mainThreadHandler = Handler()
                checkReportOrder(context) // 单次处理补单数据
                mainThreadHandler?.postDelayed(checkOrderRunnable, Constant.INTERVAL_MILLIS_CHECK_ORDER)
            }
        }
    }

    fun payCheck() {
        if (gameParams.isSdk_pay_report_open
            &&  (ToutiaoSDKUtil.switch_sdk || GDTSDKUtil.OPEN || BaiduSdkUtil.OPEN)
        ) {
            // A null handler means initCheck did not start the loop, so this path starts it
            // without the user name check or the expired-order cleanup.
            if(mainThreadHandler == null){
                mainThreadHandler = Handler()
                checkReportOrder(context) // 单次处理补单数据
                mainThreadHandler?.postDelayed(checkOrderRunnable, Constant.INTERVAL_MILLIS_CHECK_ORDER)
            }else {
                // A count above 5 means the loop has stopped or only its stopping run is queued,
                // so that run is dropped and the loop restarted. Otherwise, resetting the count
                // extends the running loop without posting a second runnable.
                if (mCheckOrderCountTag > 5) {
                    mCheckOrderCountTag = 0
                    checkReportOrder(context) // 单次处理补单数据
                    mainThreadHandler?.removeCallbacks(checkOrderRunnable)
                    mainThreadHandler?.postDelayed(checkOrderRunnable, Constant.INTERVAL_MILLIS_CHECK_ORDER)
                } else {
                    mCheckOrderCountTag = 0
                }
            }
        }
    }

    /**
     * 处理上报信息
     */
     private fun checkReportOrder(context: Context) {
        Log.d(TAG, "checkReportOrder------------第" + mCheckOrderCountTag + "次")
        mCheckOrderCountTag++
        PayUtil.reportOrder(context)
    }

}
