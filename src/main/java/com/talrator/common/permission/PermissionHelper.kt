package com.talrator.common.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.talrator.common.ext.showToast
import com.talrator.common.manager.ActivityManager

object PermissionHelper {

    /**
     * Asks for [permission] on the top activity, telling the user why ([content]); [callback]
     * gets whether it was granted. With [toSettingsOnDenied] a refusal opens the app's settings
     * page.
     */
    fun request(
        content: String,
        toSettingsOnDenied: Boolean,
        permission: IPermission,
        callback: (Boolean) -> Unit
    ) {
        val activity = ActivityManager.getInstance().topActivity ?: return
        showToast(content)
        XXPermissions.with(activity).permission(permission).request(
            OnPermissionCallback { _, deniedList ->
                val granted = deniedList.isEmpty()
                if (!granted && toSettingsOnDenied) {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.packageName, null))
                    )
                }
                callback(granted)
            }
        )
    }
}
