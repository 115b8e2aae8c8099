/*
 * Runs RoomActivity in this process as party A while Peer objects talk to the conference service
 * on conference.port as the other parties, and checks the room's collaboration tools from both
 * ends. setUp starts the app, stores recording off and the camera flag in MMKV, gives the active
 * network internet access and empties the static tile and add-people lists in ToolUtils; tearDown
 * destroys the activity, ends the JCInstance session and closes every peer. Each test first sets
 * up a call with callAsCreator or enterRoom, which log A in through JCInstance before building the
 * activity, then clicks or touches views, sends peer lines and waits through StandIns.waitFor for
 * what the other side receives or what A's tiles show. An OkHttp client uploads and downloads
 * pictures the way B would.
 */
package invoke

import StandIns
import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.FrozenMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.GroupMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.OnlineMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter
import com.rennefen.helmet.x20.module_collaboration.util.FileUtils
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.tencent.mmkv.MMKV
import doodle.DoodleLayout
import doodle.utils.DoodleParseUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import onlyTest.RoomActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.Socket
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.LinkedBlockingQueue

/**
 * The room's collaboration tools (laser/doodle, freeze screen, marking permission, remote zoom,
 * screen share): this process is party A in RoomActivity; party B is a plain client of the
 * conference stand-in speaking the app's room-message formats.
 */
@RunWith(RobolectricTestRunner::class)
class RoomToolsTest {
    /**
     * Integer.getInteger reads the system property conference.port and falls back to 18090 when it
     * is unset or not a number.
     */
    private val port = Integer.getInteger("conference.port", 18090)
    /**
     * The Application from StandIns.startApp, used for the connectivity service and for the toast
     * strings compared in the tests.
     */
    private lateinit var app: Application
    /**
     * Set by start(); tearDown checks isInitialized because a test that never starts the activity
     * leaves it unset.
     */
    private lateinit var controller: ActivityController<RoomActivity>
    /**
     * Every peer made through peer() is kept here so that tearDown closes its socket, even when
     * the test fails.
     */
    private val peers = mutableListOf<Peer>()

    @Before
    fun setUp() {
        app = StandIns.startApp()
        // No screen recording in these calls; it needs the system's capture consent.
        MMKV.defaultMMKV().encode("is_recording_key", false)
        // Stored true for every test; the screen-share test stores false before its call.
        MMKV.defaultMMKV().encode("camera_disabled_key", true)
        // The device is online: the room's buttons check for a network with internet access.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // Both lists are static in ToolUtils, so items left by the previous test are removed
        // before this one adds its own.
        ToolUtils.getRoomAdapterItems().clear()
        ToolUtils.getAddPeopleItems().clear()
    }

    @After
    fun tearDown() {
        // Pause, stop and destroy in that order run the activity's teardown callbacks the way the
        // system would.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        JCInstance.INSTANCE.onDestroyZenrimex()
        // Closing the sockets also ends each peer's reader thread, which stops on the read error.
        peers.forEach { it.close() }
    }

    @Test
    fun laserStrokesReachTheOthersAndClearClearsThem() {
        // b is already in A's room with video on when callAsCreator returns.
        val b = callAsCreator("tl-a", "tl-b")
        // The laser needs a full-screen tile with video, as
        // laserAndFreezeNeedAFullScreenTileWithVideo shows.
        openFullScreen("tl-b")
        click(R.id.right_menu_laser_text)
        // In a received ROOM_MSG line, field 2 is the message type and field 3 its content, which
        // for this type names the full-screen party.
        assertEquals("tl-b", b.expect("ROOM_MSG") { it[2] == "40001" }[3])
        // The doodle frame is shown on A's side as soon as the laser starts.
        assertEquals(View.VISIBLE, view(R.id.roomDoodleFrame).visibility)

        // A stroke drawn on the board reaches B as a pen action with its points.
        val doodle = doodleLayout()
        drag(doodle, 60f, 60f, 160f, 120f)
        // expect drops every earlier ROOM_MSG of other types; the content is parsed back into an
        // action with DoodleParseUtils.
        val stroke = DoodleParseUtils.stringToDoodleAction(b.expect("ROOM_MSG") { it[2] == "DATA_TYPE_DOODLE" }[3])
        assertEquals(260, stroke.actionType)
        assertEquals("tl-a", stroke.userId)
        // A drag gives at least two points, the down and the up position.
        assertTrue(stroke.pathPoints().size >= 2)

        // Delete, confirmed in the dialog, clears the board for everyone.
        doodle.findViewById<View>(com.rennefen.helmet.x20.lib_zenrimex.R.id.delete).performClick()
        // Delete asks for confirmation in a DialogFragment; idle lets it show before dialog()
        // searches the fragments.
        idle()
        dialog().requireView().findViewById<View>(R.id.dialogOk).performClick()
        idle()
        // The confirmed delete sends a doodle message of its own, read after the stroke's.
        val clear = DoodleParseUtils.stringToDoodleAction(b.expect("ROOM_MSG") { it[2] == "DATA_TYPE_DOODLE" }[3])
        assertEquals(259, clear.actionType)

        // Leaving the board ends the laser for the others.
        doodle.findViewById<View>(com.rennefen.helmet.x20.lib_zenrimex.R.id.doodle_exit).performClick()
        idle()
        // Leaving the board sends a message type of its own and hides the doodle frame.
        b.expect("ROOM_MSG") { it[2] == "40002" }
        assertEquals(View.GONE, view(R.id.roomDoodleFrame).visibility)
    }

