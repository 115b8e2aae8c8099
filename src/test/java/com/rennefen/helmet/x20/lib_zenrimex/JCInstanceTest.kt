/*
 * Drives JCInstance's conference session against the conference service that StandIns starts, with
 * a LineClient playing the other party over its own socket. Every test logs in through init with
 * one shared callback, which turns each callback call into a short string in events. awaitEvent
 * then pumps the main looper until such a string appears, because replies come in on other
 * threads. So each step acts through JCInstance, waits for the event, then checks the lines the
 * LineClient received; tearDown ends the session so the next test logs in afresh.
 */
package com.rennefen.helmet.x20.lib_zenrimex

import LineClient
import StandIns
import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.OnlineMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.zenrimex.cloud.JCMediaChannelParticipant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The conference session through JCInstance, as the login screen, the members lobby and the
 * room call it, against the conference stand-in service; the other party is a plain client of
 * that service.
 */
@RunWith(RobolectricTestRunner::class)
class JCInstanceTest {
    private val port = Integer.getInteger("conference.port", 18090)
    /**
     * Callback calls as strings. It is only appended to, so a test can compare positions, as the
     * stop test does with indexOf.
     */
    private val events = mutableListOf<String>()
    /**
     * Each override writes its arguments in a fixed format: onJoinSuccess(true, 0, "dept-a")
     * becomes "join true 0 dept-a", and a null argument shows as "null". The expected strings in
     * the tests must match these formats exactly.
     */
    private val callback = object : RoomMessageCallbackImpl() {
        override fun onLoginSuccess(success: Boolean, reason: String?) { events += "login $success $reason" }
        override fun onLogout(state: Int) { events += "logout $state" }
        override fun onJoinSuccess(isSuccess: Boolean, reason: Int, msg: String?) { events += "join $isSuccess $reason $msg" }
        override fun onLeave(reason: Int, msg: String?) { events += "leave $reason $msg" }
        override fun onStop(success: Boolean, reason: Int) { events += "stop $success $reason" }
        override fun onParticipantJoin(participant: JCMediaChannelParticipant?) { events += "joined ${participant?.userId}" }
        override fun onParticipantLeft(participant: JCMediaChannelParticipant?) { events += "left ${participant?.userId}" }
        // The format puts from, then message, then to, which is not the parameter order.
        override fun onMessageReceive(from: String?, to: String?, message: String?) { events += "room $from $message $to" }
        override fun onOnlineMessageReceive(mime: String?, message: String?) { events += "online $mime $message" }
    }

    @Before
    fun setUp() {
        StandIns.startApp()
    }

    @After
    fun tearDown() {
        // JCInstance.INSTANCE is shared by all tests, so its session is destroyed before the next
        // test calls init again.
        JCInstance.INSTANCE.onDestroyZenrimex()
    }

