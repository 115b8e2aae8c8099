/*
 * Hosts the main screen. On creation it starts the foreground and job services, registers
 * keep-alive, Bluetooth and answer-broadcast hooks, puts the view model's room-message callback on
 * the shared JCInstance, and warns through TipsDialog when background-start or overlay permission
 * is missing. Back and Escape keys go from dispatchKeyEvent to onKeyDown and then
 * onBackKeyListener, which lets one of four fragment types handle them or else sends the task to
 * the background. A network listener lives only between onResume and onPause and reports link
 * state to the view model, and onDestroy undoes the onCreate registrations.
 */
package onlyTest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.jaeger.library.StatusBarUtil
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.application.HelmetApplication
import com.rennefen.helmet.x20.module_collaboration.base.BaseActivity
import com.rennefen.helmet.x20.module_collaboration.blutooth.AudioManagerUtil
import com.rennefen.helmet.x20.module_collaboration.dialog.TipsDialog
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.keep.KeepManager
import com.rennefen.helmet.x20.module_collaboration.network.ConnectivityEngine
import com.rennefen.helmet.x20.module_collaboration.network.NetworkCallback
import com.rennefen.helmet.x20.module_collaboration.service.ForegroundService
import com.rennefen.helmet.x20.module_collaboration.service.MyJobService
import com.rennefen.helmet.x20.module_collaboration.util.PermissionUtil
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.smarx.notchlib.NotchScreenManager

import invoke.FeedbackFragment
import invoke.SystemUpdateFragment
import invoke.UserSettingFragment
import invoke.WarmReminderFragment

import kotlin.system.exitProcess

