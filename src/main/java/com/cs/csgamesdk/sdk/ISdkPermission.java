/*
 * Receives the raw permission result the SDK forwards after its own handling.
 */
package com.cs.csgamesdk.sdk;

public interface ISdkPermission {
    public void onSdkPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
