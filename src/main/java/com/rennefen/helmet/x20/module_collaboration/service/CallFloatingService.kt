package com.rennefen.helmet.x20.module_collaboration.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import onlyTest.AnswerActivity

/**
 * A small window over other apps for an incoming call that was minimised: it shows the caller and
 * a tap on it brings the answer screen back. The local broadcasts "action_show_floating" and
 * "action_dismiss_floating" show and hide it while the service runs.
 */
class CallFloatingService : Service() {

    private lateinit var windowManager: WindowManager
    /**
     * Non-null exactly while the window is added to the window manager.
     */
    private var floatingView: TextView? = null

    private val floatingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_SHOW_FLOATING -> showFloatingView()
                ACTION_DISMISS_FLOATING -> dismissFloatingView()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Lets isStart and stopSelf in the companion reach the running service.
        instance = this
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        LocalBroadcastManager.getInstance(this).registerReceiver(
            floatingReceiver,
            IntentFilter().apply {
                addAction(ACTION_SHOW_FLOATING)
                addAction(ACTION_DISMISS_FLOATING)
            }
        )
        // Started only to show the window, so it shows at once.
        showFloatingView()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // The window was added by this service and would stay on screen after it ends, so it is
        // removed first.
        dismissFloatingView()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(floatingReceiver)
        instance = null
        super.onDestroy()
    }

    private fun showFloatingView() {
        // Only one window at a time; a second show while it is up does nothing.
        if (floatingView != null) {
            return
        }
        val view = TextView(this).apply {
            // The name is read once, when the window is built, and does not follow later changes.
            text = JCInstance.INSTANCE.mDisplayName
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baseline_phone_callback_24, 0, 0)
            setBackgroundColor(resources.getColor(R.color.green, null))
            gravity = Gravity.CENTER
            setPadding(PADDING, PADDING, PADDING, PADDING)
            setOnClickListener {
                // Back to the ringing call; the window goes until the call is minimised again.
                dismissFloatingView()
                startActivity(Intent(this@CallFloatingService, AnswerActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        // From Android O, windows over other apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is
        // only for older versions.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Not focusable, so keys and the keyboard stay with the app below; the window sits in the
        // top end corner.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
        }
        // The callers start this only once the overlay permission is granted.
        windowManager.addView(view, params)
        floatingView = view
    }

    private fun dismissFloatingView() {
        floatingView?.let {
            // removeView is only called for a view that was added; clearing the field lets the
            // next show add it again.
            windowManager.removeView(it)
        }
        floatingView = null
    }

    companion object {
        private const val ACTION_SHOW_FLOATING = "action_show_floating"
        private const val ACTION_DISMISS_FLOATING = "action_dismiss_floating"
        /**
         * Pixels, not dp.
         */
        private const val PADDING = 24

        private var instance: CallFloatingService? = null

        /**
         * True while the service runs.
         */
        fun isStart(): Boolean {
            return instance != null
        }

        /**
         * Stops the service, and with it the window, if it runs.
         */
        fun stopSelf() {
            instance?.stopSelf()
        }
    }
}
