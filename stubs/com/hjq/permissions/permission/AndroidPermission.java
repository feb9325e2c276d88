// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served here): one runtime permission and the name Android knows it by on this device
// (an older name before the Android version that brought it).
package com.hjq.permissions.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

public class AndroidPermission implements IPermission {
    private final String name;
    private final String requestName;

    AndroidPermission(String name, String requestName) {
        this.name = name;
        this.requestName = requestName;
    }

    @Override
    public String getPermissionName() {
        return name;
    }

    public String getRequestName() {
        return requestName;
    }

    @Override
    public boolean isGrantedPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, requestName) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String toString() {
        return name;
    }
}
