/*
 * Drives MainActivity under Robolectric after a real SDK login through JCInstance, with one
 * LineClient connection per other account. setUp connects the peer before logging in so it
 * receives the login broadcast, then builds and resumes the activity. Tests act on views looked up
 * on the activity, then read the results back from MMKV settings, started intents on the
 * application shadow, toasts and peer messages. Network changes are simulated by calling every
 * registered ConnectivityManager callback directly, and process exits are caught by a temporary
 * SecurityManager. After each interaction the main looper is idled so that posted work and
 * fragment transactions settle before the assertions.
 */
package onlyTest

import LineClient
import StandIns
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.rennefen.helmet.x20.lib_zenrimex.bean.UserList
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.OnlineMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.util.FileUtils
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.rennefen.hs.lib_rennefen_ota.adapter.OtaRlvAdapter
import com.rennefen.hs.lib_rennefen_ota.dialog.OtaDialogFragment
import com.tencent.mmkv.MMKV
import invoke.FeedbackFragment
import invoke.MainFragment
import invoke.PersonalFragment
import invoke.PlaybackFragment
import invoke.SystemUpdateFragment
import invoke.UserSettingFragment
import invoke.WarmReminderFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Permission
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.Job

/**
 * The main screen as the app shows it after a login (LoginFragment starts MainActivity once the
 * SDK login through JCInstance has succeeded) and the screens reached from it, against the
 * backend and conference stand-ins. The other party is a plain client of the conference service.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The account logged in on this device; peer is the other department member, and dept is the
     * department id passed to the SDK init.
     */
    private val user = "hm10021"
    private val peer = "hm10022"
    private val dept = "20001"
    private lateinit var app: Application
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Every connection opened through client() is kept here so tearDown can close it; clients[0]
     * is always the peer opened in setUp, which tests use to send and expect messages.
     */
    private val clients = mutableListOf<LineClient>()
    /**
     * Set by the login callback and reset at the start of each login, so the wait in login() only
     * passes on the current login's result.
     */
    private var loggedIn = false

    @Before
    fun setUp() {
        app = StandIns.startApp()
        // The peer is online first, so the login notice to it is delivered.
        val other = client(peer)
        login()
        // The third element of the received frame is the message body as JSON, parsed into
        // OnlineMsgBean to check its type.
        val notice = other.expect("MSG_FROM")
        assertEquals(EventValue.MESSAGE_LOGIN_ONLINE.value, Gson().fromJson(notice[2], OnlineMsgBean::class.java).msgType)
        // setup() runs create, start and resume in order; the following idle lets the fragments
        // the activity adds finish their transactions.
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        idle()
    }

    @After
    fun tearDown() {
        // JCInstance.INSTANCE is shared by all tests, so its session is torn down here so that the
        // next setUp's init starts from nothing.
        JCInstance.INSTANCE.onDestroyZenrimex()
        clients.forEach { it.close() }
    }

    @Test
    fun mainTabsShowPlaybackMembersAndPersonal() {
        val tabs = view<TabLayout>(R.id.tabLayout)
        val pager = view<ViewPager>(R.id.viewPager)
        // Titles are compared in tab order, and the pager starts on index 1, the middle tab, not
        // the first.
        assertEquals(listOf("视频回看", "视频会议", "个人中心"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, pager.currentItem)
        // The member name view is only filled once the user appears among the lobby participants,
        // hence the wait before reading it.
        StandIns.waitFor("lobby joined") { JCInstance.INSTANCE.getParticipantByUserId(user) != null }
        assertEquals("周敏", view<TextView>(R.id.member_userName).text.toString())

        tabs.getTabAt(0)!!.select()
        idle()
        assertTrue(resumedPage() is PlaybackFragment)
        tabs.getTabAt(2)!!.select()
        idle()
        assertTrue(resumedPage() is PersonalFragment)
        // The shared view model records the selected tab index, here 2 for the third tab.
        assertEquals(2, viewModel().currentTab)
    }

    @Test
    fun personalShowsNameAndVersionAndLogsOutToTheLoginScreen() {
        StandIns.waitFor("lobby joined") { JCInstance.INSTANCE.getParticipantByUserId(user) != null }
        openPersonal()
        assertEquals("周敏", view<TextView>(R.id.percent_account_text).text.toString())
        assertEquals("v1.1.2", view<TextView>(R.id.setting_version_text).text.toString())

        view<View>(R.id.setting_exit).performClick()
        idle()
        // The exit dialog is shown by the personal page on its own child fragment manager under
        // this tag, not on the activity's manager.
        clickDialogOk(personal().childFragmentManager.findFragmentByTag("ExitDialog")!!)
        // Logging out sends the peer a notice with the same JSON shape as the login notice checked
        // in setUp.
        val notice = clients[0].expect("MSG_FROM")
        assertEquals(EventValue.MESSAGE_LOGOUT_ONLINE.value, Gson().fromJson(notice[2], OnlineMsgBean::class.java).msgType)
        assertNull(JCInstance.INSTANCE.jcClient)
        // Empties the queue of earlier starts so that the next started activity read afterwards is
        // the one the app starts while exiting.
        clearStartedActivities()
        runUntilExit(500)
        assertEquals(LoginTestActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The default passed is true, so reading false proves the logout wrote false under this
        // key.
        assertFalse(MMKV.defaultMMKV().decodeBool("audio_login_key", true))
    }

    @Test
    fun userSettingsStoreSwitchesDialogsAndClearFiles() {
        openPersonal()
        view<View>(R.id.percent_setting).performClick()
        idle()
        assertTrue(currentFragment() is UserSettingFragment)

        // Each switch must flip whatever value is stored, so the check compares against the
        // negated earlier value rather than a fixed one.
        val recording = MMKV.defaultMMKV().decodeBool("is_recording_key", true)
        view<View>(R.id.setting_recording_switch).performClick()
        assertEquals(!recording, MMKV.defaultMMKV().decodeBool("is_recording_key", true))
        val sound = MMKV.defaultMMKV().decodeBool("msg_sound_key", true)
        view<View>(R.id.setting_sound_switch).performClick()
        assertEquals(!sound, MMKV.defaultMMKV().decodeBool("msg_sound_key", true))

        view<View>(R.id.setting_resolving_linear).performClick()
        idle()
        dialogView("resolutionDialog").findViewById<View>(R.id.resolution_radioBtn_1080).performClick()
        idle()
        // Choosing the 1080 option stores 2; the default of 1 keeps a missing write from passing.
        assertEquals(2, MMKV.defaultMMKV().decodeInt("resolving_power_key", 1))
        assertEquals("高清", view<TextView>(R.id.setting_resolving_text).text.toString())

        view<View>(R.id.setting_camera_linear).performClick()
        idle()
        dialogView("cameraDialog").findViewById<View>(R.id.camera_radioBtn_close).performClick()
        idle()
        assertFalse(MMKV.defaultMMKV().decodeBool("camera_disabled_key", true))
        assertEquals("关闭", view<TextView>(R.id.setting_camera_text).text.toString())

        // Each pair is a clear row and the folder it empties; one file is put in first so an empty
        // listing proves a deletion, and the wait covers clearing that finishes after the click.
        for ((row, folder) in listOf(R.id.setting_clear_screenshot to FileUtils.SCREEN_FOLDER, R.id.setting_clear_video to FileUtils.TAKE_VIDEO_FOLDER)) {
            File(folder).mkdirs()
            File(folder, "a.jpg").writeText("x")
            view<View>(row).performClick()
            idle()
            clickDialogOk(currentFragment()!!.childFragmentManager.findFragmentByTag("TisDialog")!!)
            StandIns.waitFor("$folder cleared") { File(folder).listFiles()!!.isEmpty() }
        }
    }

    @Test
    fun clearedFolderIsNotClearedAgainWhenTheAppComesBack() {
        openPersonal()
        view<View>(R.id.percent_setting).performClick()
        idle()
        val settings = currentFragment() as UserSettingFragment
        File(FileUtils.SCREEN_FOLDER).mkdirs()
        File(FileUtils.SCREEN_FOLDER, "a.jpg").writeText("x")
        view<View>(R.id.setting_clear_screenshot).performClick()
        idle()
        clickDialogOk(settings.childFragmentManager.findFragmentByTag("TisDialog")!!)
        // Clearing is done once the settings view's lifecycle scope has no running child jobs.
        StandIns.waitFor("clearing ended") { settings.viewLifecycleOwner.lifecycleScope.coroutineContext[Job]!!.children.none() }

        // This file is written after clearing ended; cycling the activity through stop and restart
        // must not repeat the clearing, so the file has to survive.
        val later = File(FileUtils.SCREEN_FOLDER, "b.jpg").apply { writeText("x") }
        controller.pause().stop().restart().start().resume()
        idle()
        assertTrue(later.exists())
    }

    @Test
    fun systemUpdateShowsTheNewerVersionAndTheOtaDialogDownloadsAndInstallsIt() {
        // External storage is marked mounted because the downloaded package is written under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        openPersonal()
        view<View>(R.id.percent_system_update).performClick()
        idle()
        val check = view<TextView>(R.id.system_update_version_check)
        // The text is filled in only when the version check answers, so the full text is asserted
        // after waiting for its start.
        StandIns.waitFor("version check") { check.text.contains("最新版本") }
        assertEquals("最新版本：v1.1.3\r\n更新内容：\r\n1. 修复通话中偶发断线的问题\n2. 优化冻屏标注的清晰度", check.text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.system_update_btn).visibility)

        clearStartedActivities()
        view<View>(R.id.system_update_btn).performClick()
        idle()
        // single() fails if the update button showed no OTA dialog or more than one.
        val dialog = (currentFragment() as SystemUpdateFragment).childFragmentManager.fragments.filterIsInstance<OtaDialogFragment>().single()
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as OtaRlvAdapter
        val done = app.getString(com.rennefen.hs.lib_rennefen_ota.R.string.module_rennefen_ota_app_ota_task_str3)
        // The end of the download and install is detected by the OTA library's completion toast,
        // with a 30 000 ms limit.
        StandIns.waitFor("OTA finished", 30_000) { ShadowToast.getTextOfLatestToast() == done }
        assertEquals(100, rows.items[0].progress)
        // The install is an ACTION_VIEW intent for the package archive type, with a content URI
        // served by the app's file provider.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.rennefen.helmet.x20.collaboration.fileprovider", install.data!!.authority)
        val apk = File(Environment.getExternalStorageDirectory(), "远程协作APP.apk")
        // Equal lengths show that the whole file from the backend's files folder was downloaded.
        assertEquals(File("stubs/backend/files/collaboration-v1.1.3.apk").length(), apk.length())
    }

    @Test
    fun feedbackRefusesEmptyContentAndStoresAValidOne() {
        openPersonal()
        view<View>(R.id.percent_feedback).performClick()
        idle()
        assertTrue(currentFragment() is FeedbackFragment)
        val text = "黑屏问题 " + UUID.randomUUID()
        // A seven-digit number is refused before the content is checked, so only the phone or
        // email error toast appears.
        view<EditText>(R.id.feedback_phone_number_edit).setText("1380000")
        view<View>(R.id.feedback_submit_btn).performClick()
        idle()
        assertEquals("手机号或邮箱错误?", ShadowToast.getTextOfLatestToast())

        view<EditText>(R.id.feedback_phone_number_edit).setText("13800000021")
        Thread.sleep(1100) // the submit button takes one tap a second
        view<View>(R.id.feedback_submit_btn).performClick()
        idle()
        assertEquals("意见内容不能为空?", ShadowToast.getTextOfLatestToast())

        view<EditText>(R.id.feedback_content_edit).setText(text)
        Thread.sleep(1100)
        view<View>(R.id.feedback_submit_btn).performClick()
        StandIns.waitFor("feedback answered") { ShadowToast.getTextOfLatestToast() == "提交成功" }
        // The backend appends each accepted feedback as one line of this file; the random UUID in
        // the text keeps lines from earlier runs from matching.
        val stored = File(System.getProperty("java.io.tmpdir"), "collaboration-backend/feedback.jsonl").readLines()
        assertTrue(stored.any { it.contains(text) && it.contains("13800000021") })
    }

    @Test
    fun warmReminderRowOpensTheMatchingSystemSetting() {
        openPersonal()
        view<View>(R.id.percent_warm_reminder).performClick()
        idle()
        assertTrue(currentFragment() is WarmReminderFragment)
        val list = view<RecyclerView>(R.id.warmRecyclerView)
        // A manual measure and layout make the RecyclerView create its row views; without them the
        // view holder lookup below returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("通知管理", row.findViewById<TextView>(R.id.warm_item_title).text.toString())

        clearStartedActivities()
        row.performClick()
        val setting = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, setting.action)
        // The settings screen is opened for this app's own package, given as a package: URI.
        assertEquals("package:${app.packageName}", setting.dataString)
    }

    @Test
    fun networkDropShowsTheNoticeAndOnlyALongOutageRejoinsTheLobby() {
        StandIns.waitFor("lobby joined") { JCInstance.INSTANCE.getParticipantByUserId(user) != null }
        // The lost link took the lobby with it.
        JCInstance.INSTANCE.leaveRoom()
        // Leaving the room empties the participant list, so a later rejoin shows up as the user
        // being listed again.
        StandIns.waitFor("left") { JCInstance.INSTANCE.participants.isNullOrEmpty() }
        val state = view<View>(R.id.member_network_state)

        network(lost = true)
        // Losing the network shows the notice and records a nonzero disconnect time in the view
        // model.
        assertEquals(View.VISIBLE, state.visibility)
        assertTrue(viewModel().disconnectTime != 0L)
        network(lost = false)
        assertEquals(View.GONE, state.visibility)
        // After a short outage, half a second and an idle later there are still no participants,
        // so no rejoin took place.
        Thread.sleep(500)
        idle()
        assertTrue(JCInstance.INSTANCE.participants.isNullOrEmpty())

        network(lost = true)
        // Moving the recorded start 31 000 ms back makes the outage count as long when the network
        // returns; the rejoin then resets the disconnect time to 0.
        viewModel().disconnectTime -= 31_000
        network(lost = false)
        StandIns.waitFor("rejoined") { JCInstance.INSTANCE.getParticipantByUserId(user) != null }
        assertEquals(0L, viewModel().disconnectTime)
    }

    @Test
    fun cellularValidatedOnlyAfterItCameUpEndsTheNetworkNotice() {
        network(lost = true)
        // Id 8 is a second network beside the default id 7, and it becomes validated only through
        // a later capability change.
        network(lost = false, id = 8, transport = NetworkCapabilities.TRANSPORT_CELLULAR, validatedLater = true)
        assertEquals(View.GONE, view<View>(R.id.member_network_state).visibility)
    }

    @Test
    fun handOverFromWifiToCellularKeepsTheAppOnline() {
        network(lost = false)
        network(lost = false, id = 8, transport = NetworkCapabilities.TRANSPORT_CELLULAR, validatedLater = true)
        // The WiFi is lost only after cellular came up.
        network(lost = true)
        // The notice stays hidden because a validated cellular network was already up when the
        // WiFi was lost.
        assertEquals(View.GONE, view<View>(R.id.member_network_state).visibility)
    }

    @Test
    fun exitDialogKeepsItsTextsWhenTheActivityIsRecreated() {
        openPersonal()
        view<View>(R.id.setting_exit).performClick()
        idle()
        // Recreating destroys and rebuilds the activity; the fragment manager restores the dialog,
        // whose title must be set again on the new view.
        controller.recreate()
        idle()
        val dialog = personal().childFragmentManager.findFragmentByTag("ExitDialog")!!
        assertEquals(app.getString(R.string.module_collaboration_exit_title), dialog.requireView().findViewById<TextView>(R.id.dialogTitle).text.toString())
        // The recreated activity holds the headset receiver; it lets it go for the next test's one.
        controller.pause().stop().destroy()
    }

    @Test
    fun loginElsewhereForcesLogoutAndOthersPresenceIsTracked() {
        StandIns.waitFor("lobby joined") { JCInstance.INSTANCE.getParticipantByUserId(user) != null }
        val other = clients[0]
        // The peer announces a login with the helmet equipment type, which should add it to the
        // list of people who can be added.
        other.send("MSG", "1", user, Gson().toJson(OnlineMsgBean(EventValue.MESSAGE_LOGIN_ONLINE.value, peer, "孙强", customState = EquipmentType.HelmetType)))
        StandIns.waitFor("peer listed") { ToolUtils.getAddPeopleItems().any { it?.accountId == peer } }
        other.send("MSG", "2", user, Gson().toJson(OnlineMsgBean(EventValue.MESSAGE_LOGOUT_ONLINE.value, peer, "孙强")))
        StandIns.waitFor("peer gone") { ToolUtils.getAddPeopleItems().none { it?.accountId == peer } }

        clearStartedActivities()
        // A second connection under this device's own account makes the app treat it as a login
        // elsewhere, show the toast and exit after a delay.
        client(user)
        StandIns.waitFor("logout notice") { ShadowToast.getTextOfLatestToast() == "账号在其它设备上登录" }
        runUntilExit(2000)
        assertEquals(LoginTestActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun memberActivityExitsOnBackAndEndsTheSession() {
        // The main activity is destroyed first so MemberActivity runs alone, and login() opens a
        // session that the final assertion shows is ended.
        controller.pause().stop().destroy()
        login()
        val member = Robolectric.buildActivity(MemberActivity::class.java).setup()
        // Other keys reach the views: D-pad centre on the focused button clicks it.
        val button = member.get().findViewById<View>(R.id.exit_btn)
        var clicked = false
        button.setOnClickListener { clicked = true }
        assertTrue(button.requestFocus())
        member.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        member.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(clicked)
        // Back is sent only as a key up, and that alone finishes the activity.
        member.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(member.get().isFinishing)
        member.pause().stop().destroy()
        assertNull(JCInstance.INSTANCE.jcClient)
    }

    /**
     * What LoginFragment's view model does after the backend accepted the account: the SDK login
     * of the account, with the department's other members to notify.
     */
    private fun login() {
        loggedIn = false
        val callback = object : RoomMessageCallbackImpl() {
            override fun onLoginSuccess(success: Boolean, reason: String?) { loggedIn = success }
        }
        // The department list holds only the peer, built from JSON with the userAcount field as
        // the UserList class names it.
        val others = listOf(Gson().fromJson("{\"userAcount\":\"$peer\"}", UserList::class.java))
        JCInstance.INSTANCE.init(app, user, dept, "周敏", EquipmentType.PhoneType, callback, false, false, accountIdList = others)
        StandIns.waitFor("SDK login") { loggedIn }
    }

    /** validatedLater: the network's validation arrives after onAvailable, as a capability change. */
    private fun network(lost: Boolean, id: Int = 7, transport: Int = NetworkCapabilities.TRANSPORT_WIFI, validatedLater: Boolean = false) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Network objects with the same id compare equal, so repeated calls with the default id 7
        // refer to the same network as far as the app is concerned.
        val network = ShadowNetwork.newInstance(id)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        // The callbacks are copied first so that a callback registering or unregistering during
        // the loop does not disturb it.
        shadowOf(manager).networkCallbacks.toList().forEach {
            if (lost) it.onLost(network) else it.onAvailable(network)
        }
        if (validatedLater) {
            // The validated capability is added only after onAvailable, then reported as a
            // capability change to every callback.
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(manager).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(network, capabilities) }
        }
        idle()
    }

    /**
     * Runs the main looper past delayMs, where the app starts the login screen and ends its
     * process; the end of the process is stopped so the test can look at what was started.
     */
    private fun runUntilExit(delayMs: Long) {
        var exited = false
        // checkPermission allows everything, including removing this manager later; only checkExit
        // is blocked, recording the exit and throwing so the JVM keeps running.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exited = true
                throw SecurityException("exit $status")
            }
        })
        try {
            // idleFor moves the main looper clock forward by delayMs and runs the tasks that fall
            // due; the exit's exception leaves the looper here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs))
        } catch (e: Exception) {
            // the stopped process end
        } finally {
            // The manager is removed even on failure, so later tests and JVM shutdown run without
            // it.
            System.setSecurityManager(null)
        }
        assertTrue(exited)
    }

    private fun openPersonal() {
        view<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        idle()
    }

    private fun personal() = resumedPage() as PersonalFragment

    private fun mainFragment() = currentFragment() as MainFragment

    /**
     * Returns the one child page of MainFragment that is resumed; single throws if none or several
     * are resumed.
     */
    private fun resumedPage(): Fragment = mainFragment().childFragmentManager.fragments.single { it.isResumed }

    private fun currentFragment() = controller.get().getCurrentFragment()

    /**
     * The provider is scoped to the activity, so this returns the same view model instance the
     * activity and its fragments use, and writes to it reach the app.
     */
    private fun viewModel() = ViewModelProvider(controller.get())[CollaborationViewModel::class.java]

    /**
     * Setting dialogs are shown on the activity's fragment manager and are found there by tag.
     */
    private fun dialogView(tag: String) = controller.get().supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    private fun clickDialogOk(dialog: Fragment) {
        dialog.requireView().findViewById<View>(R.id.dialogOk).performClick()
        idle()
    }

    /**
     * The cast to V is unchecked, so a wrong type fails only where the result is assigned or used.
     */
    private fun <V : View> view(id: Int): V = controller.get().findViewById(id)

    /**
     * Each call removes one started intent from the queue, so the loop ends when the queue is
     * empty.
     */
    private fun clearStartedActivities() {
        while (shadowOf(app).nextStartedActivity != null) {
        }
    }

    /**
     * Runs the main looper tasks due now without moving its clock; delayed work needs runUntilExit
     * or a real wait.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun client(userId: String) = LineClient(userId).also { clients += it }
}