    @Test
    fun textKeepsItsOwnColourApartFromThePen() {
        val b = callAsCreator("tc-a", "tc-b")
        openFullScreen("tc-b")
        click(R.id.right_menu_laser_text)
        val doodle = doodleLayout()
        // Local helper: click a tool of the board and let the resulting work run.
        fun tap(id: Int) = doodle.findViewById<View>(id).performClick().also { idle() }
        // Blue is chosen while the pen is active and cyan after switching to text, so each tool
        // should keep its own colour.
        tap(com.rennefen.helmet.x20.lib_zenrimex.R.id.doodle_radioButton_color_blue)
        tap(com.rennefen.helmet.x20.lib_zenrimex.R.id.text)
        tap(com.rennefen.helmet.x20.lib_zenrimex.R.id.doodle_radioButton_color_cyan)

        // Back on the pen, strokes take the pen's blue; back on text, the text takes its cyan.
        tap(com.rennefen.helmet.x20.lib_zenrimex.R.id.stroke)
        drag(doodle, 60f, 60f, 160f, 120f)
        val stroke = DoodleParseUtils.stringToDoodleAction(b.expect("ROOM_MSG") { it[2] == "DATA_TYPE_DOODLE" }[3])
        // toInt() turns the ARGB literal, which exceeds Int.MAX_VALUE, into the signed Int the
        // colour fields hold.
        assertEquals(0xFF0182FF.toInt(), stroke.brushColor)
        tap(com.rennefen.helmet.x20.lib_zenrimex.R.id.text)
        // Read from the layout itself, after text is chosen again.
        assertEquals(0xFF96BED6.toInt(), doodle.brushColor)
    }

    @Test
    fun undoReplaysAHistoryThatStartsWithAClick() {
        val b = callAsCreator("tk-a", "tk-b")
        openFullScreen("tk-b")
        click(R.id.right_menu_laser_text)
        val doodle = doodleLayout()
        // In click mode a drag of zero length at (80, 80) counts as one tap and is sent as a
        // single action.
        doodle.actionMode(DoodleLayout.DOODLE_MODE_CLICK)
        drag(doodle, 80f, 80f, 80f, 80f)
        assertEquals(271, DoodleParseUtils.stringToDoodleAction(b.expect("ROOM_MSG") { it[2] == "DATA_TYPE_DOODLE" }[3]).actionType)
        // Mode 0 returns the board to drawing strokes for the drag that follows.
        doodle.actionMode(0)
        drag(doodle, 60f, 60f, 160f, 120f)

        // Undo takes back the stroke and redraws the click that stays in the history.
        doodle.findViewById<View>(com.rennefen.helmet.x20.lib_zenrimex.R.id.undo).performClick()
        idle()
        // The predicate skips the stroke's own action and waits for the next doodle message, the
        // one undo sends.
        assertEquals(258, DoodleParseUtils.stringToDoodleAction(b.expect("ROOM_MSG") {
            it[2] == "DATA_TYPE_DOODLE" && DoodleParseUtils.stringToDoodleAction(it[3]).actionType != 260
        }[3]).actionType)
    }

