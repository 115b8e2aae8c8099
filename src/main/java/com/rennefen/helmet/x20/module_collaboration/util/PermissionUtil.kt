package com.rennefen.helmet.x20.module_collaboration.util

import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Log

/**
 * Checks and settings screens for the permissions an incoming call needs: showing a window over
 * other apps and, on MIUI, opening a screen from the background.
 */
object PermissionUtil {
    private const val TAG = "PermissionUtil"

    /**
     * MIUI app-op that allows starting activities from the background; it has no public constant.
     */
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    /**
     * True on Xiaomi devices, whose system has its own background pop-up permission.
     */
    fun isXiaomi(): Boolean {
        return Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
    }

    /**
     * Reads the MIUI background pop-up app-op. Where the op cannot be read the start is taken as
     * allowed, because then the system has no such switch.
     */
    fun isBackgroundStartAllowed(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            // The overload taking an int op is not in the public SDK, so it is looked up by
            // reflection.
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            // Any mode but MODE_ALLOWED, such as MODE_IGNORED or MODE_DEFAULT, counts as not
            // allowed.
            val mode = method.invoke(
                appOps, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.packageName
            ) as Int
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Log.e(TAG, "isBackgroundStartAllowed: ", e)
            true
        }
    }

    fun canDrawOverlays(context: Context): Boolean {
        // Reads the draw-over-other-apps permission, which exists from Android M.
        return Settings.canDrawOverlays(context)
    }

    /**
     * Opens the screen where the pop-up permissions are switched on: the MIUI permission editor
     * of this app on Xiaomi devices, else the system's draw-over-other-apps screen. When that
     * screen does not exist the app detail settings are opened.
     */
    fun goToSetting(activity: Activity) {
        val intent = if (isXiaomi()) {
            // The MIUI editor takes the package in "extra_pkgname".
            Intent("miui.intent.action.APP_PERM_EDITOR")
                .putExtra("extra_pkgname", activity.packageName)
        } else {
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            )
        }
        // Only a missing screen leads to the fallback; other failures of startActivity are passed
        // on.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openAppDetailSetting(activity)
        }
    }

    fun openAppDetailSetting(activity: Activity) {
        // Not guarded: if this screen is missing, startActivity throws.
        activity.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.packageName)
            )
        )
    }
}
