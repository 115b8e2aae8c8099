package com.rennefen.helmet.x20.module_collaboration.blutooth

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.session.MediaSession
import android.util.Log
import android.view.KeyEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Watches headsets: Bluetooth and wired headsets coming and going, and headset button presses,
 * which are sent to whoever collects [mAudioManagerFlow].
 */
class AudioManagerUtil private constructor() {

    companion object {
        const val TAG = "bluetooth_log"

        /**
         * One instance per process. init must run before registerBluetoothReceiver.
         */
        val INSTANCE: AudioManagerUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AudioManagerUtil() }
    }

    /**
     * The application context, so the singleton does not keep an activity alive.
     */
    private var context: Context? = null
    private var audioManager: AudioManager? = null
    private var mediaSession: MediaSession? = null
    /**
     * Pairs registerReceiver and unregisterReceiver so that each runs once per registration.
     */
    private var isRegistered = false

    /**
     * tryEmit never suspends. When collectors lag more than 16 events behind, it returns false and
     * the event is lost.
     */
    private val audioEventFlow = MutableSharedFlow<AudioEventBean>(extraBufferCapacity = 16)

    /**
     * Events with no collector at the time are dropped.
     */
    val mAudioManagerFlow: SharedFlow<AudioEventBean> = audioEventFlow

    private val audioReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The headset-plug broadcast is sticky: the state at registration is not a change.
            if (isInitialStickyBroadcast) {
                return
            }
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // Connecting and disconnecting are ignored. A missing extra counts as
                    // disconnected.
                    when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                        BluetoothProfile.STATE_CONNECTED -> audioEventFlow.tryEmit(AudioEventBean(1, true))
                        BluetoothProfile.STATE_DISCONNECTED -> audioEventFlow.tryEmit(AudioEventBean(1, false))
                    }
                }
                AudioManager.ACTION_HEADSET_PLUG -> {
                    // The plug broadcast's state extra is 1 when plugged in and 0 when unplugged.
                    audioEventFlow.tryEmit(AudioEventBean(2, intent.getIntExtra("state", 0) == 1))
                }
            }
        }
    }

    fun init(context: Context) {
        this.context = context.applicationContext
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Starts watching headset connections and buttons. Needs [init] first.
     */
    fun registerBluetoothReceiver() {
        // Does nothing until init has stored a context.
        val context = context ?: return
        if (!isRegistered) {
            val filter = IntentFilter().apply {
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                addAction(AudioManager.ACTION_HEADSET_PLUG)
            }
            // Registered on the application context, so it stays registered until
            // unregisterBluetoothReceiver, whatever activity is showing.
            context.registerReceiver(audioReceiver, filter)
            isRegistered = true
        }
        // The media session is kept through unregisterBluetoothReceiver. Only releaseMediaSession
        // ends it.
        if (mediaSession == null) {
            mediaSession = MediaSession(context, TAG).apply {
                // Needed before Android O to get the buttons at all; later versions always do.
                @Suppress("DEPRECATION")
                setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS)
                setCallback(object : MediaSession.Callback() {
                    override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                        val keyEvent = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                        // One event per press: the key-up of the hook (79), play (126) or pause
                        // (127) button.
                        if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP) {
                            Log.d(TAG, "onMediaButtonEvent: ${keyEvent.keyCode}")
                            audioEventFlow.tryEmit(AudioEventBean(keyEvent.keyCode, true))
                        }
                        // Every button event is reported as handled, so the system takes no
                        // further action on it.
                        return true
                    }
                })
                // A session receives media buttons only while it is active.
                isActive = true
            }
        }
    }

    fun unregisterBluetoothReceiver() {
        if (isRegistered) {
            // The media session stays open. releaseMediaSession ends it separately.
            context?.unregisterReceiver(audioReceiver)
            isRegistered = false
        }
    }

    /**
     * Stops receiving headset buttons.
     */
    fun releaseMediaSession() {
        mediaSession?.release()
        mediaSession = null
    }

    /**
     * True while a Bluetooth audio output (headset or A2DP) is connected.
     */
    fun isBluetoothConnect(): Boolean {
        // Returns false before init.
        val devices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS) ?: return false
        return devices.any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
        }
    }
}