    @Test
    fun freezeUploadsTheSnapshotAndALateJoinerGetsIt() {
        val b = callAsCreator("tf-a", "tf-b")
        openFullScreen("tf-b")
        click(R.id.right_menu_frozen_screen_text)

        // B gets the uploaded still's address and downloads the same picture A took.
        val start = b.expect("ROOM_MSG") { it[2] == "70001" }
        val still = Gson().fromJson(start[3], GroupMsgBean::class.java)
        // The still A saved in SCREEN_FOLDER under that name must match, byte for byte, what B
        // downloads from the path.
        val taken = File(FileUtils.SCREEN_FOLDER, still.pictureName).readBytes()
        assertArrayEquals(taken, download(still.picturePath))
        // On A's side the board sits over the still: the frame is visible and the layer's
        // background is a bitmap.
        StandIns.waitFor("board over the still") {
            view(R.id.roomDoodleFrame).visibility == View.VISIBLE && view(R.id.roomDoodleLayer).background is BitmapDrawable
        }
        // The freeze button's tag reads "1" while the still is up.
        assertEquals("1", view(R.id.right_menu_frozen_screen_text).tag)

        // A member joining later asks the creator and gets the same still.
        val c = peer("tf-c")
        // C joins A's room with 0 in the place callAsCreator gives to the video flag.
        c.send("JOIN", "tf-a", "C", EquipmentType.PhoneType.toString(), "0", "0")
        c.expect("JOINED")
        // C asks the room creator with 80001; the answer 80002, addressed to C, must name the same
        // still as B got.
        c.send("SEND", "tf-a", "80001", "0000", "tf-a")
        val frozen = Gson().fromJson(c.expect("ROOM_MSG") { it[2] == "80002" }[3], FrozenMsgBean::class.java)
        assertEquals(listOf(still.picturePath, still.pictureName), listOf(frozen.url, frozen.fileName))
    }

    @Test
    fun aFreezeStartShowsTheStillDownloadedFromTheBackend() {
        // The sender's app sends the start twice, the second time with "0000" (RoomFragment.
        // startDoodle); the still of the first stays on show.
        val b = callAsCreator("tr-a", "tr-b")
        // upload returns the still's full address; its last path segment is the file name sent
        // along with it.
        val url = upload("tr-b.png")
        val name = url.substringAfterLast('/')
        // B sends the freeze start into A's room with an empty last field.
        b.send("SEND", "tr-a", "70001", Gson().toJson(GroupMsgBean(url, name)), "")
        b.send("SEND", "tr-a", "70001", "0000", "")
        StandIns.waitFor("still downloaded") {
            view(R.id.roomDoodleFrame).visibility == View.VISIBLE && view(R.id.roomDoodleLayer).background is BitmapDrawable
        }
        // The picture A stored under that name equals the bytes served at the address.
        assertArrayEquals(download(url), File(FileUtils.SCREEN_FOLDER, name).readBytes())

        // The freeze stop takes the board away.
        b.send("SEND", "tr-a", "70002", "0000", "")
        StandIns.waitFor("board closed") { view(R.id.roomDoodleFrame).visibility == View.GONE }
    }

    @Test
    fun aStillThatCannotBeDownloadedShowsTheFailureToast() {
        val b = callAsCreator("td-a", "td-b")
        // Nothing was uploaded under none.png in this test, so A's download fails.
        b.send("SEND", "td-a", "70001", Gson().toJson(GroupMsgBean("http://203.0.113.10:9000/collaboration/none.png", "none.png")), "")
        StandIns.waitFor("failure toast") { ShadowToast.getTextOfLatestToast() == "涂鸦失败" }
        // The failed download leaves the board closed.
        assertEquals(View.GONE, view(R.id.roomDoodleFrame).visibility)
    }

    @Test
    fun laserAndFreezeNeedAFullScreenTileWithVideo() {
        // B joins with video "0", so its tile has no video.
        val b = callAsCreator("tv-a", "tv-b", video = "0")
        // With no full-screen tile the laser is refused with right_msg2.
        click(R.id.right_menu_laser_text)
        assertEquals(app.getString(R.string.module_collaboration_right_msg2), ShadowToast.getTextOfLatestToast())
        openFullScreen("tv-b")
        // A full-screen tile without video refuses the freeze with right_msg10.
        click(R.id.right_menu_frozen_screen_text)
        assertEquals(app.getString(R.string.module_collaboration_right_msg10), ShadowToast.getTextOfLatestToast())
        // pending waits 300 ms and lists what B has not taken; no ROOM_MSG may be among it.
        assertTrue(b.pending().none { it[0] == "ROOM_MSG" })
    }

