// Stand-in for the XXPermissions library's callback (no registry here serves it under this package).
package com.cs.csgamesdk.xxpermissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * @param all 请求的权限是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never 是否被永久拒绝
     */
    void onDenied(List<String> permissions, boolean never);

    /**
     * 系统返回的原始授权结果
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
