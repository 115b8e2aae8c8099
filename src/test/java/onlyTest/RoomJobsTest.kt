/*
 * Drives the app's members lobby, call, answer, room, chat and floating-window screens under
 * Robolectric while other accounts talk to a local conference service over sockets. Each test
 * builds screens from the intents the app asked to start, by way of start and nextStarted, and
 * reads the app's outgoing traffic through a Peer's expect. The app under test logs in once per
 * test in setUp as account a, and tearDown shuts it down before closing every peer socket. Account
 * and lobby names carry a per-test suffix, so each test starts with its own accounts on the shared
 * service.
 */
package onlyTest

import StandIns
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.app.Activity
import androidx.paging.PagingSource
import com.pribevia.mediaprojection.service.ScreenRecordService
import com.pribevia.mediaprojection.service.ScreenRecordServiceTest
import com.pribevia.mediaprojection.service.ScreenUtil
import com.rennefen.helmet.lib_sql_room.industry.database.RecorderDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.OnlineMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.util.JCConfUtils
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.service.CallFloatingService
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import android.media.MediaPlayer
import android.view.WindowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.hardware.camera2.CameraManager
import org.robolectric.shadows.ShadowCameraCharacteristics
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Socket
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Jobs 6-12, 26 (presence) and 27: the members lobby, calls, the answer screen, the room and its
 * menu, add people, chat and the floating call window. The app is party A; the others are plain
 * clients of the conference stand-in that speak the app's own message formats, as a second app.
 */
@RunWith(RobolectricTestRunner::class)
class RoomJobsTest {
    private lateinit var app: Application
    private val peers = mutableListOf<Peer>()
    /**
     * Suffix for this test's account and lobby names; JUnit builds a new instance for each test,
     * so runs rises once per test, for example stamp 123456 and the third test give "123456x3" and
     * a = "troom-a123456x3".
     */
    private val run = "${stamp}x${++runs}"
    private val a = "troom-a$run"
    private val lobby = "troom-lobby$run"

    @Before
    fun setUp() {
        app = StandIns.startApp()
        // Robolectric plays no audio: any data source is a two-minute clip.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
        // The screen recording service binds as on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ScreenRecordService::class.java),
            Robolectric.buildService(ScreenRecordService::class.java).create().get().onBind(Intent(app, ScreenRecordService::class.java))
        )
        // The device has a back and a front camera and is online.
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Ids "0" and "1" give the switch-camera test a second camera to move to.
        listOf("0", "1").forEach { cameras.addCamera(it, ShadowCameraCharacteristics.newCameraCharacteristics()) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // The lobby passed here is the channel the peers join in the lobby tests; the callback
        // object overrides nothing.
        JCInstance.INSTANCE.init(app, a, lobby, "Alice", EquipmentType.PhoneType, object : RoomMessageCallbackImpl() {})
        // Blocks each test until the app's client reports state 3, so no test acts before the app
        // has logged in.
        StandIns.waitFor("login of A") { JCInstance.INSTANCE.jcClient?.state == 3 }
    }

    @After
    fun tearDown() {
        // Shuts down the app's side first; closing a peer socket then makes that peer's blocked
        // readLine throw, which ends its reader thread.
        JCInstance.INSTANCE.onDestroyZenrimex()
        peers.forEach { it.close() }
    }

    @Test
    fun membersLobbyListsOnlineMembersWithDeviceAndSearchFindsByName() {
        peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        peer("c", "Carol", EquipmentType.PCType).join(lobby)
        val list = membersTab().findViewById<RecyclerView>(R.id.member_recycler)

        // Compares whole lists, so the order of the rows matters as well as their names.
        waitUntil("both members listed") { rowNames(list) == listOf("Bob", "Carol") }
        assertEquals(R.mipmap.connect_car_icon, iconOf(list, "Bob"))
        assertEquals(R.mipmap.connect_pc_icon, iconOf(list, "Carol"))

        (list.rootView.findViewById<EditText>(R.id.member_edit)).setText("Car")
        // Polls until the list is filtered, because the filter only takes effect after the search
        // debounce, which the small looper steps let run.
        waitUntil("search by name") { rowNames(list) == listOf("Carol") }
    }