class MainActivity : BaseActivity(R.layout.navigation), BackKeyListener {
    private var exitTime = 0L
    /**
     * Set in onCreate after super.onCreate and later given a left margin by notchInfo when a notch
     * is reported.
     */
    private var frameLayout: FrameLayout? = null
    /**
     * Lazily created and scoped to this activity, so every lifecycle callback below shares one
     * CollaborationViewModel.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(CollaborationViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These steps run before super.onCreate, so the keep registration, both services and the
        // visible-bars window state are in place before the base class sets up.
        KeepManager.getInstance().registerKeep(this)
        startService(Intent(this, ForegroundService::class.java))
        MyJobService.startJob(this)
        showNavigationBar()
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.module_collaboration_login_color, null),
            0
        )
        // The same assignment is repeated in onResume and onNewIntent, so the shared JCInstance
        // points back at this view model's callback each time the screen returns.
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
        initAnswerOrHangUp()
        frameLayout = findViewById(R.id.navigation_frame)
        AudioManagerUtil.INSTANCE.registerBluetoothReceiver()
        // 检查摄像头权限
        ToolUtils.setCheckCamera(ToolUtils.checkCameraEnable())

        //  检查浮动窗口权限，查看是否被允许，如果不被允许才进行提示
        if (PermissionUtil.isXiaomi()) {
            // On the vendor branch, background start is checked first; its dialog can chain into
            // the overlay warning, so only one dialog opens at a time here.
            if (!PermissionUtil.isBackgroundStartAllowed(this)) {
                showBackgroundStartDialog()
            } else if (!PermissionUtil.canDrawOverlays(this)) {
                val warmMessage =
                    resources.getString(R.string.module_collaboration_warm_msg5)
                warmDialog(warmMessage)
            }
        } else {
            // Other devices get only the overlay check, with a different message resource.
            if (!PermissionUtil.canDrawOverlays(this)) {
                val warmMessage =
                    resources.getString(R.string.module_collaboration_warm_msg6)
                warmDialog(warmMessage)
            }
        }


    }

    private fun showBackgroundStartDialog() {
        val title: String =
            resources.getString(R.string.module_collaboration_warm_msg7)
        val cancelMessage: String =
            resources.getString(R.string.module_collaboration_warm_msg4)
        val warmMessage: String =
            resources.getString(R.string.module_collaboration_warm_msg10)
        val warmMessage2: String =
            resources.getString(R.string.module_collaboration_warm_msg11)
        val tipsDialog = TipsDialog(
            title,
            cancelMessage,
            warmMessage,
            warmMessage2
        )
        // Dismiss code 0 opens the overlay warning next; code 2 opens the app detail settings; any
        // other code does nothing.
        tipsDialog.onDismissListener = {
            when (it) {
                0 -> {
                    val warmMessage =
                        resources.getString(R.string.module_collaboration_warm_msg5)
                    warmDialog(warmMessage)
                }
                2 -> {
                    PermissionUtil.openAppDetailSetting(this)
                }
            }
        }
        tipsDialog.show(supportFragmentManager, "TipsDialog")

    }

    /**
     * Delegates to whichever of the four fragment types is current; anything else, including no
     * fragment, moves the whole task to the back, so the activity is kept rather than finished.
     */
    override fun onBackKeyListener() {
        val currentFragment = getCurrentFragment()
        if (currentFragment is UserSettingFragment) {
            currentFragment.onBackKeyListener()
        } else if (currentFragment is SystemUpdateFragment) {
            currentFragment.onBackKeyListener()
        } else if (currentFragment is FeedbackFragment) {
            currentFragment.onBackKeyListener()
        } else if (currentFragment is WarmReminderFragment) {
            currentFragment.onBackKeyListener()
        } else {
            // 将应用切换到后台
            moveTaskToBack(true)
            super.onBackKeyListener()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first UP event is acted on, so holding the key or the DOWN half never triggers
        // the back handling twice.
        if (event != null && event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                onBackKeyListener()
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both DOWN and UP back and escape events go to onKeyDown, which acts only on UP.
        // Returning true stops the default back handling from also running.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            onKeyDown(event.keyCode, event)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Paired with registerNetworkChangeListener in onResume, so network events reach the view
        // model only while this screen is in the foreground.
        connectivityEngine.unregisterNetworkChangeListener()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        JCInstance.INSTANCE.onDestroyZenrimex()
        // Each teardown here mirrors a registration made in onCreate or initAnswerOrHangUp.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastAnswer)
        KeepManager.getInstance().unregisterKeep(this)
        stopService(Intent(this, MyJobService::class.java))
        stopService(Intent(this, ForegroundService::class.java))
        AudioManagerUtil.INSTANCE.unregisterBluetoothReceiver()
        AudioManagerUtil.INSTANCE.releaseMediaSession()
        super.onDestroy()
    }

    private fun initAnswerOrHangUp() {
        // When no collaboration is running, the listener leaves the room, wakes and unlocks a
        // locked screen, logs foreground or background from HelmetApplication.appCount (0 means
        // background), and opens AnswerActivity; during a collaboration it does nothing.
        viewModel.mainAnswerListener = {
            if (!JCInstance.INSTANCE.isCollaboration) {
                JCInstance.INSTANCE.leaveRoom()
                if (ToolUtils.isLockScreenOn(this)) {
                    ToolUtils.wakeUpAndUnlock(this)
                }
                if (HelmetApplication.appCount == 0) {
                    Log.e(TAG, "onOnlineMessageReceive: 程序运行在 后台")
                } else {
                    Log.e(TAG, "onOnlineMessageReceive: 程序运行在 前台")
                }
                ToolUtils.startActivityUtil(this, AnswerActivity::class.java)
            }

        }


        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // with ACTION_ANSWER reach the receiver; onDestroy unregisters it.
        val intentFilter = IntentFilter(ACTION_ANSWER)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mLocalBroadcastAnswer,
            intentFilter
        )
    }

    private var mLocalBroadcastAnswer =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
            }
        }

    @Throws(Throwable::class)
    private fun continuousClick() {
        if (System.currentTimeMillis() - exitTime <= 2000) {
            JCInstance.INSTANCE.onDestroyZenrimex()
            exitProcess(0)
        } else {
            Toast.makeText(
                applicationContext,
                "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f",
                Toast.LENGTH_SHORT
            ).show()
            exitTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
        registerNetworkChangeListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
        // 判断当前的是否处于协同状态，  如果不是，
        // 就将会议状态更新一次
        if (!JCInstance.INSTANCE.isCollaboration) {
            // Setting the live data to true prompts observers to refresh the member state when a
            // new intent arrives outside a collaboration.
            viewModel.updateMemberLiveData.value = true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(TAG, "onConfigurationChanged: 是否全屏 ：${isFullScreen()}")
        // Full-screen is derived from requestedOrientation rather than newConfig; for example
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE gives true, so the bars are hidden and the frame is
        // moved clear of the notch.
        notchInfo(isFullScreen())
        if (isFullScreen()) {
            hideNavigationBar()
        } else {
            showNavigationBar()
        }

    }

    /**
     * Only the three landscape constants count as full-screen; portrait, unspecified and any other
     * value give false.
     */
    private fun isFullScreen() = when (requestedOrientation) {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> {
            true
        }
        else -> {
            false
        }

    }

    private fun hideNavigationBar() {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // LAYOUT_STABLE keeps the layout from jumping while the status and navigation bars
                // are hidden.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }

    private fun showNavigationBar() {
        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        // The status bar color is set again because clearing full-screen brings the bar back.
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.module_collaboration_login_color, null),
            0
        )
    }

    private fun notchInfo(isFullScreen: Boolean) {
        NotchScreenManager.getInstance().setDisplayInNotch(this)
        // The notch callback may not run on the main thread, which is why the thread name is
        // logged and each layout change is posted through runOnUiThread.
        NotchScreenManager.getInstance()
            .getNotchInfo(this) { notchScreenInfo ->
                Log.d(TAG, "onCreate: ${Thread.currentThread().name}")
                if (notchScreenInfo.hasNotch) {
                    // Each rectangle overwrites the same margin, so the last one wins; in
                    // full-screen a notch rect whose right edge is 80 gives a left margin of 80
                    // px, otherwise the margin goes back to 0.
                    for (rect in notchScreenInfo.notchRects) {
                        if (!isFullScreen) {
                            runOnUiThread {
                                val layoutParams =
                                    frameLayout?.layoutParams as FrameLayout.LayoutParams
                                layoutParams.leftMargin = 0
                                frameLayout?.layoutParams = layoutParams
                            }

                        } else {
                            runOnUiThread {
                                val layoutParams =
                                    frameLayout?.layoutParams as FrameLayout.LayoutParams
                                layoutParams.leftMargin = rect.right
                                frameLayout?.layoutParams = layoutParams
                            }
                        }
                    }
                }

            }
    }

    override fun onRestart() {
        super.onRestart()
        // Brings AnswerActivity back in a new task when it was sent to the background and not
        // closed by the user.
        if (AnswerActivity.mIsTaskToBack && !AnswerActivity.mIsManuallyClose) {
            val intent = Intent(this, AnswerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun warmDialog(warmMessage: String) {
        val title: String = resources.getString(R.string.module_collaboration_warm_msg7)
        val cancelMessage: String = resources.getString(R.string.module_collaboration_warm_msg8)
        val warmMessage1: String = resources.getString(R.string.module_collaboration_warm_msg9)

        // Unlike showBackgroundStartDialog, the passed message is the second argument and the
        // cancel text the third.
        val tipsDialog = TipsDialog(
            title,
            warmMessage,
            cancelMessage,
            warmMessage1
        )
        // Only dismiss code 2 acts, opening the settings screen through
        // PermissionUtil.goToSetting; other codes just close the dialog.
        tipsDialog.onDismissListener = {
            when (it) {
                2 -> {
                    PermissionUtil.goToSetting(this)
                }
            }
        }
        tipsDialog.show(supportFragmentManager, "TipsDialog")
    }

    /**
     * Created on first use, which is the first onResume; onPause reuses the same instance to
     * unregister.
     */
    private val connectivityEngine by lazy { ConnectivityEngine(this) }

    /**
     * 监听网络
     */
    private fun registerNetworkChangeListener() {
        // Disconnect reports false and records the time; Wi-Fi or mobile reports true. The room is
        // rejoined only after an outage longer than 30000 ms: disconnect at 100000 and reconnect
        // at 135000 gives 35000 and a rejoin that clears the time, while reconnecting at 120000
        // gives 20000 and leaves the time set, so a later reconnect event can still pass the
        // check.
        connectivityEngine.registerNetworkChangeListener { it, _ ->
            when (it) {
                NetworkCallback.NETWORK_DISCONNECT -> {
                    viewModel.sendMeeting(CollaborationViewModel.NETWORK_STATE_CODE, flag = false)
                    viewModel.disconnectTime = System.currentTimeMillis()
                }
                NetworkCallback.NETWORK_CURRENT_WIFI, NetworkCallback.NETWORK_CURRENT_MOBILE -> {
                    viewModel.sendMeeting(CollaborationViewModel.NETWORK_STATE_CODE, flag = true)
                    Log.d(
                        "main_network",
                        "initAction:  disconnectTime: ${viewModel.disconnectTime} , 断网时长：${(System.currentTimeMillis() - viewModel.disconnectTime)}"
                    )
                    if (viewModel.disconnectTime != 0L && System.currentTimeMillis() - viewModel.disconnectTime > 30000) {
                        viewModel.disconnectTime = 0L
                        Log.d("main_network", ": 重新加入房间")
                        JCInstance.INSTANCE.joinDefaultRoom()
                    }

                }
                NetworkCallback.NETWORK_NETWORK_UNAVAILABLE -> {
                    Log.d(TAG, "registerNetworkChangeListener: 网络连接不可用")
                }
            }
        }
    }


    companion object {
        /**
         * The action the answer receiver is registered for in initAnswerOrHangUp.
         */
        const val ACTION_ANSWER = "com.rennefen.action.answer"
    }

}
