/*
 * Raw-string HTTP callback: onResponse gets a 200 body, onCancel any failure.
 */
package com.cs.csgamesdk.http.utils;

public abstract class CSMasterHttpCallBack {

    public abstract void onResponse(String response);

    public abstract void onCancel();
}
