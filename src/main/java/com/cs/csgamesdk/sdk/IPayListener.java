/*
 * Payment result callback: order status, success with order number, or failure.
 */
package com.cs.csgamesdk.sdk;

public interface IPayListener {
    void onPayOrderStatus(int code, String orderNo);

    void onPaySuccess(String orderNo);

    void onPayFailure();
}
