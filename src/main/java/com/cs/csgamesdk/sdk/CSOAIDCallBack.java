/*
 * Single-method callback that receives the device OAID string.
 */
package com.cs.csgamesdk.sdk;

public interface CSOAIDCallBack {
    void getOAIDSuccess(String oaid);
}
