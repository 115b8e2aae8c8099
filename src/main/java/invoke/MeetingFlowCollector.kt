/*
 * Receives each MeetingBean from meetingFlow and applies it to LeftMenuFragment's menu according
 * to its code. It uses the fragment's internal binding, viewModel and msgCount directly. Codes
 * other than the three handled ones are ignored.
 */
package invoke

import androidx.core.view.isVisible
import com.rennefen.helmet.x20.module_collaboration.bean.MeetingBean
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import kotlinx.coroutines.flow.FlowCollector

class MeetingFlowCollector(private val fragment: LeftMenuFragment) : FlowCollector<MeetingBean> {

    // 0: refresh media states, 5: participant count, 6: new chat message
    override suspend fun emit(value: MeetingBean) {
        with(fragment) {
            with(value) {
                when (code) {
                    CollaborationViewModel.UPDATE_ICON_CODE -> {
                        // Video shows as off whenever the camera check fails, whatever the view
                        // model's stream state.
                        setVideoBg(if (ToolUtils.isCheckCamera()) viewModel.getVideoStream() else false)
                        setAudioBg(viewModel.getAudioStream())
                        setSpeakerBg(viewModel.getSpeakerState())
                    }
                    CollaborationViewModel.PEOPLE_COUNT_CODE -> {
                        // Badge rule: hidden for 0, the exact number for 1 to 16, and "16+" for
                        // any other value, e.g. 17.
                        if (this.value == 0) {
                            binding.leftMenuPeopleCount.isVisible = false
                        } else if (this.value in 1..16) {
                            binding.leftMenuPeopleCount.isVisible = true
                            binding.leftMenuPeopleCount.text = this.value.toString()
                        } else {
                            binding.leftMenuPeopleCount.isVisible = true
                            binding.leftMenuPeopleCount.text = "16+"
                        }
                    }
                    CollaborationViewModel.CHAT_COUNT_CODE -> {
                        // The count comes from events, not from the bean. For example, the 100th
                        // unread message takes msgCount past 99, so the badge reads "99+".
                        msgCount++
                        if (msgCount in 1..99) {
                            binding.leftMenuChatMessageCount.isVisible = true
                            binding.leftMenuChatMessageCount.text = msgCount.toString()
                        } else {
                            binding.leftMenuChatMessageCount.isVisible = true
                            binding.leftMenuChatMessageCount.text = "99+"
                        }
                        // A sound plays for every chat event, even once the badge is capped.
                        viewModel.playSound(requireContext())
                    }
                }
            }
        }
    }
}
