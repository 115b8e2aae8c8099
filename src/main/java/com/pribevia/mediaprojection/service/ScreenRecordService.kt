package com.pribevia.mediaprojection.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import com.pribevia.mediaprojection.utils.FileUtils
import com.rennefen.helmet.lib_sql_room.industry.database.RecorderDatabase
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Records the screen into [FileUtils.TAKE_VIDEO_FOLDER] while a room is open. The room binds it,
 * and the capture consent that [ScreenUtil.startScreenRecord] asks for starts the recording. When
 * the recording stops, its row is stored in the recordings database that the playback list reads.
 */
class ScreenRecordService : Service() {

    /**
     * A local binder: a client in this process casts the IBinder it receives and calls the service
     * directly.
     */
    inner class RecordBinder : Binder() {
        val recordService: ScreenRecordService
            get() = this@ScreenRecordService
    }

    private val binder = RecordBinder()

    private var mediaProjection: MediaProjection? = null
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null

    /**
     * The row of the running recording; it is stored only once the recording has stopped.
     */
    private var recorderBean: RecorderBean? = null

    /**
     * Guards both directions: startRecord runs only while this is false, stopRecord only while it
     * is true.
     */
    var isRunning = false
        private set

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Starts recording with the consent result of the screen capture intent. A recording already
     * running is kept.
     */
    fun startRecord(resultCode: Int, data: Intent) {
        if (isRunning) {
            return
        }
        // Android 10 and later capture the screen only from a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, createNotification())
        }
        val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // Null when the consent result is not a valid grant.
        val projection = projectionManager.getMediaProjection(resultCode, data) ?: run {
            // Drops the notification just posted, since no recording will follow.
            stopForeground(STOP_FOREGROUND_REMOVE)
            return
        }
        // The recording also ends when the system or the user stops the projection.
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                // Runs on the main looper. When stopRecord itself stops the projection, this call
                // finds isRunning already false and returns at once.
                stopRecord()
            }
        }, Handler(Looper.getMainLooper()))

        // The video matches the screen in pixels, e.g. 1080 x 2340, and the virtual display uses
        // the same size and density.
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        File(FileUtils.TAKE_VIDEO_FOLDER).mkdirs()
        val fileName = FileUtils.getDateName("video") + ".mp4"
        val filePath = FileUtils.TAKE_VIDEO_FOLDER + File.separator + fileName

        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
        // MediaRecorder needs this order: video source, output format, then file, size, encoder
        // and rates, then prepare. An out-of-order call throws IllegalStateException.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(filePath)
        recorder.setVideoSize(width, height)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setVideoEncodingBitRate(VIDEO_BIT_RATE)
        recorder.setVideoFrameRate(VIDEO_FRAME_RATE)
        recorder.prepare()

        // recorder.surface is usable only after prepare. The display mirrors the screen into it,
        // so the encoder gets frames once start is called.
        virtualDisplay = projection.createVirtualDisplay(
            TAG, width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null
        )
        recorder.start()
        mediaProjection = projection
        mediaRecorder = recorder

        val now = System.currentTimeMillis()
        recorderBean = RecorderBean().apply {
            this.fileName = fileName
            // The name the call is known by: the caller of an answered call, otherwise the user.
            callingName = JCInstance.INSTANCE.mDisplayName
            this.filePath = filePath
            createTimeLon = now
            createTimeStr = formatTime(now)
        }
        isRunning = true
        Log.d(TAG, "startRecord: $filePath")
    }

    /**
     * Stops the recording and stores its row. A recording too short to hold a frame leaves no
     * playable file, so that file is deleted and no row is stored.
     */
    fun stopRecord() {
        if (!isRunning) {
            return
        }
        // Cleared before the projection is stopped below, so the onStop callback does nothing.
        isRunning = false
        val bean = recorderBean
        // Taken and cleared at once, so a row is stored at most once per recording.
        recorderBean = null
        val saved = try {
            // stop throws when no frame was written, for example when stopped right after start.
            mediaRecorder?.stop()
            true
        } catch (e: RuntimeException) {
            Log.e(TAG, "stopRecord: ${e.message}")
            false
        }
        mediaRecorder?.release()
        mediaRecorder = null
        virtualDisplay?.release()
        virtualDisplay = null
        mediaProjection?.stop()
        mediaProjection = null
        stopForeground(STOP_FOREGROUND_REMOVE)

        if (bean == null) {
            return
        }
        if (!saved) {
            File(bean.filePath ?: return).delete()
            return
        }
        val now = System.currentTimeMillis()
        bean.stopTimeLon = now
        bean.stopTimeStr = formatTime(now)
        val dao = RecorderDatabase.getInstance(applicationContext).dao()
        // Not tied to the service's life: the row is still written when the service goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                dao.insert(bean)
            } catch (e: Exception) {
                Log.e(TAG, "stopRecord insert error: ${e.message}")
            }
        }
        Log.d(TAG, "stopRecord: ${bean.filePath}")
    }

    /**
     * A room that unbinds without stopping still gets its recording stored.
     */
    override fun onDestroy() {
        stopRecord()
        super.onDestroy()
    }

    private fun createNotification(): Notification {
        // Channels exist only from Android O. Older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps that channel, so this can run on
            // every start.
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.presence_video_online)
            .setContentTitle("正在录屏")
            .setOngoing(true)
            .build()
    }

    private fun formatTime(time: Long): String {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
    }

    companion object {
        private const val TAG = "ScreenRecordService"
        private const val CHANNEL_ID = "ScreenRecord"
        /**
         * Must not be 0, because startForeground rejects id 0. Reusing one id keeps a single
         * notification.
         */
        private const val NOTIFICATION_ID = 1001
        /**
         * 5 * 1024 * 1024 = 5,242,880 bit/s, about 37.5 MiB of video per minute.
         */
        private const val VIDEO_BIT_RATE = 5 * 1024 * 1024
        private const val VIDEO_FRAME_RATE = 30
    }
}