    @Test
    fun chineseMatchesRefusesAsciiSpacesPunctuationAndLetters() {
        assertTrue(ToolUtils.chineseMatches("张三"))
        assertFalse(ToolUtils.chineseMatches("  "))
        assertFalse(ToolUtils.chineseMatches("!?"))
        assertFalse(ToolUtils.chineseMatches("ab"))
    }

    @Test
    fun callingASelectedMemberOpensTheRoomInvitesAndRingsBack() {
        val b = peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        val room = callFromLobby("Bob")
        val tiles = room.findViewById<RecyclerView>(R.id.room_recycler)

        // The third field of a MSG_FROM line is the message JSON; the second is the sender, which
        // must be the app's account.
        val invitation = b.expect("MSG_FROM") { it[1] == a }
        assertEquals(listOf("8888", a, "Alice"), bean(invitation[2]).let { listOf(it.msgType, it.roomId, it.displayName) })
        waitUntil("calling tile") { texts(tiles).contains("正在呼叫") }
        assertTrue(ringing(room))

        // B declines: the caller is told and the calling tile goes.
        b.online(a, OnlineMsgBean(msgType = "10001", accountId = b.id, displayName = "Bob"))
        waitUntil("decline told") { ShadowToast.getTextOfLatestToast() == "Bob 挂断电话" }
        // Once the calling tile is gone, one row is still laid out.
        waitUntil("tile removed") { tiles.childCount == 1 }
    }

    @Test
    fun incomingCallRingsAndAnswerGoesIntoTheCallersRoom() {
        // Opens the main screen first so the app has joined the lobby and can receive the
        // invitation.
        membersTab()
        val b = peer("b", "Bob", EquipmentType.HelmetType).join("troom-b$run")
        // The roomId equals the channel B has just joined, so answering sends the app into B's
        // room, which the P_JOIN check below confirms.
        b.online(a, OnlineMsgBean(msgType = "8888", accountId = b.id, displayName = "Bob", roomId = b.id))
        val answer = start(AnswerActivity::class.java)

        assertEquals("Bob", answer.findViewById<TextView>(R.id.answer_account).text)
        assertTrue(ringing(answer))
        answer.findViewById<View>(R.id.answer_answer).performClick()
        assertTrue(answer.isFinishing)
        start(RoomActivity::class.java)
        // The third field of P_JOIN is comma-separated and starts with the id of the account that
        // joined.
        assertEquals(a, b.expect("P_JOIN") { true }[2].split(",")[0])
    }

    @Test
    @Config(shadows = [ScreenRecordServiceTest.ShadowProjectionManager::class, ScreenRecordServiceTest.ShadowProjection::class])
    fun aRecordingIsLabelledWithTheCallerOfAnAnsweredCallOtherwiseWithTheUser() {
        membersTab()
        val b = peer("b", "Bob", EquipmentType.HelmetType).join("troom-b$run")
        b.online(a, OnlineMsgBean(msgType = "8888", accountId = b.id, displayName = "Bob", roomId = b.id))
        start(AnswerActivity::class.java).findViewById<View>(R.id.answer_answer).performClick()
        // First recording: a call the user answered, whose caller is Bob.
        record(start(RoomActivity::class.java))
        // Then the user calls Bob from the members tab.
        record(callFromLobby("Bob"))

        val dao = RecorderDatabase.getInstance(app).dao()
        waitUntil("two rows") { runBlocking { dao.queryToCount().first() } == 2 }
        val rows = runBlocking { (dao.getAll().load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page).data }
        // Sorted, so the check does not depend on the order the DAO returns rows in; the Refresh
        // load asks for up to 10 rows with no key and no placeholders.
        assertEquals(listOf("Alice", "Bob"), rows.map { it.callingName.orEmpty() }.sorted())
    }

