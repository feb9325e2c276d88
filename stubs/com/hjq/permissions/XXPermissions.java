// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served here): the request builder. Permissions already granted call back at once;
// otherwise Android is asked through a headless fragment of the activity and the real result is
// passed on.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(IPermission permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        boolean allGranted = true;
        for (IPermission permission : permissions) {
            allGranted &= permission.isGrantedPermission(context);
        }
        Activity activity = findActivity(context);
        if (allGranted || !(activity instanceof FragmentActivity)) {
            PermissionFragment.report(context, permissions, callback);
            return;
        }
        PermissionFragment.start((FragmentActivity) activity, permissions, callback);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
