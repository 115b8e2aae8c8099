/*
 * Drives the login screens of LoginTestActivity under Robolectric: each test starts the app
 * through StandIns, builds a fresh activity, types into fields, clicks, and then checks toasts,
 * the next started activity, JCInstance state and MMKV keys. setUp gives the active network
 * internet capability before any test, and tearDown ends the JCInstance session after each one.
 * The private extensions screen, field, click, type and logIn all act on the view of whichever
 * fragment is current, and each advances the main looper so that debounced and posted work has run
 * before the assertions. Two tests open a loopback ServerSocket and save it as the test line, to
 * answer or capture one HTTP request.
 */
package invoke

import StandIns
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.tencent.mmkv.MMKV
import onlyTest.LoginTestActivity
import onlyTest.MainActivity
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CompletableFuture

/**
 * The login screens of LoginTestActivity (account tab, phone tab, server settings) against the
 * backend stand-in (accounts from stubs/backend/accounts.json) and the conference stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    /**
     * Set in setUp from StandIns.startApp; used for the connectivity service and, through
     * shadowOf, to read which activity was started next.
     */
    private lateinit var app: Application

    /**
     * Runs before each test, so every activity built by start() sees a started app and a network
     * with internet capability.
     */
    @Before
    fun setUp() {
        app = StandIns.startApp()
        // Robolectric's default active network does not claim internet access; a device's does.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A fresh capabilities object carries only what is added to it, here
        // NET_CAPABILITY_INTERNET alone.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Bound to the network that is active now, so any lookup of the active network's
        // capabilities gets the internet capability.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        // JCInstance.INSTANCE is one object shared by all tests, so its session is torn down after
        // each test rather than left for the next.
        JCInstance.INSTANCE.onDestroyZenrimex()
    }

    @Test
    fun accountLoginOpensTheMainScreenAndTheAccountIsShownAtTheNextStart() {
        val activity = start()
        // logIn types both fields, each followed by the debounce wait, then presses the login
        // button; the answer is awaited with StandIns.waitFor, not a fixed idle.
        activity.logIn("zhangwei", "zhangwei123")

        StandIns.waitFor("login") { ShadowToast.getTextOfLatestToast() == "登录成功" }
        // Moves the main looper 300 ms past the toast, so whatever the screen posts after it has
        // run before the next activity and isFinishing are read.
        idle(300)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        // hm10001 is the client user id the test expects for the zhangwei account once the login
        // has gone through.
        assertEquals("hm10001", JCInstance.INSTANCE.clientUserId)
        // The login must not leave the password in MMKV: its key decodes to null.
        assertNull(MMKV.defaultMMKV().decodeString("login_password_key"))

        // The next start of the app restores the account last logged in.
        JCInstance.INSTANCE.onDestroyZenrimex()
        // A second startApp followed by a new activity plays the next launch; the account field
        // must come up holding the name used above.
        StandIns.startApp()
        assertEquals("zhangwei", start().field(R.id.login_account).text.toString())
    }

    @Test
    fun wrongPasswordShowsTheErrorAndKeepsTheLoginScreen() {
        val activity = start()
        activity.logIn("zhangwei", "not-the-password")

        // The wrong password yields an error toast and nothing else; the test waits for exactly
        // that text.
        StandIns.waitFor("login answer") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        idle(300)
        // nextStartedActivity is null when no activity was started, so the login screen stayed in
        // front.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anAcceptedLoginWithoutTheHelmetAccountIsShownAsAFailure() {
        // Turns on the test version, which the settings entry needs;
        // releaseVersionHidesTheSettings shows it hidden without this call.
        ToolUtils.setTestVersion(true)
        val activity = start()
        // Port 0 picks a free port and the backlog of one suffices for the single request; use
        // closes the socket when the block ends.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { line ->
            activity.click(R.id.login_setting)
            // Points the test line's address and port at the local socket, so the login request
            // below reaches it.
            activity.field(R.id.login_test_ip).setText("http://127.0.0.1")
            activity.field(R.id.login_test_port).setText(line.localPort.toString())
            activity.click(R.id.save_btn)
            // The answer claims success with code 200 but an empty userList; the screen must still
            // report the login as failed.
            val body = "{\"success\":true,\"code\":200,\"result\":{\"userList\":[]}}"
            // Served on another thread because accept blocks until the app connects, which only
            // happens after logIn below.
            CompletableFuture.runAsync {
                line.accept().use {
                    val request = it.getInputStream().bufferedReader()
                    // Reads request lines until the blank line that ends the headers (or the end
                    // of stream); any request body is left unread.
                    while (!request.readLine().isNullOrEmpty()) {}
                    // Content-Length takes body.length in chars, which equals its byte count here
                    // because the body is all ASCII.
                    it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${body.length}\r\n\r\n$body".toByteArray())
                }
            }
            activity.logIn("zhangwei", "zhangwei123")
            StandIns.waitFor("login answer") { ShadowToast.getTextOfLatestToast() == "登录失败" }
        }
        // After the failed answer the login screen is still open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun loginButtonNeedsAnAccountAndAPasswordOfEightCharacters() {
        val activity = start()
        // The button is found once; its enabled state is recomputed after each typed field once
        // the debounce has passed.
        val button = activity.screen().findViewById<View>(R.id.login_btn)
        activity.type(R.id.login_account, "")
        activity.type(R.id.login_password, "zhangwei123")
        assertFalse(button.isEnabled)
        activity.type(R.id.login_account, "zhangwei")
        // Seven characters with a non-empty account: one short of the eight the button needs, so
        // it stays disabled.
        activity.type(R.id.login_password, "1234567")
        assertFalse(button.isEnabled)
        // Exactly eight characters together with a non-empty account enables the button.
        activity.type(R.id.login_password, "12345678")
        assertTrue(button.isEnabled)
    }

    @Test
    fun phoneTabLogsInByPhoneNumber() {
        val activity = start()
        // The tab can be left and chosen again.
        activity.screen().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        idle(0)
        assertTrue(activity.getCurrentFragment() is LoginPhoneFragment)
        // login_user_account on the phone screen leads back to the account fragment; the tab is
        // then chosen a second time.
        activity.screen().findViewById<View>(R.id.login_user_account).performClick()
        idle(0)
        assertTrue(activity.getCurrentFragment() is LoginFragment)
        activity.screen().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        idle(0)
        assertTrue(activity.getCurrentFragment() is LoginPhoneFragment)

        // logIn uses login_account and login_password through screen(), so the phone fragment's
        // fields carry the same ids.
        activity.logIn("13800000002", "lina123456")
        StandIns.waitFor("login") { ShadowToast.getTextOfLatestToast() == "登录成功" }
        idle(300)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("hm10002", JCInstance.INSTANCE.clientUserId)
        // The phone login keeps the number in MMKV but, as with the account login, not the
        // password.
        assertEquals("13800000002", MMKV.defaultMMKV().decodeString("login_phone_number_key"))
        assertNull(MMKV.defaultMMKV().decodeString("login_phone_password_key"))
    }

    @Test
    fun testVersionSettingsSaveTheEightFieldsAndSwitchTheLine() {
        ToolUtils.setTestVersion(true)
        val activity = start()
        activity.click(R.id.login_setting)
        assertTrue(activity.getCurrentFragment() is LoginSettingFragment)
        // mapOf keeps insertion order, so values.values below lines up with the list of MMKV keys
        // in the same order.
        val values = mapOf(
            R.id.login_test_ip to "http://127.0.0.1", R.id.login_test_port to "18080",
            R.id.login_test_upload_ip to "http://127.0.0.1", R.id.login_test_upload_port to "18081",
            R.id.login_test_public_ip to "http://localhost", R.id.login_test_public_port to "18082",
            R.id.login_test_public_upload_ip to "http://localhost", R.id.login_test_public_upload_port to "18083"
        )
        // Each field is filled from the map, replacing whatever the form showed on opening.
        values.forEach { (id, value) -> activity.field(id).setText(value) }
        activity.click(R.id.save_btn)

        // A valid save shows its toast and returns to the account fragment at once.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.getCurrentFragment() is LoginFragment)
        val mmkv = MMKV.defaultMMKV()
        // The upload fields land under the image keys; every key carries the collaboration_ prefix
        // and is compared in form order.
        assertEquals(
            values.values.toList(),
            listOf("test_ip", "test_port", "test_image_ip", "test_image_port", "test_public_ip", "test_public_port",
                "test_public_image_ip", "test_public_image_port").map { mmkv.decodeString("collaboration_$it") }
        )

        activity.click(R.id.login_setting)
        activity.click(R.id.publicVersion)
        // The default passed is true, so reading false proves the public choice stored false.
        assertFalse(mmkv.decodeBool("test_line", true))
        activity.click(R.id.testVersion)
        // The default passed is false here, so reading true proves the test choice stored true.
        assertTrue(mmkv.decodeBool("test_line", false))
    }

    @Test
    fun aSavedTestLineTakesTheNextRequestWithoutARestart() {
        ToolUtils.setTestVersion(true)
        val activity = start()
        // A first login builds the client for the line set at the start.
        activity.logIn("zhangwei", "not-the-password")
        // The wrong-password answer marks the end of the first round trip, after which the line is
        // changed.
        StandIns.waitFor("login answer") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }

        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { line ->
            activity.click(R.id.login_setting)
            activity.field(R.id.login_test_ip).setText("http://127.0.0.1")
            activity.field(R.id.login_test_port).setText(line.localPort.toString())
            activity.click(R.id.save_btn)
            // Reads only the request line and writes nothing back, so this test checks where the
            // request went, not how it is answered.
            val request = CompletableFuture.supplyAsync { line.accept().use { it.getInputStream().bufferedReader().readLine() } }
            activity.logIn("zhangwei", "not-the-password")
            // Done once the app has connected to the saved port and sent its first line.
            StandIns.waitFor("request at the saved line") { request.isDone }
            // The request line carries the account-check path with a query string, proving the new
            // line was used without a restart.
            assertTrue(request.get().contains("/jeecg-boot/industry/helmet/checkYcxzAccount?"))
        }
    }

    @Test
    fun settingsRefuseAnEmptyField() {
        ToolUtils.setTestVersion(true)
        val activity = start()
        activity.click(R.id.login_setting)
        // Clearing a single field is enough for the save to be refused.
        activity.field(R.id.login_test_upload_port).setText("")
        activity.click(R.id.save_btn)

        // The error is set on the emptied field itself, and the settings screen stays current.
        assertEquals("数据不能为空", activity.field(R.id.login_test_upload_port).error)
        assertTrue(activity.getCurrentFragment() is LoginSettingFragment)
        // The test_ip key stays unset after the refused save.
        assertNull(MMKV.defaultMMKV().decodeString("collaboration_test_ip"))
    }

    @Test
    fun releaseVersionHidesTheSettings() {
        // Without setTestVersion(true) the settings entry is not shown.
        assertFalse(start().screen().findViewById<View>(R.id.login_setting).isShown)
    }

    /**
     * setup() runs create, start, postCreate, resume and visible; each call builds a new activity
     * instance.
     */
    private fun start(): LoginTestActivity = Robolectric.buildActivity(LoginTestActivity::class.java).setup().get()

    /** The view of the current login destination. */
    private fun LoginTestActivity.screen(): View = getCurrentFragment()!!.requireView()

    /**
     * Looks the id up only in the current fragment's view, so the id must exist on that screen or
     * the cast result is null.
     */
    private fun LoginTestActivity.field(id: Int): EditText = screen().findViewById(id)

    private fun LoginTestActivity.click(id: Int) {
        screen().findViewById<View>(id).performClick()
        // idle(0) runs tasks already due on the main looper, such as a navigation the click
        // posted, without moving time forward.
        idle(0)
    }

    /** Types into a field and lets the screen's 200 ms debounce pass. */
    private fun LoginTestActivity.type(id: Int, text: String) {
        field(id).setText(text)
        // idleFor moves the looper clock forward, so tasks delayed by up to 300 ms, the debounce
        // among them, run now.
        idle(300)
    }

    /**
     * The account is typed before the password, each followed by its idle, so the button's state
     * is settled before the click.
     */
    private fun LoginTestActivity.logIn(user: String, password: String) {
        type(R.id.login_account, user)
        type(R.id.login_password, password)
        click(R.id.login_btn)
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
     * those due now.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