    @Test
    fun declineAndThirtySecondTimeoutTellTheCaller() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val b = peer("b", "Bob", EquipmentType.HelmetType)
        val invite = OnlineMsgBean(msgType = "8888", accountId = b.id, displayName = "Bob", roomId = b.id)

        b.online(a, invite)
        val declined = start(AnswerActivity::class.java)
        // Pauses and stops the main screen so that the answer screen is in front when the user
        // declines.
        main.pause().stop()
        declined.findViewById<View>(R.id.answer_hang_up).performClick()
        assertEquals("10001", bean(b.expect("MSG_FROM") { it[1] == a }[2]).msgType)
        // The main screen the answer screen started comes back to the front.
        main.restart().resume()

        b.online(a, invite)
        val answer = start(AnswerActivity::class.java)
        // Advances the main looper clock by the full 30 seconds without any tap, which is what
        // makes the app send 10002 and close the answer screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // expect has already passed the 10001 line, so this match can only be a later message.
        assertEquals("10002", bean(b.expect("MSG_FROM") { it[1] == a }[2]).msgType)
        assertTrue(answer.isFinishing)
    }

    @Test
    fun roomShowsTilesJoinAndLeaveNoticesAndEndsForAll() {
        val b = peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        val c = peer("c", "Carol", EquipmentType.PCType).join(lobby)
        val room = callFromLobby("Bob", "Carol")
        val tiles = room.findViewById<RecyclerView>(R.id.room_recycler)
        b.expect("MSG_FROM") { it[1] == a }
        c.expect("MSG_FROM") { it[1] == a }

        // Both peers move from the lobby into the room named after the app's account, as an
        // invited client would.
        b.leave(lobby).join(a)
        c.leave(lobby).join(a)
        waitUntil("join notice") { ShadowToast.getTextOfLatestToast() == "Carol-" + app.getString(R.string.module_collaboration_cooperate_msg10) }
        waitUntil("tiles of both") { texts(tiles).containsAll(listOf("Bob 关闭画面", "Carol 关闭画面")) }
        assertFalse(ringing(room))

        b.leave(a)
        waitUntil("leave notice") { ShadowToast.getTextOfLatestToast() == "Bob - " + app.getString(R.string.module_collaboration_cooperate_msg9) }
        // After B leaves, two rows are still laid out.
        waitUntil("tile of B gone") { tiles.childCount == 2 }

        // End for all: the creator's hang-up dialog offers it.
        room.findViewById<View>(R.id.left_menu_hangup).performClick()
        waitUntil("hang-up dialog") { dialogButton(room) != null }
        dialogButton(room)!!.performClick()
        // LEFT is matched before MSG_FROM, and expect passes over earlier lines, so the 10003
        // message must reach C after its LEFT line.
        assertEquals(listOf("LEFT", a, "9"), c.expect("LEFT") { true })
        assertEquals("10003", bean(c.expect("MSG_FROM") { it[1] == a }[2]).msgType)
        waitUntil("back to main") { room.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(MainActivity::class.java).component?.className)
    }

    @Test
    fun aGridOfMoreThanTwentyOneVideosFillsThreeRows() {
        // The asserted last rectangle agrees with a grid of 8 columns and 3 rows: 1600 / 8 = 200
        // wide, 900 / 3 = 300 high, and the 24th cell in column 7 of row 2 starts at x = 7 × 200 =
        // 1400 and y = 2 × 300 = 600.
        val rects = JCConfUtils.calcSubViewRect(1600, 900, 24)
        assertEquals(24, rects.size)
        assertEquals(listOf(1400, 600, 200, 300), rects.last().let { listOf(it.x, it.y, it.width, it.height) })
    }

    @Test
    fun mediaButtonsFlipIconsAndTheOtherSideSeesTheChange() {
        val b = peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        val room = callFromLobby("Bob")
        b.expect("MSG_FROM") { it[1] == a }
        b.leave(lobby).join(a)
        // As the app does once in a room, B then sets its streams (camera off).
        b.send("UPDATE", a, EquipmentType.HelmetType.toString(), "0", "0")
        val tiles = room.findViewById<RecyclerView>(R.id.room_recycler)
        waitUntil("B in the room") { texts(tiles).contains("Bob 关闭画面") }

        val audio = room.findViewById<TextView>(R.id.left_menu_audio)
        audio.performClick()
        assertEquals(app.getString(R.string.module_collaboration_menu_start_audio), audio.text)
        // Field index 5 of the comma-separated P_UPDATE payload is the one this test checks after
        // the audio toggle.
        assertEquals("0", b.expect("P_UPDATE") { it[2].startsWith("$a,") }[2].split(",")[5])

        val camera = JCInstance.INSTANCE.jcMediaDevice!!.defaultCamera
        room.findViewById<View>(R.id.left_menu_switch_camera).performClick()
        // Compares against the camera read before the tap, so the switch must change the default
        // camera.
        assertFalse(camera == JCInstance.INSTANCE.jcMediaDevice!!.defaultCamera)

        val video = room.findViewById<TextView>(R.id.left_menu_video)
        val videoOn = video.text
        video.performClick()
        assertFalse(videoOn == video.text)
        // The filter on field index 4 skips earlier P_UPDATE lines sent by the audio toggle, in
        // which index 4 may still be "1".
        assertEquals("0", b.expect("P_UPDATE") { it[2].startsWith("$a,") && it[2].split(",")[4] == "0" }[2].split(",")[4])

        val speaker = room.findViewById<TextView>(R.id.left_menu_speaker)
        val speakerText = speaker.text
        speaker.performClick()
        assertFalse(speakerText == speaker.text)

        // B turns its video on: its tile shows the video instead of the notice.
        b.send("UPDATE", a, EquipmentType.HelmetType.toString(), "1", "1")
        // room_msg_linear is the notice part of B's tile; it becomes GONE once B's video flag is
        // "1".
        waitUntil("B's video shown") { rowWith(tiles, "Bob").findViewById<View>(R.id.room_msg_linear).visibility == View.GONE }
    }

    @Test
    fun addPeopleDuringACallInvitesAThirdAccount() {
        val b = peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        val c = peer("c", "Carol", EquipmentType.PCType).join(lobby)
        val room = callFromLobby("Bob")
        b.expect("MSG_FROM") { it[1] == a }

        room.findViewById<View>(R.id.left_menu_add).performClick()
        val people = room.findViewById<RecyclerView>(R.id.rcv_people_list)
        // The panel is inside the drawer, so its visibility is checked through panelShown rather
        // than through the drawer's slide.
        waitUntil("add-people panel") { panelShown(people) && texts(people).contains("Carol") }
        rowWith(people, "Carol").performClick()

        // The add-people invitation names the app's own room, account a, as its roomId.
        val invite = bean(c.expect("MSG_FROM") { it[1] == a }[2])
        assertEquals(listOf("20000", a), listOf(invite.msgType, invite.roomId))
        assertEquals("邀请发送成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chatTextGoesBothWaysAndTheBadgeCountsWhileTheChatIsClosed() {
        val b = peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        val room = callFromLobby("Bob")
        b.expect("MSG_FROM") { it[1] == a }
        b.leave(lobby).join(a)
        waitUntil("B in the room") { texts(room.findViewById(R.id.room_recycler)).contains("Bob 关闭画面") }

        room.findViewById<View>(R.id.left_menu_chat).performClick()
        waitUntil("chat open") { panelShown(room.findViewById(R.id.rcv_msg_list)) }
        room.findViewById<EditText>(R.id.et_chat_message).setText("hello Bob")
        room.findViewById<View>(R.id.tv_btn_send).performClick()
        // The third field of ROOM_MSG is the 7777 type, and the fourth is the ChatBean JSON.
        val sent = b.expect("ROOM_MSG") { it[2] == "7777" }
        assertEquals("hello Bob", Gson().fromJson(sent[3], ChatBean::class.java).msg)

        // Closed chat: each message from B counts once on the badge, and the chat keeps it.
        room.findViewById<View>(R.id.iv_left_menu_btn).performClick()
        waitUntil("chat closed") { !panelShown(room.findViewById(R.id.rcv_msg_list)) }
        val badge = room.findViewById<TextView>(R.id.left_menu_chat_message_count)
        // The SEND fields are the channel, the type, the ChatBean JSON and an empty last field.
        b.send("SEND", a, "7777", Gson().toJson(ChatBean(msg = "hi Alice", userId = b.id, displayName = "Bob")), "")
        waitUntil("badge 1") { badge.isShown && badge.text == "1" }
        b.send("SEND", a, "7777", Gson().toJson(ChatBean(msg = "again", userId = b.id, displayName = "Bob")), "")
        waitUntil("badge 2") { badge.text == "2" }
        // Three items: the one message the user sent and the two from B that arrived while the
        // chat was closed.
        assertEquals(3, room.findViewById<RecyclerView>(R.id.rcv_msg_list).adapter!!.itemCount)
    }

    @Test
    fun presenceNoticeWhenAnotherAccountLogsIn() {
        val b = peer("b", "Bob", EquipmentType.HelmetType).join(lobby)
        val c = peer("c", "Carol", EquipmentType.PCType)
        callFromLobby("Bob")
        b.expect("MSG_FROM") { it[1] == a }

        // The presence message goes straight to the app's account; C never joins the lobby or the
        // room.
        c.online(a, OnlineMsgBean(msgType = "50001", accountId = c.id, displayName = "Carol", customState = EquipmentType.PCType))
        waitUntil("login notice") { ShadowToast.getTextOfLatestToast() == "Carol 已登录" }
    }

    @Test
    fun minimisedIncomingCallShowsTheFloatingWindowThatLeadsBack() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val b = peer("b", "Bob", EquipmentType.HelmetType)
        b.online(a, OnlineMsgBean(msgType = "8888", accountId = b.id, displayName = "Bob", roomId = b.id))
        val answer = start(AnswerActivity::class.java)
        // Overlay permission is granted before dismissing, so that the floating service can add
        // its window.
        ShadowSettings.setCanDrawOverlays(true)

        answer.findViewById<View>(R.id.iv_dismiss).performClick()
        assertTrue(answer.isFinishing)
        // Drains the queue of started services until the floating service's intent appears; any
        // other intents taken along the way are dropped.
        val service = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == CallFloatingService::class.java.name }
        // The service is built from the intent the app sent, so it sees the same extras that the
        // app passed.
        Robolectric.buildService(CallFloatingService::class.java, service).create()
        assertTrue(CallFloatingService.isStart())
        val windowManager = app.getSystemService(WindowManager::class.java)
        // Exactly one TextView with the caller's name must be among the views added to the window
        // manager.
        val floating = Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.filterIsInstance<TextView>().single { it.text == "Bob" }

        floating.performClick()
        nextStarted(AnswerActivity::class.java)
        // Tapping the floating view both opens the answer screen again and removes the view from
        // the window manager.
        assertTrue(Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.none { it === floating })
    }

    /**
     * MainActivity on its members tab, as after login; returns the members tab's root view.
     */
    private fun membersTab(): View {
        // setup takes the activity through create, start, resume and visible.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page index 1 of the ViewPager is the members tab.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // The app's own participant appears only after it has joined the lobby, so rows are not
        // read before that.
        waitUntil("lobby joined") { JCInstance.INSTANCE.getParticipantByUserId(a) != null }
        // Returns the view with id member_recycler, which callFromLobby casts to RecyclerView.
        return main.findViewById(R.id.member_recycler)
    }

    /**
     * Selects the named members in the lobby, taps call and opens the room the app starts.
     */
    private fun callFromLobby(vararg names: String): FragmentActivity {
        val list = membersTab() as RecyclerView
        waitUntil("members listed") { rowNames(list).containsAll(names.toList()) }
        // Each click on a row selects that member; the call button then calls every selected
        // member.
        names.forEach { rowWith(list, it).performClick() }
        list.rootView.findViewById<View>(R.id.member_call_btn).performClick()
        return start(RoomActivity::class.java).also {
            // The room the app creates has the app's account id as its channel, and the app must
            // be its creator.
            waitUntil("room joined") { JCInstance.INSTANCE.jcMediaChannel?.channelId == a && JCInstance.INSTANCE.isCreator() }
        }
    }

    /**
     * The user allows the room's capture consent; the recording is then stopped as a call's end
     * stops it.
     */
    private fun record(room: FragmentActivity) {
        var consent: Intent? = null
        // Polls until the room has asked for capture consent; the assignment inside the lambda
        // carries the intent out.
        waitUntil("capture consent") { consent = ScreenRecordServiceTest.captureConsent(room); consent != null }
        // Hands the consent intent back as an OK result, as if the user had allowed screen
        // capture.
        shadowOf(room).receiveResult(consent, Activity.RESULT_OK, Intent())
        ScreenUtil.stopScreenRecord(app)
    }

    /**
     * Builds the activity of that class that the app asked to start.
     */
    private fun <T : FragmentActivity> start(cls: Class<T>): T {
        // Builds the activity from the intent the app itself sent, so it sees the app's extras.
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get()
    }

    private fun nextStarted(cls: Class<*>): Intent {
        var intent: Intent? = null
        waitUntil("start of ${cls.simpleName}") {
            // Each poll pops queued activity starts until one matches cls; non-matching intents
            // taken on the way are lost, so a later call cannot find them.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }

    private fun ringing(activity: FragmentActivity): Boolean {
        // Gets the ViewModel stored for this activity, then reads its private mediaPlayer field by
        // reflection.
        val viewModel = ViewModelProvider(activity)[CollaborationViewModel::class.java]
        val player = CollaborationViewModel::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(viewModel) as MediaPlayer?
        return player?.isPlaying == true
    }

    /**
     * A panel in the room's drawer is shown; the drawer's slide itself needs drawing, which
     * Robolectric does not do.
     */
    private fun panelShown(view: View): Boolean {
        // Walks up from the view and stops before the ancestor whose parent is the DrawerLayout,
        // which is not checked; for view → LinearLayout → drawer child, only view and LinearLayout
        // must be VISIBLE. With no DrawerLayout above it, the walk goes up to the root.
        return generateSequence(view) { it.parent as? View }.takeWhile { it.parent !is DrawerLayout }.all { it.visibility == View.VISIBLE }
    }

    private fun dialogButton(activity: FragmentActivity): View? {
        // The tips dialog is looked up among the child fragments of each top-level fragment; this
        // returns null until it is shown and its view exists.
        return activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it.tag == "TipsDialog" }?.view?.findViewById<View>(R.id.dialogDissolution)
    }

    private fun rowNames(list: RecyclerView): List<String> {
        // Only rows that are laid out count, not every adapter item, so callers poll until the
        // layout has caught up.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
    }

    private fun iconOf(list: RecyclerView, name: String): Int {
        // Reports the resource id the row icon's drawable was created from, as Robolectric records
        // it.
        return shadowOf(rowWith(list, name).findViewById<ImageView>(R.id.member_item_list_image).drawable).createdFromResId
    }

    private fun rowWith(list: RecyclerView, text: String): View {
        // Matches a row that holds a TextView whose whole text equals the given text, not one that
        // only contains it; it throws if no row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /**
     * Texts of every TextView under view.
     */
    private fun texts(view: View): List<String> {
        // Checked before ViewGroup, so a TextView, EditTexts and buttons included, gives only its
        // own text.
        if (view is TextView) return listOf(view.text.toString())
        if (view !is ViewGroup) return emptyList()
        // Depth-first, so texts come out in child order.
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    /**
     * Lets the clock run in small steps, for layout passes and the search debounce, until the
     * condition holds.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        StandIns.waitFor(what) {
            // Each check first advances the main looper by 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            condition()
        }
    }

    private fun bean(json: String) = Gson().fromJson(json, OnlineMsgBean::class.java)

    private fun peer(name: String, displayName: String, device: Int): Peer {
        // Each peer is kept in the list so that tearDown closes its socket.
        return Peer("troom-$name$run", displayName, device).also { peers += it }
    }

    /**
     * Another account as a plain client of the conference stand-in: it logs in on creation and
     * keeps every line the service sends, decoded into fields.
     */
    private class Peer(val id: String, val displayName: String, val device: Int) {
        /**
         * The port comes from the conference.port system property, with 18090 as the default.
         */
        private val port = Integer.getInteger("conference.port", 18090)
        private val socket = Socket("127.0.0.1", port)
        /**
         * Written by the reader thread and read by the test thread, hence a copy-on-write list.
         */
        private val lines = CopyOnWriteArrayList<List<String>>()
        /**
         * Index of the first line expect has not yet consumed; only the test thread changes it.
         */
        private var read = 0
        private var opId = 0

        init {
            Thread {
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
                try {
                    // Each line is split on tabs and each field URL-decoded, matching how send
                    // encodes it.
                    generateSequence { reader.readLine() }.forEach { line ->
                        lines += line.split("\t").map { URLDecoder.decode(it, "UTF-8") }
                    }
                } catch (e: java.io.IOException) {
                }
            }.apply { isDaemon = true }.start()
            // Logs in before any other call and blocks until LOGIN_OK, so a constructed Peer can
            // act at once.
            send("LOGIN", id, "123")
            expect("LOGIN_OK") { true }
        }

        fun send(vararg fields: String) {
            // Each field is URL-encoded, so tabs and newlines inside a field, such as in JSON,
            // cannot break the tab-and-newline framing; spaces become + and are decoded back.
            val line = fields.joinToString("\t") { URLEncoder.encode(it, "UTF-8") } + "\n"
            socket.getOutputStream().write(line.toByteArray(Charsets.UTF_8))
        }

        fun join(channel: String): Peer {
            // The last two fields are both "0", the same two flags the UPDATE command in the media
            // test carries.
            send("JOIN", channel, displayName, device.toString(), "0", "0")
            expect("JOINED") { it[1] == channel }
            return this
        }

        fun leave(channel: String): Peer {
            send("LEAVE", channel)
            expect("LEFT") { it[1] == channel }
            return this
        }

        /**
         * opId is incremented before use, so the first MSG carries operation id "1".
         */
        fun online(to: String, bean: OnlineMsgBean) = send("MSG", (++opId).toString(), to, Gson().toJson(bean))

        /**
         * The next unread line with this name that matches, while the app's main looper runs;
         * lines before it are passed over.
         */
        fun expect(name: String, match: (List<String>) -> Boolean): List<String> {
            var found: List<String>? = null
            StandIns.waitFor("$id: $name", 30_000L) {
                // Looks only at lines from read onward; once a line matches, read moves past it,
                // so lines skipped before it are never matched again.
                val index = (read until lines.size).firstOrNull { lines[it][0] == name && match(lines[it]) }
                if (index != null) {
                    found = lines[index]
                    read = index + 1
                }
                found != null
            }
            // The wait loops until found is set, so it is non-null here.
            return found!!
        }

        fun close() = socket.close()
    }

    companion object {
        /** Name the tests' accounts and lobby, so that no two tests or runs share them on the service. */
        private val stamp = System.currentTimeMillis() % 1_000_000
        private var runs = 0
    }
}
