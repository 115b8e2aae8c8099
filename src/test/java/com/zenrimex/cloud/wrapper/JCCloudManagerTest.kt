/*
 * Exercises the cloud layer against the conference and backend services that setUp starts:
 * JCCloudManager login and sending, JCGroupWrapper group calls, and the rows in JCCloudDatabase.
 * LineClient sockets play the other users. Each test instance draws a random user id, so its login
 * opens a new, empty account database. The callback records the events that tests wait on as
 * strings, and awaitEvent and awaitServer pump the main looper until a condition holds or five
 * seconds pass. A test logs in, acts through the manager, the wrapper or a LineClient line, waits,
 * then checks database rows and the other client's received lines; tearDown uninitializes the
 * manager.
 */
package com.zenrimex.cloud.wrapper

import LineClient
import StandIns
import android.app.Application
import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import com.zenrimex.cloud.JCClient
import com.zenrimex.cloud.JCGroupMember
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.UUID

/**
 * The cloud wrapper through JCCloudManager and JCGroupWrapper against the conference stand-in
 * service (groups, conversations) and the backend stand-in (file store). Each test logs in a new
 * user, so it starts with an empty database; the other users are plain clients of the service.
 */
@RunWith(RobolectricTestRunner::class)
class JCCloudManagerTest {
    /**
     * The conference.port system property overrides the default port; setUp starts the conference
     * service on this port.
     */
    private val port = Integer.getInteger("conference.port", 18090)
    /**
     * "u" plus the first eight characters of a UUID, such as "u1a2b3c4d". The database file is
     * named after it, and the other users' ids ("b"/"c" plus this id) are also new on every run.
     */
    private val user = "u" + UUID.randomUUID().toString().substring(0, 8)
    private val events = mutableListOf<String>()
    /**
     * Being a getter, this calls getInstance on every use, so it always reaches the database
     * opened by the latest login.
     */
    private val database get() = JCCloudDatabase.getInstance()

    /**
     * Only the overrides the tests wait on record anything. Messages record their content and
     * state number, e.g. "message update hello 2".
     */
    private val callback = object : JCCloudManagerCallback {
        override fun onLogin(result: Boolean, reason: Int) { events += "login $result" }
        override fun onLogout(reason: Int) {}
        override fun onClientStateChange(oldState: Int, newState: Int) {}
        override fun onOnlineMessageSendResult(operationId: Int, result: Boolean) {}
        override fun onOnlineMessageReceive(userId: String?, content: String?) {}
        override fun onGroupAdd(group: JCGroupData?) { events += "group add ${group?.serverUid}" }
        override fun onGroupUpdate(group: JCGroupData?) {}
        override fun onGroupDelete(group: JCGroupData?) {}
        override fun onGroupMemberAdd(member: JCGroupMemberData?) { events += "member add ${member?.userId}" }
        override fun onGroupMemberUpdate(member: JCGroupMemberData?) {}
        override fun onGroupMemberDelete(member: JCGroupMemberData?) {}
        override fun onServerContactChange() {}
        override fun onConversationAdd(conversationId: Long) { events += "conversation add" }
        override fun onConversationUpdate(conversationId: Long) {}
        override fun onConversationDelete(conversationId: Long) {}
        override fun onConversationMessageUpdate(conversationId: Long, messageData: JCConversationMessageData?) {
            events += "message update ${messageData?.content} ${messageData?.state}"
        }
        override fun onConversationMessageAdd(conversationId: Long, messageList: MutableList<JCConversationMessageData>?) {
            messageList?.forEach { events += "message add ${it.content}" }
        }
        override fun onConversationMessageDelete(conversationId: Long, messageData: JCConversationMessageData?) {}
        // Returns true for every message offered.
        override fun onPreDealFileTransfer(message: JCConversationMessageData?): Boolean = true
    }

    @Before
    fun setUp() {
        // Each service is started from its source file before every test. The backend's port 18080
        // is the one the icon URI test expects.
        StandIns.ensureStarted("conference", port, "stubs/conference/ConferenceServer.java")
        StandIns.ensureStarted("backend", 18080, "stubs/backend/BackendServer.java")
    }

    @After
    fun tearDown() {
        // Uninitializes the shared manager so the next test's initialize starts from nothing.
        JCCloudManager.getInstance().uninitialize()
    }

    @Test
    fun loginOpensTheAccountDatabase() {
        login()

        // The database is named after the account; the conversation list was fetched into it.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("${user}_cloud.db").exists())
        assertTrue(database.getServerConversationQueryTime() > 0)
        assertEquals(0, database.queryConversations().size)
    }

