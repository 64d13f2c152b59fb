/*
 * Wraps two checks: whether a runtime permission is denied, and whether drawing over other apps is
 * allowed.
 */
package com.zendera.module_base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionUtils {

    fun lacksPermission(context: Context?, permission: String?): Boolean {
        // A null context or permission reports false, meaning not lacking.
        if (context == null  || permission == null) return false
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    fun checkWindowsPermission(context: Context): Boolean {
        // Before API 23 overlay access needs no runtime grant, so true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context)
        }
        return true
    }
}
