/*
 * Shows a high-priority incoming-call notification whose full-screen intent opens AnswerActivity.
 * initNotificationManager must run before showNotification. It caches the system
 * NotificationManager and, on Android O and later, registers the channel that the notification is
 * posted to. Without it, the null-safe call in showNotification posts nothing.
 */
package com.rennefen.helmet.x20.module_collaboration.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.rennefen.helmet.x20.module_collaboration.R
import onlyTest.AnswerActivity

object NotificationUtil {
    const val VIDEO_CHANNEL_ID = "VideoNotification"
    private var notificationManager: NotificationManager? = null

    fun initNotificationManager(context: Context) {
        // The manager is looked up once and reused on later calls, but the channel is still
        // created on every call.
        notificationManager = notificationManager ?: context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(VIDEO_CHANNEL_ID, "视频会议通知", importance)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    fun showNotification(context: Context) {
        val intent = Intent(context, AnswerActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its intent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, VIDEO_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_baseline_phone_callback_24)
            .setContentTitle("来电提醒")
            .setContentText("60001")
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setColor(context.resources.getColor(R.color.green, null))
            .setAutoCancel(true)
            .setFullScreenIntent(pendingIntent, true)
            .build()
        // The fixed id 1 makes each new call replace the previous notification instead of adding
        // another one.
        notificationManager?.notify(1, notification)
    }
}