    @Test
    fun createGroupStoresTheGroupWithItsMembers() {
        login()
        val members = listOf(JCGroupMember(null, "bob", "bob", "Bob", 259, 0), JCGroupMember(null, "carol", "carol", "Carol", 259, 0))

        val groupId = createGroup(members)

        val group = database.queryGroup(groupId)
        assertEquals("Team", group.name)
        assertEquals(mapOf("Topic" to "maps"), group.customProperties)
        val rows = database.queryGroupMembers(groupId).map { "${it.userId} ${it.displayName} ${it.role}" }
        // The creating user's own row uses the display name "Me" set in login, and a different
        // role value from the added members.
        assertEquals(listOf("bob Bob 259", "carol Carol 259", "$user Me 257"), rows.sorted())
        assertTrue(events.containsAll(listOf("group add $groupId", "member add bob", "member add carol", "member add $user")))
    }

    @Test
    fun sendMessageStoresItAndTheOtherUserReceivesIt() {
        // Bob connects before the send so that he is there to receive it.
        val bob = LineClient("b$user")
        login()

        JCCloudManager.getInstance().sendMessage(JCCloudConstants.CONVERSATION_TYPE_1TO1, "b$user", "Text", "hello")

        awaitEvent { it == "message update hello 2" }
        // Field [1] of CHAT_RECV is a comma-separated list of URL-encoded values. [0] is the
        // sender, [6] the text and [10] the unique id the stored row must match.
        val received = bob.expect("CHAT_RECV")[1].split(",").map { URLDecoder.decode(it, "UTF-8") }
        assertEquals(listOf(user, "0", "1", user, "hello"), listOf(received[0], received[1], received[2], received[3], received[6]))
        val conversationId = database.getConversationId("b$user")
        val row = database.queryMessages(conversationId, -1, -1, false).single()
        // Sent rows have direction 0, as against 1 for the received rows below. Server id 0 is the
        // first message of the conversation.
        assertEquals(listOf(0, 2, 0L, received[10]), listOf(row.direction, row.state, row.serverMessageId, row.uniqueId))
        bob.close()
    }

    @Test
    fun loginFetchesTheMessagesSentMeanwhile() {
        val bob = LineClient("b$user")
        for (text in listOf("one", "two", "three")) {
            // Waiting for CHAT_SENT after each line means the service has stored every message, in
            // order, before the login.
            bob.send("CHAT_SEND", "1", user, "0", "Bob", "Text", text, "", "")
            bob.expect("CHAT_SENT")
        }

        login()

        awaitEvent { it == "message add three" }
        val conversationId = database.getConversationId("b$user")
        val rows = database.queryMessages(conversationId, -1, -1, false).map { "${it.serverMessageId} ${it.direction} ${it.displayName} ${it.content}" }
        // Server ids run 0, 1, 2 in sending order, all with direction 1.
        assertEquals(listOf("0 1 Bob one", "1 1 Bob two", "2 1 Bob three"), rows)
        assertEquals("Bob", database.queryConversation(conversationId).name)
        // The conversation takes the sender's display name, and all three fetched messages count
        // as unread.
        assertEquals(3, database.queryConversation(conversationId).unread)
        // The received mark reached the service: the sender sees it as the other's receipt.
        awaitServer {
            bob.send("CHAT_REFRESH", "2", user, "0")
            bob.expect("CHAT_CONVERSATIONS")[4].split(",")[4] == "2"
        }
        // The local receive id equals "three"'s server id, 2.
        assertEquals(2, database.queryServerConversation("b$user").localRecvId)
        bob.close()
    }

