/*
 * Checks and requests permission to draw over other apps; canDrawOverlay treats releases before
 * Android M as granted, since the runtime check only exists from M.
 */
package com.quamebex.numberlocator.advancenumberlocator.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.fragment.app.FragmentActivity

object Permissions {
    fun isM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun checkOverlayPermission(activity: FragmentActivity) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        // The package: URI opens the settings screen directly on this app's own entry.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivityForResult(intent, 3201)
    }

    fun canDrawOverlay(activity: Context): Boolean {
        return if (isM()) {
            Settings.canDrawOverlays(activity)
        } else true
    }
}