    @Test
    fun aLateJoinerAsksTheCreatorAndShowsTheFrozenStill() {
        // B joins its own room first, so A enters it as a member and B is the creator.
        val b = peer("tj-b")
        b.send("JOIN", "tj-b", "B", EquipmentType.HelmetType.toString(), "1", "1")
        b.expect("JOINED")
        val url = upload("tj-b.png")
        enterRoom("tj-a", "tj-b")
        // On entering, A asks the creator with 80001; field 4 of the line holds A's id.
        val enquiry = b.expect("ROOM_MSG") { it[2] == "80001" }
        assertEquals("tj-a", enquiry[4])
        // B answers with a FrozenMsgBean pointing at the uploaded picture, addressed to A.
        b.send("SEND", "tj-b", "80002", Gson().toJson(FrozenMsgBean(url, url.substringAfterLast('/'), "tj-b")), "tj-a")
        StandIns.waitFor("frozen still shown") {
            view(R.id.roomDoodleFrame).visibility == View.VISIBLE && view(R.id.roomDoodleLayer).background is BitmapDrawable
        }
    }

    @Test
    fun markingPermissionIsAskedOfTheCreatorWhoRefusesOrGrants() {
        val b = peer("tm-b")
        b.send("JOIN", "tm-b", "B", EquipmentType.HelmetType.toString(), "1", "1")
        b.expect("JOINED")
        enterRoom("tm-a", "tm-b")
        openFullScreen("tm-b")

        // Without permission the laser asks; the request goes to the creator on OK.
        click(R.id.right_menu_laser_text)
        // Without permission the laser opens a dialog; its OK sends the request to the creator.
        dialog().requireView().findViewById<View>(R.id.dialogOk).performClick()
        idle()
        val request = b.expect("ROOM_MSG") { it[2] == "60001" }
        // The request text starts with A's name, which login passes as the upper-cased id.
        assertTrue(request[3].startsWith("TM-A "))
        // A refusal from B shows its text as a toast and leaves the laser unselected.
        b.send("SEND", "tm-b", "60003", "B 拒绝标注权限申请", "tm-a")
        StandIns.waitFor("refusal toast") { ShadowToast.getTextOfLatestToast() == "B 拒绝标注权限申请" }
        assertFalse(view(R.id.right_menu_laser_text).isSelected)

        // A grant selects both the laser and the freeze buttons.
        b.send("SEND", "tm-b", "60002", "你被授予标注权限", "tm-a")
        StandIns.waitFor("grant toast") { ShadowToast.getTextOfLatestToast() == "你被授予标注权限" }
        assertTrue(view(R.id.right_menu_laser_text).isSelected)
        assertTrue(view(R.id.right_menu_frozen_screen_text).isSelected)
    }

    @Test
    fun theCreatorAnswersARequestInADialog() {
        val b = callAsCreator("tc-a", "tc-b")
        // As room creator A gets B's request in a dialog; its buttons decide the answer.
        b.send("SEND", "tc-a", "60001", "B 申请标注", "tc-a")
        StandIns.waitFor("request dialog") { dialogOrNull() != null }
        dialog().requireView().findViewById<View>(R.id.dialogCancel).performClick()
        idle()
        // Cancel sends 60003 whose text begins with A's upper-cased name.
        assertEquals("TC-A 拒绝标注权限申请", b.expect("ROOM_MSG") { it[2] == "60003" }[3])

        b.send("SEND", "tc-a", "60001", "B 申请标注", "tc-a")
        StandIns.waitFor("request dialog") { dialogOrNull() != null }
        dialog().requireView().findViewById<View>(R.id.dialogOk).performClick()
        idle()
        // OK sends 60002 with the grant text.
        assertEquals("你被授予标注权限", b.expect("ROOM_MSG") { it[2] == "60002" }[3])
    }

    @Test
    fun zoomButtonsZoomTheOthersCamera() {
        val b = callAsCreator("tz-a", "tz-b")
        openFullScreen("tz-b")
        click(R.id.right_menu_plus_focal)
        // online parses field 2 of B's next MSG_FROM line; plus sends 30001 and minus 30002.
        assertEquals("30001", online(b).msgType)
        click(R.id.right_menu_reduce_focal)
        assertEquals("30002", online(b).msgType)
    }

    @Test
    fun zoomMessagesStepTheCameraWithinItsRange() {
        val b = callAsCreator("tzr-a", "tzr-b")
        // A's media device; zoom reads cameraCurrentZoom from it.
        val device = JCInstance.INSTANCE.jcMediaDevice!!
        // The steps are of 10 here: from 0 a 30001 reaches 10 and a 30002 brings it back to 0.
        zoom(b, "tzr-a", "30001", 10)
        zoom(b, "tzr-a", "30002", 0)
        // Below 0 the step is dropped: the next step starts from 0 again.
        zoom(b, "tzr-a", "30002", 0)
        zoom(b, "tzr-a", "30001", 10)
        // Above the maximum the zoom stops at it.
        device.setCameraZoomRatio(device.cameraMaxZoom - 5)
        zoom(b, "tzr-a", "30001", device.cameraMaxZoom)
    }

