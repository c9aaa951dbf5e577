// Stand-in for the XXPermissions library's permission groups (no registry here serves it under this package).
package com.cs.csgamesdk.xxpermissions;

import android.Manifest;

public class Permission {
    public static final class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
