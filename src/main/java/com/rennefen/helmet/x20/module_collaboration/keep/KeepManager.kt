package com.rennefen.helmet.x20.module_collaboration.keep

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.PowerManager

/**
 * Keeps the CPU running while the main screen lives, so the conference connection and its
 * heartbeat go on with the screen off.
 */
class KeepManager private constructor() {

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Takes a partial wake lock; a second call while it is held does nothing.
     */
    @SuppressLint("WakelockTimeout")
    fun registerKeep(activity: Activity) {
        // The lock is reference counted. Checking isHeld keeps it at one acquire, so one release
        // frees it.
        if (wakeLock?.isHeld == true) {
            return
        }
        val powerManager = activity.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // With no timeout, the lock stays held until unregisterKeep releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "collaboration:keep").also {
            it.acquire()
        }
    }

    /**
     * Releases the wake lock taken by registerKeep.
     */
    fun unregisterKeep(activity: Activity) {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
            }
        }
        // Cleared even when the lock was not held, so the next registerKeep creates a fresh lock.
        wakeLock = null
    }

    companion object {
        /**
         * One instance, so registerKeep and unregisterKeep act on the same lock.
         */
        private val keepManager: KeepManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { KeepManager() }

        fun getInstance(): KeepManager {
            return keepManager
        }
    }
}
