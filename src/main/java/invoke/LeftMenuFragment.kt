/*
 * Drives a side menu of meeting controls. Each button's clicks are throttled, then either toggle a
 * media stream through JCInstance and redraw that button from the returned state, or post a code
 * to the activity-scoped CollaborationViewModel through sendMeeting. In the other direction,
 * meetingFlow is collected by MeetingFlowCollector while the view is started, and that collector
 * calls back into setVideoBg, setAudioBg and setSpeakerBg and edits the badge views. The msgCount
 * field is shared with that collector. Hanging up goes through a TipsDialog whose dismissal index
 * decides the room action.
 */
package invoke

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationLeftMenuFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.dialog.TipsDialog
import com.rennefen.helmet.x20.module_collaboration.util.NetworkStateUtils
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.pribevia.mediaprojection.utils.ToastUtil
import java.util.concurrent.TimeUnit

class LeftMenuFragment : BaseFragment(R.layout.module_collaboration_left_menu_fragment) {

    /**
     * Inflated lazily from the fragment's own layoutInflater, not from the inflater passed to
     * onCreateView, so the same binding instance is returned on every access, including from
     * MeetingFlowCollector.
     */
    internal val binding: ModuleCollaborationLeftMenuFragmentBinding by lazy {
        ModuleCollaborationLeftMenuFragmentBinding.inflate(layoutInflater)
    }
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same CollaborationViewModel
     * instance, with the same meetingFlow, that anything else asking that activity's provider
     * receives.
     */
    internal val viewModel by lazy {
        ViewModelProvider(requireActivity())[CollaborationViewModel::class.java]
    }
    /**
     * Unread chat count shown on the chat badge. MeetingFlowCollector increments it, and a chat
     * button click puts it back to zero.
     */
    internal var msgCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.apply {
            // Every button uses throttleFirst(1000 ms). The first click passes and any further
            // click within the next second is dropped, so a double tap leads to a single
            // sendMeeting call.
            leftMenuAdd.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                viewModel.sendMeeting(CollaborationViewModel.ADD_PEOPLE_CODE, flag = false)
            }
            leftMenuSwitchCamera.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                JCInstance.INSTANCE.jcMediaDevice?.switchCamera()
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, flag = false)
            }
            leftMenuChat.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                // Clearing the count before hiding the badge means the next chat event counts from
                // 1 again.
                msgCount = 0
                viewModel.sendMeeting(CollaborationViewModel.CHAT_UI_CODE, 1, false)
                binding.leftMenuChatMessageCount.isVisible = false
            }
            leftMenuHangup.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                showHangUpDialog()
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, false)
            }
            // Collection runs only while the view lifecycle is at least STARTED and is suspended
            // otherwise. Each emitted bean is handed to the collector, which changes this
            // fragment's views.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewModel.meetingFlow.collect(MeetingFlowCollector(this@LeftMenuFragment))
            }
            leftMenuVideo.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                // The video toggle is ignored unless the camera check passes and the screen user
                // id differs from the client user id. When both hold, the state returned by the
                // toggle drives the button's icon and text.
                if (ToolUtils.isCheckCamera() && !TextUtils.equals(
                        JCInstance.INSTANCE.getScreenUserId(),
                        JCInstance.INSTANCE.clientUserId
                    )
                ) {
                    setVideoBg(JCInstance.INSTANCE.toggleUploadVideoStream())
                    viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, false)
                }

            }
            leftMenuAudio.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                setAudioBg(JCInstance.INSTANCE.toggleUploadAudioStream())
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, false)
            }
            leftMenuSpeaker.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                setSpeakerBg(JCInstance.INSTANCE.toggleEnableSpeaker())
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, false)
            }
        }

    }

    /**
     * Besides swapping the icon and label, this shows the camera switch button only while flag is
     * true.
     */
    internal fun setVideoBg(flag: Boolean) {
        binding.leftMenuSwitchCamera.isVisible = flag
        val top: Drawable? = when (flag) {
            true -> {
                resources.getDrawable(
                    R.mipmap.module_collaboration_open_video,
                    null
                )
            }
            else -> {
                resources.getDrawable(
                    R.mipmap.module_collaboration_close_video,
                    null
                )
            }
        }
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // its minimum size first; without this the icon would not appear.
        top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
        binding.leftMenuVideo.setCompoundDrawables(null, top, null, null)
        // The label names the opposite action: with flag true it shows the stop string, with flag
        // false the start string.
        val videoText = when (flag) {
            true -> {
                R.string.module_collaboration_menu_stop_video
            }
            else -> {
                R.string.module_collaboration_menu_start_video
            }
        }
        binding.leftMenuVideo.text = resources.getString(videoText)
    }

    internal fun setAudioBg(flag: Boolean) {
        val top: Drawable? = when (flag) {
            true -> {
                resources.getDrawable(
                    R.mipmap.module_collaboration_open_audio,
                    null
                )
            }
            else -> {
                resources.getDrawable(
                    R.mipmap.module_collaboration_close_audio,
                    null
                )
            }
        }
        top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
        binding.leftMenuAudio.setCompoundDrawables(null, top, null, null)
        val audioText = when (flag) {
            true -> {
                R.string.module_collaboration_menu_stop_audio
            }
            else -> {
                R.string.module_collaboration_menu_start_audio
            }
        }
        binding.leftMenuAudio.text = resources.getString(audioText)
    }


    /**
     * Same pattern as setAudioBg. True selects the start_speaker icon with the stop_speaker label,
     * and false selects the reverse.
     */
    internal fun setSpeakerBg(flag: Boolean) {
        val top: Drawable? = when (flag) {
            true -> {
                resources.getDrawable(
                    R.mipmap.module_collaboration_start_speaker,
                    null
                )
            }
            else -> {
                resources.getDrawable(
                    R.mipmap.module_collaboration_stop_speaker,
                    null
                )
            }
        }
        top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
        binding.leftMenuSpeaker.setCompoundDrawables(null, top, null, null)
        val speakerText = when (flag) {
            true -> {
                R.string.module_collaboration_menu_stop_speaker
            }
            else -> {
                R.string.module_collaboration_menu_start_speaker
            }
        }
        binding.leftMenuSpeaker.text = resources.getString(speakerText)
    }

    private fun showHangUpDialog() {
        // The user counts as creator for msg2 and isCooperate if JCInstance says so, if the view
        // model recognises the account as a creator account, or if the user is alone in the
        // channel.
        val isCreatorBoolean = JCInstance.INSTANCE.isCreator() || viewModel.isCreatorAccount(
            JCInstance.INSTANCE.accountId
        ) || JCInstance.INSTANCE.isAloneInChannel()
        val msg1 = resources.getString(R.string.module_collaboration_cooperate_msg1)
        val msg2 = if (isCreatorBoolean) {
            resources.getString(R.string.module_collaboration_cooperate_msg2)
        } else {
            resources.getString(R.string.module_collaboration_cooperate_msg7)
        }
        val msg3 = resources.getString(R.string.module_collaboration_cooperate_msg3)
        val msg4 = resources.getString(R.string.module_collaboration_cooperate_msg4)
        val msg5 = resources.getString(R.string.module_collaboration_cooperate_msg5)
        // Unlike isCreatorBoolean, both ratios ignore the alone-in-channel case. A creator gets
        // 0.45 for each, anyone else gets 0.4.
        val ratio1 =
            if (JCInstance.INSTANCE.isCreator() || viewModel.isCreatorAccount(JCInstance.INSTANCE.accountId)) {
                0.45f
            } else {
                0.4f
            }
        val ratio2 =
            if (JCInstance.INSTANCE.isCreator() || viewModel.isCreatorAccount(JCInstance.INSTANCE.accountId)) {
                0.45f
            } else {
                0.4f
            }
        val dialog = TipsDialog(msg1, msg2, msg3, msg4, msg5, ratio1, ratio2, isCooperate = isCreatorBoolean)
        // Index 1 calls roomQuitOrOver(false), but only when a network capability is present;
        // otherwise it shows a toast. Index 2 calls roomQuitOrOver(true). Any other index does
        // nothing.
        dialog.onDismissListener = { index ->
            when (index) {
                1 -> {
                    if (!NetworkStateUtils.hasNetworkCapability(requireContext())) {
                        ToastUtil.show(
                            requireContext(),
                            resources.getString(R.string.module_collaboration_cooperate_msg6)
                        )
                    } else {
                        viewModel.roomQuitOrOver(false)
                    }
                }
                2 -> {
                    viewModel.roomQuitOrOver(true)
                }
            }
        }
        dialog.show(childFragmentManager, "TipsDialog")

    }
}
