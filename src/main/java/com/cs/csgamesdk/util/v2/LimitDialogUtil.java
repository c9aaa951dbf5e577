/*
 * Shows a notice telling a minor that a top-up went over the per-payment limit, the monthly limit
 * or both.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.cs.csgamesdk.widget.common.TipsDialog;

public class LimitDialogUtil {

    /**
     * 未成年人充值超限提示
     */
    public static void showPayChildLimitTips(Context context, boolean onceLimit, boolean monthLimit) {
        // If neither limit was hit, there is nothing to report and no dialog is built.
        if (!onceLimit && !monthLimit) {
            return;
        }
        // Both flags true names both limits; otherwise only the limit that was exceeded is named.
        String limit = onceLimit && monthLimit ? "单次充值限额和每月充值限额" : onceLimit ? "单次充值限额" : "每月充值限额";
        new TipsDialog.Builder(context)
                .setShowTipsBg(true)
                .setBlackTitle("温馨提示")
                .setTips("根据国家相关规定，您本次充值已超过未成年人" + limit + "，无法继续充值。")
                .setBtnTxt("确定")
                .create()
                .show();
    }
}