    @Test
    fun updateGroupIconUploadsTheFileToTheStore() {
        login()
        val groupId = createGroup(listOf(JCGroupMember(null, "bob", "bob", "Bob", 259, 0)))
        val icon = File(RuntimeEnvironment.getApplication().cacheDir, "icon.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        var result: Boolean? = null
        JCGroupWrapper.updateGroupIcon(groupId, icon.path) { success, _, _ -> result = success }
        awaitEvent { result != null }

        assertEquals(true, result)
        awaitServer { database.queryGroup(groupId).customProperties?.get("Icon") != null }
        val uri = database.queryGroup(groupId).customProperties["Icon"].toString()
        // The backend returns a URI under /upload with a numbered name, e.g. icon_17.png.
        assertTrue(uri, uri.matches(Regex("http://127\\.0\\.0\\.1:18080/upload/icon_\\d+\\.png")))
        assertArrayEquals(icon.readBytes(), URL(uri).readBytes())
        // Updating the icon keeps the group's other custom property.
        assertEquals("maps", database.queryGroup(groupId).customProperties["Topic"])
    }

    @Test
    fun loginFetchesThePageAndTheMessageAfterIt() {
        val bob = LineClient("b$user")
        // Eleven messages, m0 to m10, so the fetch has to go beyond one page of ten.
        for (i in 0..10) {
            bob.send("CHAT_SEND", "1", user, "0", "Bob", "Text", "m$i", "", "")
            bob.expect("CHAT_SENT")
        }

        login()

        // Ids 0 to 10: the first page of ten ends at 9, and 10 follows.
        awaitEvent { it == "message add m10" }
        assertEquals(11, database.queryMessages(database.getConversationId("b$user"), -1, -1, false).size)
        bob.close()
    }

    @Test
    fun aWithdrawalWithdrawsOnlyInItsConversation() {
        val bob = LineClient("b$user")
        val carol = LineClient("c$user")
        for (text in listOf("one", "two")) {
            bob.send("CHAT_SEND", "1", user, "0", "Bob", "Text", text, "", "")
            bob.expect("CHAT_SENT")
        }
        login()
        awaitEvent { it == "message add two" }
        // Withdraws server id 1 in Bob's conversation only.
        database.addDrawBackMessage(0, "b$user", user, 1, "withdrawn")

        // Carol's "b" has the server id 1 of Bob's withdrawn "two".
        for (text in listOf("a", "b")) {
            carol.send("CHAT_SEND", "1", user, "0", "Carol", "Text", text, "", "")
            carol.expect("CHAT_SENT")
        }
        awaitEvent { it == "message add b" }

        val rows = database.queryMessages(database.getConversationId("c$user"), -1, -1, false)
        // Carol's "b" keeps content type Text, so the withdrawal is matched by conversation as
        // well as server id.
        assertEquals(listOf("a Text", "b Text"), rows.map { "${it.content} ${it.contentType}" })
        bob.close()
        carol.close()
    }

    @Test
    fun refreshedReceiptMovesTheSentMessageToReceived() {
        val bob = LineClient("b$user")
        login()
        JCCloudManager.getInstance().sendMessage(JCCloudConstants.CONVERSATION_TYPE_1TO1, "b$user", "Text", "hello")
        awaitEvent { it == "message update hello 2" }
        bob.expect("CHAT_RECV")
        // Bob marks message 0 received, then refreshes; waiting for his CHAT_CONVERSATIONS reply
        // ensures the service has the mark before this client refreshes.
        bob.send("CHAT_RECV_MARK", user, "0")
        bob.send("CHAT_REFRESH", "2", user, "0")
        bob.expect("CHAT_CONVERSATIONS")

        JCCloudManager.getInstance().mMessageChannel.refreshConversation("b$user", 0)

        // The refreshed receipt moves the message's state from 2 to 5.
        awaitEvent { it == "message update hello 5" }
        bob.close()
    }

    @Test
    fun fileReplyIsCountedOnItsOriginal() {
        login()
        for (text in listOf("one", "two")) {
            // The first send gets server id 0 and the second gets 1; each waits so the ids follow
            // that order.
            JCCloudManager.getInstance().sendMessage(JCCloudConstants.CONVERSATION_TYPE_1TO1, "b$user", "Text", text)
            awaitEvent { it == "message update $text 2" }
        }
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        // A reply to "two", server id 1.
        database.addMessage(0, "b$user", user, "Me", "Image", photo.path, null, 3, 0,
            mapOf<String, Any>("orig_server_message_id" to 1), -1, false, null)

        val rows = database.queryMessages(database.getConversationId("b$user"), -1, -1, false)
        // The reply's orig_server_message_id of 1 is counted on the row of "two".
        assertEquals(1, rows.single { it.content == "two" }.replyCount)
    }

    @Test
    fun searchGivesTheConversationAndItsMatchingMessage() {
        login()
        for (text in listOf("one", "hello")) {
            JCCloudManager.getInstance().sendMessage(JCCloudConstants.CONVERSATION_TYPE_1TO1, "b$user", "Text", text)
            awaitEvent { it == "message update $text 2" }
        }
        val conversationId = database.getConversationId("b$user")
        val messageId = database.queryMessages(conversationId, -1, -1, false).single { it.content == "hello" }.id

        // The search looks for "hell" in Text messages and gives one result, which pairs the
        // conversation with its matching message.
        val result = database.searchMessageConversationInfo("hell", listOf("Text")).single()

        assertEquals(listOf(conversationId, messageId), listOf(result.conversation.id, result.lastMessageData.id))
    }

    @Test
    fun mergeForwardKeepsANestedMergeForward() {
        login()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val hi = JCConversationMessageData().apply { contentType = "Text"; content = "hi" }
        // The outer file's only message is itself a MergeForward whose filePath points at the
        // inner file.
        val inner = File(dir, "inner.json").apply { writeText(JCMergeForwardData("Inner", listOf(hi)).toMergeForwardJson()) }
        val nested = JCConversationMessageData().apply { contentType = "MergeForward"; filePath = inner.path }
        val outer = File(dir, "outer.json").apply { writeText(JCMergeForwardData("Outer", listOf(nested)).toMergeForwardJson()) }

        JCCloudManager.getInstance().sendMessage(JCCloudConstants.CONVERSATION_TYPE_1TO1, "b$user", "MergeForward", outer.path)
        awaitEvent { it == "message update ${outer.path} 2" }

        val row = database.queryMessages(database.getConversationId("b$user"), -1, -1, false).single()
        // The stored row is parsed down to the nested level, so the inner title and its "hi"
        // survive.
        val parsed = row.mergeForwardData.messages.single().mergeForwardData
        assertEquals(listOf("Inner", "hi"), listOf(parsed?.title, parsed?.messages?.single()?.content))
    }

    @Test
    fun setGroupCustomPropertiesAnswersOnTheMainThread() {
        login()
        val groupId = createGroup(listOf(JCGroupMember(null, "bob", "bob", "Bob", 259, 0)))

        var thread: Thread? = null
        JCGroupWrapper.setGroupCustomProperties(groupId, mapOf<String, Any>("Topic" to "roads")) { _, _, _ -> thread = Thread.currentThread() }
        awaitEvent { thread != null }

        // The wrapper answers on the main looper's thread, though the work is done on other
        // threads.
        assertEquals(Looper.getMainLooper().thread, thread)
    }

    /**
     * YuvBuffer (com.cyvabex.cloud.zmf, package-private, no caller in the app yet) copies a camera
     * frame; here a 4x2 frame whose V plane is interleaved and holds its trailing padding byte.
     */
    @Test
    fun yuvBufferCopiesAnInterleavedPlaneWithItsPadding() {
        // bytes, row stride, pixel stride of Y, U and V
        val planes = listOf(Triple(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), 4, 1), Triple(byteArrayOf(20, 21), 2, 1),
            Triple(byteArrayOf(30, 0, 31, 0), 4, 2))
        val image = object : Image() {
            // Sets Image's validity flag before any plane is read.
            init { mIsImageValid = true }
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 4
            override fun getHeight() = 2
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun close() {}
            // Y: 8 bytes with row stride 4; U: 2 bytes; V: 4 bytes with pixel stride 2, so its
            // samples sit at 0 and 2.
            override fun getPlanes(): Array<Image.Plane> = planes.map { (bytes, rowStride, pixelStride) ->
                object : Image.Plane() {
                    override fun getRowStride() = rowStride
                    override fun getPixelStride() = pixelStride
                    override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
                }
            }.toTypedArray()
        }
        // YuvBuffer is package-private, so it is reached by reflection.
        val yuvClass = Class.forName("com.cyvabex.cloud.zmf.YuvBuffer")
        val yuv = yuvClass.getDeclaredConstructor(Image::class.java).apply { isAccessible = true }.newInstance(image)

        yuvClass.getMethod("update", Image::class.java).apply { isAccessible = true }.invoke(yuv, image)

        val copy = yuvClass.getMethod("buffer").apply { isAccessible = true }.invoke(yuv) as ByteBuffer
        // 8 Y bytes plus 2 U and 2 V for the 4x2 frame make 12. The V plane's interleaved zeros
        // are skipped, leaving 30 and 31.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 20, 21, 30, 31), ByteArray(12).also { copy.position(0); copy.get(it) })
    }