    @Test
    fun loginOnlineMessageJoinRoomMessageLeave() {
        // This is the room name login passes to init, and the one joinDefaultRoom joins, as the
        // join event shows.
        val room = "dept-a"
        login("alice")
        val bob = LineClient("bob")

        // Online message (the invitation): the bean reaches the named user with its sender.
        assertTrue(JCInstance.INSTANCE.sendOnlineMessage(EventValue.MESSAGE_INVITATION.value, "bob"))
        // expect gives the received line split into fields: [0] the command, [1] the sender, [2]
        // the payload JSON.
        val invitation = bob.expect("MSG_FROM")
        assertEquals("alice", invitation[1])
        val bean = Gson().fromJson(invitation[2], OnlineMsgBean::class.java)
        // init's user id appears as both accountId and roomId, and the display name is the id with
        // its first letter upper-cased ("alice" becomes "Alice").
        assertEquals(listOf("8888", "alice", "Alice", "alice"), listOf(bean.msgType, bean.accountId, bean.displayName, bean.roomId))
        bob.send("MSG", "1", "alice", Gson().toJson(OnlineMsgBean(msgType = "10001", accountId = "bob")))
        // The event starts with "online bob", so the callback's first argument carries the
        // sender's id here.
        awaitEvent { it.startsWith("online bob") && it.contains("10001") }

        // Lobby join: the first member is the creator; a later member is announced.
        JCInstance.INSTANCE.joinDefaultRoom()
        awaitEvent { it == "join true 0 $room" }
        // alice is the room's first member, so she is its creator. Compare the stop test, where
        // another member joined first.
        assertTrue(JCInstance.INSTANCE.isCreator())
        assertEquals("alice", JCInstance.INSTANCE.accountId)
        // A raw JOIN line carries the room, the display name and the equipment type as a string,
        // then two more fields. The equipment field becomes the participant's customState.
        bob.send("JOIN", room, "Bob", EquipmentType.HelmetType.toString(), "0", "0")
        bob.expect("JOINED")
        awaitEvent { it == "joined bob" }
        val other = JCInstance.INSTANCE.getParticipantByUserId("bob")!!
        assertEquals(EquipmentType.HelmetType, other.customState)
        assertFalse(other.isCreator)
        assertEquals(2, JCInstance.INSTANCE.participants?.size)

        // Room messages: the chat goes to the others only; the other's message arrives here.
        val sent = JCInstance.INSTANCE.sendChatMessage("hello")!!
        val chat = bob.expect("ROOM_MSG")
        // ROOM_MSG fields: [1] room, [2] type, [3] the bean's JSON, [4] sender.
        assertEquals(listOf(room, "7777", "alice"), listOf(chat[1], chat[2], chat[4]))
        assertEquals(sent, Gson().fromJson(chat[3], ChatBean::class.java))
        bob.send("SEND", room, "7777", Gson().toJson(ChatBean(msg = "hi", userId = "bob")), "")
        awaitEvent { it.startsWith("room 7777 bob") }
        // Exactly one room event was recorded, so alice's own chat was not echoed back to her.
        assertEquals(1, events.count { it.startsWith("room ") })

        // Leave: reason 8 here, the other sees the member go.
        assertTrue(JCInstance.INSTANCE.leaveRoom() == true)
        awaitEvent { it == "leave 8 $room" }
        assertEquals("alice", bob.expect("P_LEFT")[2])
        assertEquals(0, JCInstance.INSTANCE.participants?.size)
        bob.close()
    }

    @Test
    fun stopEndsTheRoomForEveryMember() {
        login("carol")
        val dave = LineClient("dave")
        // dave joins room "carol" before carol does, so carol joins as a non-creator.
        dave.send("JOIN", "carol", "Dave", "16384", "1", "1")
        dave.expect("JOINED")
        JCInstance.INSTANCE.newRoomConfJoin("carol", false)
        awaitEvent { it == "join true 0 carol" }
        assertFalse(JCInstance.INSTANCE.isCreator())

        JCInstance.INSTANCE.closeRoom(false)
        awaitEvent { it == "leave 9 carol" }
        // indexOf returns -1 for a missing event. This range check therefore proves that the stop
        // event was recorded and that it came before the leave event.
        assertTrue(events.indexOf("stop true 0") in 0 until events.indexOf("leave 9 carol"))
        assertEquals(listOf("LEFT", "carol", "9"), dave.expect("LEFT"))
        dave.close()
    }

    @Test
    fun loginOfTheSameUserElsewhereLogsOutWithReason11() {
        login("erin")
        val elsewhere = LineClient("erin")
        // A second connection under the same id ends this session with logout reason 11.
        awaitEvent { it == "logout 11" }
        assertEquals(1, JCInstance.INSTANCE.jcClient?.state)
        elsewhere.close()
    }

    private fun login(userId: String) {
        // The arguments are the room "dept-a", the id with its first letter upper-cased as the
        // display name, the phone equipment type, and the shared callback.
        JCInstance.INSTANCE.init(
            RuntimeEnvironment.getApplication(), userId, "dept-a", userId.replaceFirstChar { it.uppercase() },
            EquipmentType.PhoneType, callback
        )
        // Login has finished only when the success event with its reason text arrives; the id
        // check follows from it.
        awaitEvent { it == "login true 正常" }
        assertEquals(userId, JCInstance.INSTANCE.clientUserId)
    }

    /**
     * Runs the main looper until an event matches; socket replies arrive on other threads.
     */
    private fun awaitEvent(match: (String) -> Boolean) {
        // The wait is five seconds in all. check throws IllegalStateException listing every event
        // recorded so far.
        val deadline = System.currentTimeMillis() + 5000
        while (events.none(match)) {
            check(System.currentTimeMillis() < deadline) { "no matching event in $events" }
            // This runs the tasks that socket threads posted to the main looper, which is where
            // the callbacks append to events. The 10 ms sleep gives those threads time between
            // passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