    @Test
    fun screenShareStartsAndStopsAndTheSharerTakesTheFirstTile() {
        // Overrides the true stored by setUp, before A joins.
        MMKV.defaultMMKV().encode("camera_disabled_key", false)
        val b = callAsCreator("ts-a", "ts-b")
        click(R.id.right_menu_screen_sharing_text)
        // Starting a share sends B a PROP line whose field 2 is the sharer, A; stopping sends it
        // empty.
        assertEquals("ts-a", b.expect("PROP")[2])
        StandIns.waitFor("stop button") { view(R.id.roomStopShared).visibility == View.VISIBLE }
        // The share button's tag reads "1" while A shares.
        assertEquals("1", view(R.id.right_menu_screen_sharing_text).tag)
        view(R.id.roomStopShared).performClick()
        assertEquals("", b.expect("PROP")[2])
        StandIns.waitFor("share ended") { view(R.id.roomStopShared).visibility == View.GONE }

        // B shares: its tile moves first and shows the shared screen, until B stops; A's tile
        // follows to the second place, and after the share each tile shows its own party.
        b.send("SHARE", "ts-a", "1")
        StandIns.waitFor("B's share first") { tiles()[0].let { it.accountId == "ts-b" && it.isShared } }
        // The first tile's frame must hold B's canvas video view; A's tile, with no canvas, must
        // show its camera-off notice.
        StandIns.waitFor("B's screen first, A second") { shows(0, "B", tiles()[0].canvas) && shows(1, "TS-A", null) }
        b.send("SHARE", "ts-a", "0")
        StandIns.waitFor("B's share ended") { tiles().none { it.isShared } }
        // After the share, B keeps the first place and shows its camera video, A stays second.
        StandIns.waitFor("B's video first, A second") { shows(0, "B", tiles()[0].canvas) && shows(1, "TS-A", null) }
    }

    @Test
    fun aShareRefreshOfTheZoomedTileLeavesItsVideoFullScreen() {
        val b = callAsCreator("tsz-a", "tsz-b")
        b.send("SHARE", "tsz-a", "1")
        StandIns.waitFor("B's screen first") { tiles()[0].accountId == "tsz-b" && shows(0, "B", tiles()[0].canvas) }
        openFullScreen("tsz-b")
        // The video view of B's tile, which full screen has moved into roomFullScreen.
        val screen = tiles()[0].canvas!!.videoView
        val recycler = view(R.id.room_recycler) as RecyclerView
        // The share refresh that closeVideoShared sends to the sharer's tile.
        recycler.adapter!!.notifyItemChanged(0, "sharedScreen")
        // Waits until the recycler has applied the change and has no layout pending.
        StandIns.waitFor("refresh drawn") { !recycler.hasPendingAdapterUpdates() && !recycler.isLayoutRequested }
        // The refresh must not take the video view back from the full-screen container into the
        // tile.
        assertTrue(screen.parent === view(R.id.roomFullScreen))
    }

    @Test
    fun theDoodleBoxOfATallPortraitScreenIsShortSideWide() {
        // 360 by 800 dp at xxhdpi (3x) is 1080 by 2400 px; the box is expected 1080 wide, the
        // short side, and 1920 high, which is 1080 × 16 / 9.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-port-xxhdpi")
        val box = FrameLayout(app)
        CollaborationViewModel().layoutDoodleParam(box, app)
        assertEquals(listOf(1080, 1920), listOf(box.layoutParams.width, box.layoutParams.height))
    }

    @Test
    fun aMuteAndACameraChangeThatReachATileTogetherBothShow() {
        val b = callAsCreator("tv-a", "tv-b", video = "0")
        // B sets its streams once in the room, as the app does. While the room is in the
        // background, B mutes and then turns its camera on; the tile is drawn again on return.
        b.send("UPDATE", "tv-a", EquipmentType.HelmetType.toString(), "0", "1")
        // Pausing and stopping puts the room in the background before the two changes arrive.
        controller.pause().stop()
        b.send("UPDATE", "tv-a", EquipmentType.HelmetType.toString(), "0", "0")
        b.send("UPDATE", "tv-a", EquipmentType.HelmetType.toString(), "1", "0")
        // The item object itself is kept, because its position in the list may change.
        val item = tiles().first { it.accountId == "tv-b" }
        // Both flags reach the item while the room is stopped; only the drawing waits for the
        // return.
        StandIns.waitFor("both changes taken") { item.isVideo && !item.isAudio }
        controller.restart().resume()
        StandIns.waitFor("video and muted icon shown") {
            // tile returns null until the row is laid out, so the check repeats until the tile
            // hides its message row and shows the audio icon.
            tile(tiles().indexOf(item))?.let {
                it.findViewById<View>(R.id.room_msg_linear).visibility == View.GONE && it.findViewById<View>(R.id.roomItemAudio).visibility == View.VISIBLE
            } == true
        }
    }