    private fun login() {
        assertTrue(JCCloudManager.getInstance().initialize(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", callback))
        // The display name is set before login, which is why the user's own group-member row reads
        // "Me".
        JCCloudManager.getInstance().mClient.displayName = "Me"
        JCCloudManager.getInstance().mClient.login(user, "123", JCClient.LoginParam())
        awaitEvent { it == "login true" }
        // Login counts as complete only after the conversation list has been fetched, so the tests
        // start from a settled database.
        awaitServer { database.getServerConversationQueryTime() > 0 }
    }

    private fun createGroup(members: List<JCGroupMember>): String {
        var answer: Pair<Boolean, Any?>? = null
        // Name "Team", type 0, one custom property. On success the callback's data is the new
        // group's id string.
        JCGroupWrapper.createGroup(members, "Team", 0, mapOf<String, Any>("Topic" to "maps")) { success, _, data -> answer = success to data }
        awaitEvent { answer != null }
        assertEquals(true, answer!!.first)
        return answer!!.second as String
    }

    /**
     * Runs the main looper until an event matches; service answers and database work arrive on
     * other threads.
     */
    private fun awaitEvent(match: (String) -> Boolean) = awaitServer { events.any(match) }

    private fun awaitServer(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            // The five-second limit fails the test with the events recorded so far.
            check(System.currentTimeMillis() < deadline) { "condition not met; events $events" }
            // Runs the main-looper tasks posted by service and database threads, then sleeps 10 ms
            // before checking the condition again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
