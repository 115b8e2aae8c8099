package com.rennefen.helmet.x20.module_collaboration.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.rennefen.helmet.x20.module_collaboration.R

/**
 * Runs in the foreground while the main screen lives, so the system keeps the process, and with it
 * the conference connection, when the app is in the background.
 */
class ForegroundService : Service() {

    override fun onCreate() {
        super.onCreate()
        // Every new instance goes to the foreground at once, with the one notification below.
        startForeground(NOTIFICATION_ID, createNotification())
    }

    /**
     * Restarted by the system after it had to stop the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart after a kill comes with a null intent, hence the nullable parameter.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Removes the notification as well.
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun createNotification(): Notification {
        // Channels exist only from Android O. Older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists adds no second one, so this can run on
            // every create.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "远程协作", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_baseline_phone_callback_24)
            .setContentTitle("远程协作")
            .setContentText("远程协作正在运行")
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "ForegroundService"
        /**
         * startForeground rejects the id 0.
         */
        private const val NOTIFICATION_ID = 1002
    }
}
