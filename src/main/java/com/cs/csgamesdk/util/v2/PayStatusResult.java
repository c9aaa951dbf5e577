/*
 * Reacts to the result code of a payment order request: the order status first goes to the game's
 * pay callback and an ad SDK, and then a dialog or a logout chosen by the code runs on the main
 * thread. Each instance holds the context and pay info for one order. The total fee feeds the
 * minor spending-limit check. The age entered in the real-name dialog is stored in the shared
 * RealNameSwitch singleton, which later limit checks read.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.interceptors.afterlogin.ChildInterceptor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ads.BaiduSdkUtil;
import com.cs.csgamesdk.util.listener.IPayChildLimitListener;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.widget.aaa.FcmRealnameDialog;
import com.cs.csgamesdk.widget.common.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatusResult {
    private static final int PAY_ORDER_NEED_REALNAME = 41059;
    private static final int PAY_ORDER_CHILD = 41071;
    private static final int PAY_REALNAME_ING = 41072;
    private static final int TOKEN_EXPIRED = 45007;

    private final Context mContext;
    private final CSGamePayInfo mPayInfo;

    public PayStatusResult(Context context, CSGamePayInfo payInfo) {
        mContext = context;
        mPayInfo = payInfo;
    }

    /**
     * The status callback runs on the calling thread before anything is posted, so it is delivered
     * even for codes that show no UI; codes other than the four constants get only that callback.
     */
    public void invoke(int code, String msg, String data) {
        orderStatusCallback(code, data);
        // Posting to the main looper lets the dialogs and the logout run on the UI thread,
        // whatever thread calls invoke.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == PAY_ORDER_NEED_REALNAME) {
                    showRealNameDialog();
                } else if (code == PAY_ORDER_CHILD) {
                    showPayLimitDialog();
                } else if (code == PAY_REALNAME_ING) {
                    showRealNameingDialog();
                } else if (code == TOKEN_EXPIRED) {
                    CSGameSDK.defaultSDK().logout(mContext);
                }
            }
        });
    }

    private void showRealNameingDialog() {
        String msg = "尊敬的玩家，由于您的实名信息仍在认证中，请在认证成功后再进行付费，如有疑问请联系官方客服020-55550100";
        new TipsDialog.Builder(mContext)
                .setShowTipsBg(true)
                .setBlackTitle("温馨提示")
                .setBtnTxt("确定")
                .setTips(msg)
                .create()
                .show();
    }

    private void showPayLimitDialog() {
        // Checks the order's total fee plus this month's paid total against the minor quotas
        // through payLimit2, which applies to any age below 19 without consulting the limit
        // switches.
        PayUtil.payLimit2(mContext, mPayInfo.getTotal_fee(), new IPayChildLimitListener() {
            @Override
            public void limitChild(boolean onceLimit, boolean monthLimit) {
                LimitDialogUtil.showPayChildLimitTips(mContext, onceLimit, monthLimit);
            }
        });
    }

    /**
     * Display non-compulsory real-name dialog
     */
    private void showRealNameDialog() {
        FcmRealnameDialog guideDialog = new FcmRealnameDialog(mContext);
        guideDialog.setForce(false, new IRealNameListener() {
            @Override
            public void onResult(int age) {
                // Storing the age here is what payLimit, payLimit2 and parseLimitResult read
                // later; the child-limit dialog appears only when anti-addiction is on and the age
                // is below 18.
                RealNameSwitch.getInstance().setAge(age);
                if (RealNameSwitch.getInstance().isAntiAddiction()) {
                    if (age < 18) {
                        ChildInterceptor.showChildLimitDialog(mContext);
                    }
                }
            }
        });
        guideDialog.show();
    }


    /**
     * send pay status callback
     */
    private void orderStatusCallback(int payStatus, String data) {

        // Without a non-empty data string containing order_id, neither the ad SDK nor the game
        // callback is called; a JSON parse error is swallowed the same way.
        if (TextUtils.isEmpty(data) || !data.contains("order_id")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String orderId = jsonObject.optString("order_id");
            BaiduSdkUtil.payOrder(orderId);
            CSGameSDK.payCallback.onPayOrderStatus(payStatus, orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