    @Test
    fun aJoinerShowsTheFirstMuteOfAPartyAlreadyInTheRoom() {
        val b = peer("tu-b")
        b.send("JOIN", "tu-b", "B", EquipmentType.HelmetType.toString(), "1", "1")
        b.expect("JOINED")
        enterRoom("tu-a", "tu-b")
        // B mutes (video 1, audio 0) after A has entered; A must show this first change.
        b.send("UPDATE", "tu-b", EquipmentType.HelmetType.toString(), "1", "0")
        StandIns.waitFor("B shown muted") { tile(tiles().indexOfFirst { it.accountId == "tu-b" })?.findViewById<View>(R.id.roomItemAudio)?.visibility == View.VISIBLE }
    }

    @Test
    fun shareIsRefusedWithOwnVideoOnAndLaserAndFreezeDuringAShare() {
        val b = callAsCreator("tsr-a", "tsr-b")
        // This click with setUp's camera setting is refused with right_msg1, and no screen user is
        // set.
        click(R.id.right_menu_screen_sharing_text)
        assertEquals(app.getString(R.string.module_collaboration_right_msg1), ShadowToast.getTextOfLatestToast())
        assertEquals("", JCInstance.INSTANCE.getScreenUserId().orEmpty())

        b.send("SHARE", "tsr-a", "1")
        // B's share sets the share button's tag to "1".
        StandIns.waitFor("B's share") { view(R.id.right_menu_screen_sharing_text).tag == "1" }
        openFullScreen("tsr-b")
        // Both clicks are refused during B's share: the board stays closed and B gets neither
        // start message.
        click(R.id.right_menu_laser_text)
        click(R.id.right_menu_frozen_screen_text)
        assertEquals(View.GONE, view(R.id.roomDoodleFrame).visibility)
        assertTrue(b.pending().none { it[0] == "ROOM_MSG" && it[2] in setOf("40001", "70001") })
    }

    // ---- room set-up and screen access ----

    /**
     * A calls B: the tiles are those MemberFragment leaves for the call (own tile and B's calling
     * tile), A joins its own room as its creator and B answers into it.
     */
    private fun callAsCreator(a: String, bId: String, video: String = "1"): Peer {
        // The peer connects and logs in before A does, so it is in place for A's call.
        val b = peer(bId)
        login(a)
        // A's own tile (state 0, upper-cased id as name) and B's calling tile (state 1), as
        // MemberFragment leaves them.
        ToolUtils.getRoomAdapterItems().add(RoomListAdapter.Companion.Item(a, null, null, a.uppercase(), false, false, state = 0))
        ToolUtils.getRoomAdapterItems().add(RoomListAdapter.Companion.Item(bId, null, null, "B", false, false, state = 1))
        // A's own id is the room id, which makes A enter as creator.
        JCInstance.INSTANCE.currentRoomId = a
        start()
        StandIns.waitFor("A in its room", 30_000) { JCInstance.INSTANCE.isCreator() }
        // B first gets a MSG_FROM line from A, the call, with A's id in field 1.
        assertEquals(a, b.expect("MSG_FROM")[1])
        b.send("JOIN", a, "B", EquipmentType.HelmetType.toString(), video, "1")
        b.expect("JOINED")
        // B's answer turns its tile to state 2 with isVideo matching the video flag B joined with.
        StandIns.waitFor("B's tile") { tiles().any { it.accountId == bId && it.state == 2 && it.isVideo == (video == "1") } }
        return b
    }

    /**
     * A answers B's call into B's room.
     */
    private fun enterRoom(a: String, room: String) {
        login(a)
        // The room id is B's, the room B already joined.
        JCInstance.INSTANCE.currentRoomId = room
        start()
        // Entered once both A's and B's tiles are listed.
        StandIns.waitFor("A in B's room", 30_000) { tiles().size == 2 }
    }

