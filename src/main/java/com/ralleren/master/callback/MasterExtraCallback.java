/*
 * Supplies empty hooks for permission results and payment order status, which subclasses override
 * to react.
 */
package com.ralleren.master.callback;

/**
 * ExtraCallbacks
 */

public class MasterExtraCallback {

    public void onSdkRequestPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 支付订单状态回调
     * @param orderId
     */
    public void onPayOrderStatusCallback(String orderId){
    }
}
