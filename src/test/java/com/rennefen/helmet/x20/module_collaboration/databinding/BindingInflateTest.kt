package com.rennefen.helmet.x20.module_collaboration.databinding

import StandIns
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.x20.module_collaboration.R
import invoke.FeedbackFragment
import invoke.LoginFragment
import invoke.LoginPhoneFragment
import invoke.LoginSettingFragment
import invoke.MainFragment
import invoke.SystemUpdateFragment
import invoke.UserSettingFragment
import invoke.WarmReminderFragment
import onlyTest.LoginTestActivity
import onlyTest.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The resources as the app's screens use them: every binding class under src/main/java inflates
 * its layout, and the login and main navigation graphs move by the action ids the code names.
 */
@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    @Before
    fun setUp() {
        StandIns.startApp()
    }

    /**
     * Each binding class in a `databinding` folder of the source tree, through its own static
     * inflate, with the inflater of an activity in the app theme (layouts that name a fragment
     * need one).
     */
    @Test
    fun everyBindingInflates() {
        // An activity's inflater carries the activity context and app theme. Layouts with a
        // fragment tag cannot inflate without a FragmentActivity.
        val inflater = Robolectric.buildActivity(AppCompatActivity::class.java).create().get().layoutInflater
        // A relative path, so the tests must run with the module directory as working directory.
        val root = File("src/main/java")
        val classes = root.walk()
            .filter { it.parentFile.name == "databinding" && it.name.endsWith("Binding.java") }
            .map { it.relativeTo(root).path.removeSuffix(".java").replace('/', '.') }
            .sorted().toList()
        // The count is pinned, so adding or removing a binding class requires updating it.
        assertEquals(54, classes.size)
        // Failures are collected rather than thrown, so one run lists every layout that fails.
        val failed = classes.mapNotNull { name ->
            val type = Class.forName(name)
            try {
                val binding = try {
                    // The static inflate is invoked with a null receiver.
                    type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                } catch (e: NoSuchMethodException) {
                    // A merge root inflates only into a parent.
                    type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, FrameLayout(inflater.context))
                }
                assertNotNull((binding as ViewBinding).root)
                null
            } catch (e: Exception) {
                "$name: ${(e.cause ?: e)}"
            }
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }

    /**
     * The launcher's login graph: from the account screen to the server settings and back, to the
     * phone screen, and from there to the settings.
     */
    @Test
    fun loginGraphNavigatesByActionIds() {
        val activity = Robolectric.buildActivity(LoginTestActivity::class.java).setup().get()
        val navController = navController(activity, R.id.nav_login_host_fragment)
        assertTrue(shown(activity, R.id.nav_login_host_fragment) is LoginFragment)

        navController.navigate(R.id.module_collaboration_action_login_to_loginSetting)
        assertTrue(shown(activity, R.id.nav_login_host_fragment) is LoginSettingFragment)
        // navigateUp pops the settings screen and returns to the start destination.
        navController.navigateUp()
        assertTrue(shown(activity, R.id.nav_login_host_fragment) is LoginFragment)

        navController.navigate(R.id.module_collaboration_action_login_to_loginPhone)
        assertTrue(shown(activity, R.id.nav_login_host_fragment) is LoginPhoneFragment)
        // This action starts from the phone screen, so it works only while that screen is current.
        navController.navigate(R.id.module_collaboration_action_loginPhoneFragment_to_loginSettingFragment)
        assertTrue(shown(activity, R.id.nav_login_host_fragment) is LoginSettingFragment)
    }

    /**
     * The main graph through MainActivity's Navigator: each personal-page flow opens its screen,
     * and the flow back to the main screen leaves only a fresh MainFragment.
     */
    @Test
    fun mainGraphNavigatesByActionIds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = navController(activity, R.id.navigation_frame)
        assertTrue(shown(activity, R.id.navigation_frame) is MainFragment)
        val flows = mapOf(
            NavigationFlow.CollaborationUserSettingFlow to UserSettingFragment::class.java,
            NavigationFlow.CollaborationFeedbackFlow to FeedbackFragment::class.java,
            NavigationFlow.CollaborationSystemUpdateFlow to SystemUpdateFragment::class.java,
            NavigationFlow.CollaborationWarmFlow to WarmReminderFragment::class.java
        )
        for ((flow, screen) in flows) {
            activity.navigateToFlow(flow, null, null)
            assertEquals(screen, shown(activity, R.id.navigation_frame)!!.javaClass)
            // Called after each flow, so every flow starts from the main screen.
            activity.navigateToFlow(NavigationFlow.CollaborationMainFlow, null, null)
            assertTrue(shown(activity, R.id.navigation_frame) is MainFragment)
            // No previous entry: the main screen is alone on the back stack after returning.
            assertEquals(null, navController.previousBackStackEntry)
        }
        // The flows no caller requests still name actions of the main screen.
        for (action in listOf(R.id.action_main_menu_to_member, R.id.action_main_menu_to_room, R.id.action_main_menu_to_answer)) {
            assertNotNull(navController.currentDestination!!.getAction(action))
        }
    }

    private fun navController(activity: FragmentActivity, hostId: Int): NavController {
        // The cast fails if the host id does not hold a NavHostFragment.
        return (activity.supportFragmentManager.findFragmentById(hostId) as NavHostFragment).navController
    }

    /**
     * The fragment of the current destination, once the navigation's fragment transaction ran.
     */
    private fun shown(activity: FragmentActivity, hostId: Int): Fragment? {
        // Navigation commits its fragment transaction through the main looper. Without idling, the
        // old fragment would still be found.
        shadowOf(Looper.getMainLooper()).idle()
        // The NavHostFragment makes the current destination's fragment its primary navigation
        // fragment.
        return activity.supportFragmentManager.findFragmentById(hostId)!!.childFragmentManager.primaryNavigationFragment
    }
}