    private fun login(a: String) {
        // Set by the callback and polled by waitFor.
        var loggedIn = false
        // The upper-cased id passed here is the name the others see, as the 60001 and 60003 texts
        // show.
        JCInstance.INSTANCE.init(app, a, "lobby", a.uppercase(), EquipmentType.PhoneType, object : RoomMessageCallbackImpl() {
            override fun onLoginSuccess(success: Boolean, reason: String?) { loggedIn = success }
        })
        StandIns.waitFor("login of $a", 30_000) { loggedIn }
    }

    private fun start() {
        // setup creates, starts, resumes and shows a new RoomActivity; controller keeps it for
        // view lookups and teardown.
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        idle()
    }

    /**
     * Returns the live ToolUtils list, so each call sees the current tiles.
     */
    private fun tiles(): List<RoomListAdapter.Companion.Item> = ToolUtils.getRoomAdapterItems()

    /**
     * A double tap on the tile.
     */
    private fun openFullScreen(accountId: String) {
        val recycler = view(R.id.room_recycler) as RecyclerView
        // The holder must already be laid out, or the !! throws.
        val tile = recycler.findViewHolderForAdapterPosition(tiles().indexOfFirst { it.accountId == accountId })!!.itemView
        val x = (tile.left + tile.width / 2).toFloat()
        val y = (tile.top + tile.height / 2).toFloat()
        val t = SystemClock.uptimeMillis()
        // Two taps at the tile's centre, each 50 ms long and 150 ms apart, make a double tap.
        for ((at, action) in listOf(0 to MotionEvent.ACTION_DOWN, 50 to MotionEvent.ACTION_UP, 150 to MotionEvent.ACTION_DOWN, 200 to MotionEvent.ACTION_UP)) {
            // Each event of a tap carries that tap's down time: t for the first, t + 150 for the
            // second.
            val downTime = if (at < 150) t else t + 150
            recycler.dispatchTouchEvent(MotionEvent.obtain(downTime, t + at, action, x, y, 0))
        }
        idle()
        // The double tap must show the full-screen frame.
        assertEquals(View.VISIBLE, view(R.id.roomFullFrame).visibility)
    }

    private fun view(id: Int): View = controller.get().findViewById(id)

