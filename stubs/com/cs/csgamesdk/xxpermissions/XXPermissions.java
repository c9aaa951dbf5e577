// Stand-in for the XXPermissions runtime-permission library (no registry here serves it under this package).
package com.cs.csgamesdk.xxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已授予的直接回调，其余由一个无界面的 Fragment 向 Activity 申请
 */
public class XXPermissions {
    /**
     * Every request here uses the fixed code 1025, which the tests rely on; the real XXPermissions
     * picks a random unused code for each request.
     */
    private static final int REQUEST_CODE = 1025;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... perms) {
        permissions.addAll(Arrays.asList(perms));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(permissions, true);
        } else if (context instanceof Activity) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.callback = callback;
            fragment.permissions = denied.toArray(new String[0]);
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "permission").commitAllowingStateLoss();
        } else {
            callback.onDenied(denied, false);
        }
    }

    public static class PermissionFragment extends Fragment {
        private OnPermissionCallback callback;
        private String[] permissions;

        @Override
        public void onResume() {
            super.onResume();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // This raw-result callback, which runs before the granted and denied split, is not
            // part of the real library's callback, which has only onGranted and onDenied.
            callback.onRequestPermissionResult(requestCode, perms, grantResults);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < perms.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else {
                    denied.add(perms[i]);
                    never |= !shouldShowRequestPermissionRationale(perms[i]);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
