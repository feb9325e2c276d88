// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served here): the permissions the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;
import android.os.Build;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    private static final boolean MEDIA_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

    private PermissionLists() {
    }

    public static IPermission getReadMediaImagesPermission() {
        return new AndroidPermission(Manifest.permission.READ_MEDIA_IMAGES,
                MEDIA_PERMISSIONS ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static IPermission getReadMediaVideoPermission() {
        return new AndroidPermission(Manifest.permission.READ_MEDIA_VIDEO,
                MEDIA_PERMISSIONS ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static IPermission getRecordAudioPermission() {
        return new AndroidPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }
}