    /**
     * null when the position has no bound holder, as with -1 from indexOfFirst or a row not yet
     * laid out.
     */
    private fun tile(position: Int): View? =
        (view(R.id.room_recycler) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView

    /**
     * The tile at position is named name and shows canvas's video, or with no canvas the notice
     * that name's camera is off.
     */
    private fun shows(position: Int, name: String, canvas: JCMediaDeviceVideoCanvas?): Boolean {
        val tile = tile(position) ?: return false
        val frame = tile.findViewById<ViewGroup>(R.id.room_item_surfaceView_frame)
        val named = tile.findViewById<TextView>(R.id.module_collaboration_room_item_list_part_text).text.toString() == name
        // With a canvas the frame must hold exactly its video view; without one it must be empty
        // and show the camera-off notice.
        return named && if (canvas != null) frame.childCount == 1 && frame.getChildAt(0) === canvas.videoView
            else frame.childCount == 0 && tile.findViewById<TextView>(R.id.closeVideoMsg).text.toString() == "$name 关闭画面"
    }

    private fun click(id: Int) {
        view(id).performClick()
        idle()
    }

    private fun doodleLayout(): DoodleLayout =
        (view(R.id.roomDoodleLayer) as android.view.ViewGroup).getChildAt(0) as DoodleLayout

    /**
     * Down at (x0, y0), four moves 20 ms apart each a quarter of the way, up at 100 ms: from 60 to
     * 160 x moves by 25 per step.
     */
    private fun drag(target: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        for (i in 1..4) {
            target.dispatchTouchEvent(
                MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0)
            )
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0))
        idle()
    }

    /**
     * Depth-first walk over every fragment and its children, so dialogs shown by nested fragments
     * are found.
     */
    private fun allFragments(): List<Fragment> {
        val all = mutableListOf<Fragment>()
        fun walk(list: List<Fragment>) {
            list.forEach { all += it; walk(it.childFragmentManager.fragments) }
        }
        walk(controller.get().supportFragmentManager.fragments)
        return all
    }

    /**
     * The last dialog fragment that is added and has a view, that is, one now on show.
     */
    private fun dialogOrNull(): DialogFragment? =
        allFragments().lastOrNull { it is DialogFragment && it.isAdded && it.view != null } as DialogFragment?

    private fun dialog(): DialogFragment = dialogOrNull() ?: error("no dialog on show")

    /**
     * Delegates to StandIns.waitFor with an always-true condition rather than advancing the looper
     * itself.
     */
    private fun idle() = StandIns.waitFor("idle") { true }

    /**
     * Parses field 2 of B's next MSG_FROM line as an OnlineMsgBean.
     */
    private fun online(b: Peer): OnlineMsgBean =
        Gson().fromJson(b.expect("MSG_FROM")[2], OnlineMsgBean::class.java)

    /**
     * B sends a zoom message to A; waits until A's camera zoom is expected.
     */
    private fun zoom(b: Peer, a: String, type: String, expected: Int) {
        // A MSG line with "1", the target A, then the OnlineMsgBean JSON naming B as sender.
        b.send("MSG", "1", a, Gson().toJson(OnlineMsgBean(msgType = type, accountId = b.userId)))
        // Waits until A's camera zoom equals expected.
        StandIns.waitFor("zoom $expected") { JCInstance.INSTANCE.jcMediaDevice!!.cameraCurrentZoom == expected }
    }

    // ---- backend: what B uploads and downloads ----

    private val http = OkHttpClient()

    /**
     * Uploads a small picture as the app does and returns its address on the image host.
     */
    private fun upload(name: String): String {
        // The picture is the 64 bytes 0 to 63; the tests compare downloads byte for byte.
        val picture = ByteArray(64) { it.toByte() }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("bucketName", "collaboration")
            .addFormDataPart("file", name, picture.toRequestBody("image/png".toMediaType()))
            .build()
        val request = Request.Builder().url("http://203.0.113.10:7992/jeecg-boot/sys/upload/uploadFile").post(body).build()
        // The message field of the JSON answer is the stored path, appended to the image host's
        // address.
        val message = http.newCall(request).execute().use { JSONObject(it.body!!.string()).getString("message") }
        return "http://203.0.113.10:9000/$message"
    }

    /**
     * Blocking call on the test thread; returns the whole body.
     */
    private fun download(url: String): ByteArray =
        http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    private fun peer(userId: String) = Peer(port, userId).also { peers += it }

    /**
     * Party B: a client of the conference stand-in's line protocol; logs in on creation. Lines
     * are read on a thread, so the main looper keeps running while a test waits for one.
     */
    private class Peer(port: Int, val userId: String) {
        /**
         * Connects on construction; a refused connection fails the test there.
         */
        private val socket = Socket("127.0.0.1", port)
        /**
         * Decoded lines queued by the reader thread and drained by expect.
         */
        private val lines = LinkedBlockingQueue<List<String>>()

        init {
            // A daemon reader does not keep the JVM alive; it ends when the socket closes, the
            // read error being swallowed.
            Thread {
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
                try {
                    while (true) {
                        val line = reader.readLine() ?: break
                        // Splits on tabs and then URL-decodes each field, the inverse of send.
                        lines += line.split("\t").map { URLDecoder.decode(it, "UTF-8") }
                    }
                } catch (e: Exception) {
                }
            }.apply { isDaemon = true }.start()
            // The constructor returns only after LOGIN_OK, so a new peer is logged in.
            send("LOGIN", userId, "123")
            expect("LOGIN_OK")
        }

        fun send(vararg fields: String) {
            // Each field is URL-encoded, so tabs and newlines inside it cannot break the line
            // format.
            val line = fields.joinToString("\t") { URLEncoder.encode(it, "UTF-8") } + "\n"
            socket.getOutputStream().write(line.toByteArray(Charsets.UTF_8))
        }

        /**
         * The next message with this name that matches; others before it are dropped.
         */
        fun expect(name: String, match: (List<String>) -> Boolean = { true }): List<String> {
            var found: List<String>? = null
            StandIns.waitFor("$name at $userId") {
                // Each poll of waitFor drains the queue, dropping lines until a match; an empty
                // queue ends this pass and the wait goes on.
                while (found == null) {
                    val next = lines.poll() ?: break
                    if (next[0] == name && match(next)) found = next
                }
                found != null
            }
            // found is non-null only if the wait ended with a match.
            return found!!
        }

        /**
         * What arrived so far and was not taken yet.
         */
        fun pending(): List<List<String>> {
            // Sleeps 300 ms so lines in flight can arrive, then copies the queue without taking
            // anything from it.
            Thread.sleep(300)
            return lines.toList()
        }

        /**
         * Closing the socket also ends the reader thread.
         */
        fun close() = socket.close()
    }
}
