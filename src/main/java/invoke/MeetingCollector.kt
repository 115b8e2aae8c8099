/*
 * Routes meeting callbacks from the view model to the RoomFragment. Each MeetingBean carries a
 * code and a value, and the pair picks the branch: leaving, starting a doodle, mark requests and
 * replies, video state, showing the doodle frame or rejoining. Many branches both change view
 * model fields and send further meeting messages through sendMeeting. Codes with no branch are
 * only logged.
 */
package invoke

import android.util.Log
import android.view.View

import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter
import com.rennefen.helmet.x20.module_collaboration.bean.MeetingBean
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.pribevia.mediaprojection.utils.ToastUtil

import kotlinx.coroutines.flow.FlowCollector

internal class MeetingCollector(
    private val fragment: RoomFragment
) : FlowCollector<MeetingBean> {
    override suspend fun emit(value: MeetingBean) {
        Log.d(fragment.TAG, "视频会议回调：${value.code} , value :${value.value}")
        when (value.code) {
            CollaborationViewModel.LEAVE_MEETING_CODE -> {
                if (value.value == 1) {
                    // Only value 1 closes the room screen; other values for this code do nothing.
                    fragment.backFragment()
                }
            }
            CollaborationViewModel.START_DOODLE_CODE -> {
                // The bottom menu message goes first with 0 and false. Then value 1 sends the
                // frozen update and any other value sends the laser update, both with true.
                fragment.viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 0, false)
                fragment.viewModel.sendMeeting(
                    if (value.value == 1) CollaborationViewModel.UPDATE_FROZEN_CODE else CollaborationViewModel.UPDATE_LASER_CODE,
                    0,
                    true
                )
                // doodleType keeps the raw value, but doodleItem is refreshed only for value 1.
                // For other values it keeps the earlier item, which the DOODLE_HIDE_CODE branch
                // later compares against.
                fragment.viewModel.doodleType = value.value
                if (value.value == 1) fragment.viewModel.doodleItem =
                    fragment.viewModel.getDoodleItem(
                        value.accountId
                    )
                fragment.startDoodle(value.bitmap, false, value.accountId, value.value)
            }
            CollaborationViewModel.MARK_REQUEST_CODE -> {
                // Value 0 passes an incoming request's content and account to the fragment. For
                // value 1 the content is always toasted, but isMark is set and MEETING_CODE is
                // sent with 1 only when flag is true.
                when (value.value) {
                    0 -> {
                        fragment.markRequest(
                            value.content,
                            value.accountId
                        )
                    }
                    1 -> {
                        if (value.flag) {
                            fragment.viewModel.isMark = true
                            ToastUtil.show(fragment.requireContext(), value.content)
                            fragment.viewModel.sendMeeting(CollaborationViewModel.MEETING_CODE, 1)
                        } else ToastUtil.show(fragment.requireContext(), value.content)
                    }
                }
            }
            CollaborationViewModel.VIDEO_STATE_CODE -> {
                fragment.updateVideoState(fragment.viewModel.getRoomItem())
            }
            CollaborationViewModel.DOODLE_HIDE_CODE -> {
                fragment.viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 0, false)
                val item: RoomListAdapter.Companion.Item? = fragment.viewModel.getRoomItem()
                // For value 2, the doodle switches to doodleItem only when its accountId differs
                // from the current room item's. If both sides are null, the ids match and nothing
                // is updated.
                if (value.value == 2) {
                    if (item?.accountId != fragment.viewModel.doodleItem?.accountId) {
                        fragment.updateDoodle(fragment.viewModel.doodleItem)
                    }
                }
                // The frame always ends up shown here, since only GONE is changed; an INVISIBLE
                // frame stays as it is.
                if (fragment.binding.roomDoodleFrame.visibility == View.GONE) fragment.binding.roomDoodleFrame.visibility =
                    View.VISIBLE
            }
            CollaborationViewModel.JOIN_AGAIN_CODE -> {
                // 标记重新加入，并重新查询当前房间
                fragment.isJoinAgain = true
                JCInstance.INSTANCE.queryChannelId(JCInstance.INSTANCE.currentRoomId)
            }
        }
    }
}
