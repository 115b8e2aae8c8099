package com.pribevia.mediaprojection.service

import StandIns
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.view.Surface
import android.widget.TextView
import androidx.paging.PagingSource
import com.pribevia.mediaprojection.utils.FileUtils
import com.tencent.mmkv.MMKV
import com.rennefen.helmet.lib_sql_room.industry.database.RecorderDatabase
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import onlyTest.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * A call with screen recording on: RoomActivity binds the record service, the first join asks for
 * the capture consent, and ending the call stores the recording's row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScreenRecordServiceTest.ShadowProjectionManager::class, ScreenRecordServiceTest.ShadowProjection::class])
class ScreenRecordServiceTest {

    @After
    fun tearDown() {
        // JCInstance is a singleton that outlives the test. Destroying its session keeps the next
        // test's login from meeting this one.
        JCInstance.INSTANCE.onDestroyZenrimex()
    }

    @Test
    fun callWithRecordingOnEndsWithARecordingRow() {
        val app = StandIns.startApp()
        val dao = RecorderDatabase.getInstance(app).dao()
        // The count is taken first because the later wait compares against before + 1, not against
        // an absolute number.
        val before = runBlocking { dao.queryToCount().first() }
        login(app, "rec-a", "录屏甲")
        // What the system does for bindService: it creates the service and hands back its binder.
        val service = Robolectric.buildService(ScreenRecordService::class.java).create().get()
        val intent = Intent(app, ScreenRecordService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, ScreenRecordService::class.java), service.onBind(intent)
        )

        val activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        var consent: Intent? = null
        // The consent request follows the room join, which finishes asynchronously, so it is
        // polled for.
        StandIns.waitFor("capture consent") { consent = captureConsent(activity); consent != null }
        // The user allows the capture.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, Intent())
        assertTrue(service.isRunning)

        // Hang up and end the call for everyone, which needs the device online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        activity.findViewById<TextView>(R.id.left_menu_hangup).performClick()
        // The dialog is a child of some shown fragment, not of the activity, so each top-level
        // fragment's child manager is searched by tag.
        StandIns.waitFor("end dialog") { activity.supportFragmentManager.fragments.any { it.childFragmentManager.findFragmentByTag("TipsDialog") != null } }
        val dialog = activity.supportFragmentManager.fragments.firstNotNullOf { it.childFragmentManager.findFragmentByTag("TipsDialog") }
        dialog.requireView().findViewById<TextView>(R.id.dialogDissolution).performClick()
        // The row is written asynchronously after the call ends. The wait requires exactly one
        // more row than before.
        StandIns.waitFor("recording row") { runBlocking { dao.queryToCount().first() } == before + 1 }
        assertFalse(service.isRunning)
        // A refresh with load size 1 from the start; single() fails unless the page holds exactly
        // one row.
        val row = runBlocking { (dao.getAll().load(PagingSource.LoadParams.Refresh(null, 1, false)) as PagingSource.LoadResult.Page).data.single() }
        assertEquals("录屏甲", row.callingName)
        // The stored path must be the take-video folder joined to the file name with "/".
        assertEquals(FileUtils.TAKE_VIDEO_FOLDER + "/" + row.fileName, row.filePath)
        assertTrue(row.stopTimeLon >= row.createTimeLon)
    }

    @Test
    fun recordingSwitchedOffOrRefusedStoresNothing() {
        val app = StandIns.startApp()
        val dao = RecorderDatabase.getInstance(app).dao()
        // Switched off in the settings: the room is joined without asking for the capture.
        MMKV.defaultMMKV().encode("is_recording_key", false)
        login(app, "rec-b", "录屏乙")
        val activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        // One participant means the room is joined with only this user in it.
        StandIns.waitFor("room joined") { JCInstance.INSTANCE.participants?.size == 1 }
        // Nothing was started for result, so no consent was requested.
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // Switched on but refused by the user: no recording starts, and leaving stores no row.
        MMKV.defaultMMKV().encode("is_recording_key", true)
        val service = Robolectric.buildService(ScreenRecordService::class.java).create().get()
        // No binding is set up in this test, so the service is handed over directly.
        ScreenUtil.setScreenService(service)
        ScreenUtil.startScreenRecord(activity, 1)
        // RESULT_CANCELED with null data is the user's refusal. The service must not start from
        // it.
        shadowOf(activity).receiveResult(captureConsent(activity), Activity.RESULT_CANCELED, null)
        assertFalse(service.isRunning)
        ScreenUtil.stopScreenRecord(activity)
        // The count is checked as zero outright, not as a delta, so this test relies on a database
        // with no rows at the start.
        assertEquals(0, runBlocking { dao.queryToCount().first() })
    }

    /**
     * Logs the user in to the conference and makes the user's own room the one a call opens, as
     * the members lobby does when calling.
     */
    private fun login(app: Application, userId: String, displayName: String) {
        // The flag is set from the login callback; waitFor polls it until it turns true.
        var loggedIn = false
        JCInstance.INSTANCE.init(app, userId, userId, displayName, EquipmentType.PhoneType,
            object : RoomMessageCallbackImpl() {
                override fun onLoginSuccess(success: Boolean, reason: String?) { loggedIn = success }
            })
        StandIns.waitFor("login") { loggedIn }
        // The room a call opens is the user's own id, not the department passed to init.
        JCInstance.INSTANCE.currentRoomId = JCInstance.INSTANCE.clientUserId
    }

    companion object {
        /**
         * The activity's capture-consent request, once it has asked, else null. Every activity
         * start is logged as started for result (a plain start with code -1), so the starts before
         * the consent are passed over; the answer then goes back under the consent's own code.
         */
        fun captureConsent(activity: Activity): Intent? {
            // A fresh capture intent is built only for comparison. filterEquals compares action,
            // data, type, component and categories, not extras.
            val capture = activity.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent()
            // Each read pops one entry, and the sequence ends at the first null. Entries before
            // the consent are consumed, so a second call sees only later starts.
            return generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .firstOrNull { it.requestCode >= 0 && it.intent.filterEquals(capture) }?.intent
        }
    }

    /**
     * The device's projection manager: a granted consent gives a projection.
     */
    @Implements(MediaProjectionManager::class)
    class ShadowProjectionManager {
        @Implementation
        fun getMediaProjection(resultCode: Int, resultData: Intent): MediaProjection {
            // MediaProjection is built through its hidden constructor with null collaborators. The
            // shadow constructor below ignores them, so the nulls are never touched.
            return ReflectionHelpers.callConstructor(
                MediaProjection::class.java,
                ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication()),
                ClassParameter.from(IMediaProjection::class.java, null),
                ClassParameter.from(DisplayManager::class.java, null)
            )
        }
    }

    /**
     * A projection with no screen behind it: its virtual display draws nowhere.
     */
    @Implements(MediaProjection::class)
    class ShadowProjection {
        /**
         * Replaces the real constructor body, which would otherwise use the null IMediaProjection
         * passed above.
         */
        @Implementation
        fun __constructor__(context: Context?, impl: IMediaProjection?, displayManager: DisplayManager?) {
        }

        @Implementation
        fun registerCallback(callback: MediaProjection.Callback, handler: Handler?) {
        }

        @Implementation
        fun createVirtualDisplay(
            name: String, width: Int, height: Int, dpi: Int, flags: Int, surface: Surface?,
            callback: VirtualDisplay.Callback?, handler: Handler?
        ): VirtualDisplay? {
            // No virtual display is created; the recording code then runs with a null display.
            return null
        }

        @Implementation
        fun stop() {
        }
    }
}
