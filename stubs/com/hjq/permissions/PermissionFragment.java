// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served here): the headless fragment that asks Android for the permissions of one
// request and removes itself when the answer comes.
package com.hjq.permissions;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.AndroidPermission;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionFragment extends Fragment {
    private List<IPermission> permissions;
    private OnPermissionCallback callback;

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                report(requireContext(), permissions, callback);
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            });

    static void start(FragmentActivity activity, List<IPermission> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Splits the permissions by what Android grants now and calls back. */
    static void report(Context context, List<IPermission> permissions, OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            (permission.isGrantedPermission(context) ? granted : denied).add(permission);
        }
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Re-created by the system after the request it belonged to was lost.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        for (IPermission permission : permissions) {
            String name = permission instanceof AndroidPermission
                    ? ((AndroidPermission) permission).getRequestName() : permission.getPermissionName();
            if (!permission.isGrantedPermission(requireContext())) {
                names.add(name);
            }
        }
        // Every name left here goes to Android's runtime permission dialog in this stub, while
        // XXPermissions sends special permissions, such as drawing over other apps, to their own
        // settings pages.
        launcher.launch(names.toArray(new String[0]));
    }
}
