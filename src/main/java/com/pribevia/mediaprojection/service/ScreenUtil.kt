package com.pribevia.mediaprojection.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager

/**
 * Starts and stops the screen recording of the bound [ScreenRecordService]. Starting asks the user
 * for the capture consent; the host activity hands the answer back through [onActivityResult].
 */
object ScreenUtil {

    /**
     * Set once the room binds the service. Until then, start and stop do nothing.
     */
    private var screenService: ScreenRecordService? = null

    /**
     * The request code of the last consent request (-1 before any); other activity results are
     * not ours.
     */
    private var requestCode = -1

    fun setScreenService(screenService: ScreenRecordService) {
        this.screenService = screenService
    }

    /**
     * Opens the system's screen capture consent. Nothing happens before the service is bound or
     * while a recording is running.
     */
    fun startScreenRecord(activity: Activity, requestCode: Int) {
        val service = screenService ?: return
        if (service.isRunning) {
            return
        }
        // Kept so onActivityResult can tell this request's answer apart.
        this.requestCode = requestCode
        val projectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode)
    }

    /**
     * Called from the host activity's onActivityResult: a granted consent starts the recording.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A refused consent returns RESULT_CANCELED and starts nothing.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // startRecord itself returns if a recording is already running.
        screenService?.startRecord(resultCode, data)
    }

    /**
     * Stops the recording; the service stores its row in the recordings database.
     */
    fun stopScreenRecord(context: Context) {
        screenService?.stopRecord()
    }
}
