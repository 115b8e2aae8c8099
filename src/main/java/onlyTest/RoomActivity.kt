package onlyTest

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pribevia.mediaprojection.service.ScreenUtil
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseActivity
import com.rennefen.helmet.x20.module_collaboration.bean.MeetingBean
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationOnlyTestRoomBinding
import com.rennefen.helmet.x20.module_collaboration.util.PermissionUtil
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import invoke.AddPeopleFragment
import invoke.ChatFragment
import invoke.LeftMenuFragment
import invoke.RightMenuFragment
import invoke.RoomFragment
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Room screen. RoomFragment, declared in the layout, shows the video tiles; LeftMenuFragment is the
 * menu bar in room_fragment_bottom; the drawer room_fragment_right holds RightMenuFragment with the
 * chat and add-people panels over it. All of them share this activity's CollaborationViewModel,
 * and the meeting codes below are the ones the fragments send to this activity.
 */
class RoomActivity : BaseActivity(R.layout.module_collaboration_only_test_room) {

    /**
     * Binds the root inflated into the content frame. It is first used after super.onCreate, once
     * the layout is in place.
     */
    private val binding by lazy {
        ModuleCollaborationOnlyTestRoomBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        )
    }
    private val viewModel by lazy { ViewModelProvider(this).get(CollaborationViewModel::class.java) }

    /**
     * Counts the call time into roomTimeText from the first START_TIME_CODE on.
     */
    private var timeJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SDK room messages go to this screen's view model, where RoomFragment registered itself.
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
        // Restored fragments keep their tags, so showPanel finds them after a recreation without
        // adding them again.
        if (savedInstanceState == null) {
            // The chat panel exists from the start, so messages that arrive before it is first
            // opened are kept in its list.
            val chatFragment = ChatFragment()
            val addPeopleFragment = AddPeopleFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.room_fragment_bottom, LeftMenuFragment())
                .add(R.id.room_fragment_right, RightMenuFragment())
                .add(R.id.room_fragment_right, chatFragment, CHAT_TAG)
                .add(R.id.room_fragment_right, addPeopleFragment, ADD_PEOPLE_TAG)
                .hide(chatFragment)
                .hide(addPeopleFragment)
                .commit()
        }
        // A drawer closed by a swipe shows the right menu again when it is next opened.
        binding.roomDrawLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                // The drawer is already closed here, so showPanel only hides the panels and does
                // not close the drawer again.
                showPanel(null)
            }
        })
        // Collected for the whole life of the activity, so it never holds up the meeting flow.
        lifecycleScope.launch {
            // lifecycleScope ends this collection when the activity is destroyed.
            viewModel.meetingFlow.collect { onMeeting(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set again on resume, since AnswerActivity writes the same field.
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
    }

    /**
     * The screen capture consent that RoomFragment's recorder start asked for goes to ScreenUtil.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ScreenUtil.onActivityResult(requestCode, resultCode, data)
    }

    private fun onMeeting(meeting: MeetingBean) {
        when (meeting.code) {
            // Value 0 without flag is the end of the 30 s wait after the network dropped the
            // room: back to the main screen. A quit in progress (flag set) returns through
            // RoomFragment once the SDK has left.
            CollaborationViewModel.LEAVE_MEETING_CODE -> {
                if (meeting.value == 0 && !meeting.flag) {
                    roomFragment()?.backFragment()
                }
            }
            // Value 1 opens the chat, 0 closes it.
            CollaborationViewModel.CHAT_UI_CODE -> {
                showPanel(if (meeting.value == 1) CHAT_TAG else null)
            }
            // Toggles the add-people panel.
            CollaborationViewModel.ADD_PEOPLE_CODE -> {
                // Toggles on the committed state: a second code before the last transaction has
                // run sees the old state.
                showPanel(if (isPanelShown(ADD_PEOPLE_TAG)) null else ADD_PEOPLE_TAG)
            }
            // Value 0 hides the menu bar and closes the drawer (a doodle starts); value 1 toggles
            // the menu bar on a tap on the video (flag set) and keeps it shown on a menu button.
            CollaborationViewModel.BOTTOM_MENU_CODE -> {
                if (meeting.value == 0) {
                    binding.roomFragmentBottom.isVisible = false
                    showPanel(null)
                } else if (meeting.flag) {
                    // The flag decides between toggling and forcing the bar on, so a menu button
                    // never hides the bar.
                    binding.roomFragmentBottom.isVisible = !binding.roomFragmentBottom.isVisible
                } else {
                    binding.roomFragmentBottom.isVisible = true
                }
            }
            // A chat message that arrives while the chat is closed counts on the menu badge.
            CollaborationViewModel.CHAT_MESSAGE_CODE -> {
                if (!isPanelShown(CHAT_TAG)) {
                    // Sent only while the chat panel is hidden, so messages read with the chat
                    // open do not raise the badge.
                    viewModel.sendMeeting(CollaborationViewModel.CHAT_COUNT_CODE)
                }
            }
            CollaborationViewModel.START_TIME_CODE -> {
                startTime()
            }
            // Sent after a local screen share started; sharing other apps needs the overlay.
            CollaborationViewModel.OVERLAY_PERMISSION_CODE -> {
                // Settings open only when the overlay permission is missing, so repeated codes do
                // not reopen them.
                if (!PermissionUtil.canDrawOverlays(this)) {
                    PermissionUtil.goToSetting(this)
                }
            }
        }
    }

    /**
     * Shows the panel with tag in the open drawer and hides the other one; null hides both and
     * closes the drawer.
     */
    private fun showPanel(tag: String?) {
        // Both panels change in one transaction, so they never show together.
        val transaction = supportFragmentManager.beginTransaction()
        for (panelTag in arrayOf(CHAT_TAG, ADD_PEOPLE_TAG)) {
            // A tag with no fragment is skipped.
            supportFragmentManager.findFragmentByTag(panelTag)?.let {
                if (panelTag == tag) transaction.show(it) else transaction.hide(it)
            }
        }
        // commit runs later on the main thread, so isPanelShown reflects this change only once it
        // has run.
        transaction.commit()
        if (tag != null) {
            binding.roomDrawLayout.openDrawer(binding.roomFragmentRight)
        } else if (binding.roomDrawLayout.isDrawerVisible(binding.roomFragmentRight)) {
            binding.roomDrawLayout.closeDrawer(binding.roomFragmentRight)
        }
    }

    private fun isPanelShown(tag: String): Boolean {
        // "== false" makes a missing fragment count as not shown.
        return supportFragmentManager.findFragmentByTag(tag)?.isHidden == false
    }

    /**
     * Later calls (the speaker reset after a headset is removed) leave the running count alone.
     */
    private fun startTime() {
        if (timeJob != null) {
            return
        }
        // elapsedRealtime does not jump when the wall clock is changed, and it keeps counting
        // through deep sleep.
        val startTime = SystemClock.elapsedRealtime()
        // lifecycleScope runs on the main thread, so the text can be set here. The loop stops when
        // the activity is destroyed.
        timeJob = lifecycleScope.launch {
            while (true) {
                // Worked out from the start each tick, so late delays never add up. 3725 s shows
                // as 01:02:05.
                val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
                binding.roomTimeText.text = String.format(
                    Locale.getDefault(), "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60
                )
                delay(1000)
            }
        }
    }

    private fun roomFragment(): RoomFragment? {
        // Null when no RoomFragment has been added.
        return supportFragmentManager.fragments.firstOrNull { it is RoomFragment } as RoomFragment?
    }

    /**
     * Back goes to RoomFragment; leaving the room is only possible through the hang-up menu.
     */
    override fun onBackKeyListener() {
        roomFragment()?.onBackKeyListener()
    }

    /**
     * Back or Escape acts once, on the first key-up; the key-down is consumed too, so the default
     * back handling never finishes the screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
                onBackKeyListener()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    companion object {
        /**
         * These tags also find restored panels, so renaming them loses panels saved under the old
         * names.
         */
        private const val CHAT_TAG = "ChatFragment"
        private const val ADD_PEOPLE_TAG = "AddPeopleFragment"
    }
}
