/*
 * Requests Android runtime permissions on the top activity through a one-off activity result
 * registration. When everything is already granted it answers at once without asking; otherwise it
 * reports the granted and denied lists and whether any refusal can no longer be asked about.
 */
package com.talrator.common.util

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talrator.common.ext.showToast
import com.talrator.common.manager.ActivityManager

class PermissionsUtils private constructor() {

    /**
     * Asks Android for [permissions] on the top activity, showing [explain] while asking and
     * [deniedExplain] when some are refused. The callback gets (all granted, granted, denied, some
     * denied for good).
     */
    fun requestPermissions(
        permissions: ArrayList<String>,
        explain: String,
        deniedExplain: String,
        requestPermissionsCallback: (Boolean, List<String>, List<String>, Boolean) -> Unit
    ) {
        // A ComponentActivity is needed for its result registry; any other top activity, or none,
        // returns without calling the callback.
        val activity = ActivityManager.getInstance().topActivity as? ComponentActivity ?: return
        // Already held: the callback gets true, the full list, no denials and false, and no dialog
        // or toast appears.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            requestPermissionsCallback(true, permissions, emptyList(), false)
            return
        }
        showToast(explain)
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registering on the registry directly, without a lifecycle owner, works after the
        // activity has started; the nanoTime key keeps separate requests apart, and the callback
        // unregisters on its first result so none is left behind.
        launcher = activity.activityResultRegistry.register(
            "PermissionsUtils#${System.nanoTime()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            // A permission missing from the result map counts as denied.
            val granted = permissions.filter { result[it] == true }
            val denied = permissions - granted.toSet()
            if (denied.isNotEmpty()) showToast(deniedExplain)
            // For a denied permission, false from shouldShowRequestPermissionRationale means the
            // system will no longer offer the dialog, so the caller can point to settings.
            val never = denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
            requestPermissionsCallback(denied.isEmpty(), granted, denied, never)
        }
        // The launcher variable is assigned before launch, so the callback can unregister it.
        launcher.launch(permissions.toTypedArray())
    }

    companion object {
        private val shared by lazy { PermissionsUtils() }

        @JvmStatic
        fun getInstance() = shared
    }
}
