/*
 * Runs the video room of a group call. It shows a grid of participant tiles, a full-screen view of
 * one participant, and an overlay for doodles and frozen screenshots. It reacts to channel events
 * through the RoomVideoMessageCallback methods, which it receives by registering itself on the
 * activity-scoped CollaborationViewModel. The tile list is the shared
 * ToolUtils.getRoomAdapterItems() list: callbacks change it through the view model, then notify
 * roomListAdapter and recompute the column count. Doodle state lives on the view model, so remote
 * start and stop messages and local closes act on the same fields.
 */
package invoke

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jakewharton.rxbinding4.view.clicks
import com.zenrimex.cloud.JCMediaChannel
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaChannelQueryInfo
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.FrozenMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.GroupMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomVideoMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.blutooth.AudioManagerUtil
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationRoomFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.dialog.TipsDialog
import com.rennefen.helmet.x20.module_collaboration.gesture.SimpleOnGestureImpl
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.interfaces.GestureListener
import com.rennefen.helmet.x20.module_collaboration.recycler.OnItemClickListener
import com.rennefen.helmet.x20.module_collaboration.recycler.RecyclerViewSimpleOnItemTouch
import com.rennefen.helmet.x20.module_collaboration.util.NetworkStateUtils
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.pribevia.mediaprojection.service.ScreenRecordService
import com.pribevia.mediaprojection.service.ScreenUtil
import com.pribevia.mediaprojection.utils.ToastUtil
import com.tencent.mmkv.MMKV

import doodle.DoodleAction
import doodle.DoodleCustom
import doodle.DoodleDefine
import doodle.DoodleLayout
import doodle.utils.DoodleParseUtils

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import onlyTest.MainActivity

/**
 * 群组页面
 */
class RoomFragment : BaseFragment(R.layout.module_collaboration_room_fragment),
    RoomVideoMessageCallback, BackKeyListener, OnItemClickListener, GestureListener {

    /**
     * Lazy and held by the fragment, so this one binding is created once per fragment instance.
     * onCreateView returns its root every time, even after onDestroyView.
     */
    internal val binding by lazy {
        ModuleCollaborationRoomFragmentBinding.inflate(layoutInflater)
    }
    /**
     * Scoped to the activity, so every fragment of that activity sees the same view model,
     * including its roomVideoCallback field, which this fragment sets to itself.
     */
    internal val viewModel by lazy {
        ViewModelProvider(requireActivity())[CollaborationViewModel::class.java]
    }
    private val roomListAdapter by lazy {
        // The adapter is built over the shared ToolUtils.getRoomAdapterItems() list, so changes made
        // elsewhere to that list show up here only once the adapter is notified.
        RoomListAdapter(requireContext(), ToolUtils.getRoomAdapterItems(), 2)
    }

    /**
     * Assigned only by startScreenRecordService. onDestroyView unbinds it when it is non-null.
     */
    private var mServiceConnection: ServiceConnection? = null
    /**
     * Only read in this class. When true, joinRoom skips the recording service, and onJoinSuccess
     * skips the call message, the ring and the recorder.
     */
    var isJoinAgain: Boolean = false
    /**
     * Created on the first call to setDoodleVisibility(VISIBLE) and set back to null when the
     * overlay is hidden, so each opening starts with a fresh, empty DoodleLayout.
     */
    private var mDoodleLayout: DoodleLayout? = null
    /**
     * Taken from DoodleCustom.getCustomListener() at the moment the doodle layout is created, with
     * enableLimit(true) applied each time.
     */
    internal var doodleCustomListener: DoodleCustom.DoodleCustomListener? = null
    /**
     * Holds the coroutine started by graffitiShow, so closeFrozen can cancel a download that is
     * still running.
     */
    private var downloadJob: Job? = null

    /**
     * Maps a participant count to grid columns and keeps the adapter's spanCount equal to the
     * layout manager's. A count of 1 gives 1 column and 2 to 4 give 2 columns. Any other value,
     * including 0 and anything from 5 up, gives 3 columns, so 5 people produce a 3-column grid.
     * Orientation stays vertical in every branch. Callers invoke onChanged directly after the list
     * size changes.
     */
    private val updateSpanCount = Observer<Int> {
        Log.d(TAG, "observer 监听 : $it")
        when (it) {
            1 -> {
                gridLayoutManager.spanCount = 1
                roomListAdapter.spanCount = 1
                gridLayoutManager.orientation = RecyclerView.VERTICAL
            }
            in 2..4 -> {
                gridLayoutManager.spanCount = 2
                roomListAdapter.spanCount = 2
                gridLayoutManager.orientation = RecyclerView.VERTICAL
            }
            else -> {
                gridLayoutManager.spanCount = 3
                roomListAdapter.spanCount = 3
                gridLayoutManager.orientation = RecyclerView.VERTICAL
            }
        }
    }

    /**
     * Starts with 2 columns, which matches the spanCount of 2 given to the adapter, until
     * updateSpanCount runs for the first time.
     */
    private val gridLayoutManager by lazy {
        GridLayoutManager(requireContext(), 2).apply {
            orientation = RecyclerView.VERTICAL
        }
    }

    /**
     * Built with this fragment as the GestureListener and fed only by touches on the full-screen
     * frame.
     */
    private val gestureDetector by lazy {
        GestureDetectorCompat(requireActivity(), SimpleOnGestureImpl(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    /**
     * Registers this fragment as the callback before joining or querying, so the later
     * onJoinSuccess or onQuery result reaches it. The adapter is cleared first, and initAction
     * attaches it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.roomRecycler.adapter = null
        viewModel.roomVideoCallback = this
        initAction()
        // When the client user id equals the current room id, the room is joined at once.
        // Otherwise the channel is queried first, and onQuery joins only if the query reports
        // members.
        if (JCInstance.INSTANCE.clientUserId == JCInstance.INSTANCE.currentRoomId) {
            joinRoom()
        } else {
            JCInstance.INSTANCE.queryChannelId(JCInstance.INSTANCE.currentRoomId)
        }
    }

    private fun initAction() {
        binding.apply {
            roomRecycler.adapter = roomListAdapter
            roomRecycler.layoutManager = gridLayoutManager
            (roomRecycler.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            // Orders the shared list with creators first, then names that parse as integers in
            // numeric order, then all other names in string order. Example: a creator "Bob" with
            // "10", "2" and "Ann" gives Bob, 2, 10, Ann. An item with a null name sorts after the
            // others in the last group.
            ToolUtils.getRoomAdapterItems().sortWith { left, right ->
                when {
                    left?.isCreator == true -> {
                        -1
                    }
                    right?.isCreator == true -> {
                        1
                    }
                    left?.displayName?.toIntOrNull() != null -> {
                        if (right?.displayName?.toIntOrNull() != null) {
                            left.displayName!!.toInt() - right.displayName!!.toInt()
                        } else {
                            -1
                        }
                    }
                    right?.displayName?.toIntOrNull() != null -> {
                        1
                    }
                    else -> {
                        left?.displayName?.compareTo(right?.displayName ?: "") ?: 1
                    }
                }
            }
            // Passes the sorted shared list to the adapter so the first layout matches the new
            // order.
            roomListAdapter.setData(ToolUtils.getRoomAdapterItems())
            // The adapter reports the tile position. The item at that position supplies the
            // accountId that receives the zoom-out message, and that peer's onCameraFocalReceive
            // lowers its zoom by 10. A null item at that index sends nothing.
            roomListAdapter.cameraFocalReduceListener = {
                ToolUtils.getRoomAdapterItems()[it]?.let { item ->
                    viewModel.sendCameraZoomMessage(
                        EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_REDUCE.value, item.accountId
                    )
                }
            }
            // The zoom-in counterpart: the peer raises its zoom by 10 in onCameraFocalReceive.
            roomListAdapter.cameraFocalPlusListener = {
                ToolUtils.getRoomAdapterItems()[it]?.let { item ->
                    viewModel.sendCameraZoomMessage(
                        EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_PLUS.value, item.accountId
                    )
                }
            }
            // launchWhenStarted suspends collection while the view is below STARTED and resumes it
            // afterwards. The scope belongs to the view's lifecycle, so collection ends when the
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                AudioManagerUtil.INSTANCE.mAudioManagerFlow.collect(AudioEventCollector(this@RoomFragment))
            }
            // This fragment implements OnItemClickListener, so tile taps come back to onItemClick
            // and onItemDoubleClick.
            roomRecycler.addOnItemTouchListener(
                RecyclerViewSimpleOnItemTouch(
                    this@RoomFragment, null
                )
            )
            // Only hides the frame. It neither clears the doodle layout nor sends a stop message
            // the way onCloseDoodle does.
            roomDoodleBack.setOnClickListener {
                roomDoodleFrame.visibility = View.GONE
            }
            // The full-screen frame is visible at this point, so fullSurfaceView takes its closing
            // branch for the current room item.
            roomFullBack.setOnClickListener {
                fullSurfaceView(viewModel.getRoomItem())
            }
            // Toggles the bottom menu once per completed tap, on ACTION_UP. Returning true
            // consumes every event on the content view.
            roomFragmentContent.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, true)
                }
                true
            }
            // The gesture detector turns taps here into onSingleTap and onDoubleTapEvent, and its
            // result tells the view whether the touch was used.
            roomFullFrame.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
            }
            // Consumes every touch on the doodle frame, so nothing reaches the tiles or the
            // content underneath while the overlay is open.
            roomDoodleFrame.setOnTouchListener { _, _ ->
                true
            }
            // throttleFirst handles the first click in each 2000 ms window and drops the rest.
            // Screen sharing is toggled only when a network capability is present, and otherwise
            // the click does nothing.
            roomStopShared.clicks().throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe {
                if (NetworkStateUtils.hasNetworkCapability(requireContext())) {
                    JCInstance.INSTANCE.toggleScreenShare()
                }
            }
            // Started with launchWhenCreated, so meeting events are collected from an earlier
            // lifecycle state than the audio flow, which waits for STARTED.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.meetingFlow.collect(MeetingCollector(this@RoomFragment))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment again on each resume, so the activity-scoped view model routes
        // callbacks here even if the field was cleared or pointed elsewhere in the meantime.
        viewModel.roomVideoCallback = this
    }

    /**
     * Unbinds the recording service if one was bound, stops only the local user's video, and
     * detaches the adapter from the RecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView: ")
        mServiceConnection?.let {
            requireActivity().unbindService(it)
        }
        // Stops video only on items whose participant userId isSelf reports as the local user.
        // Remote streams are left alone.
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (viewModel.isSelf(item?.participant?.userId)) {
                item?.participant?.stopVideo()
            }
        }
        binding.roomRecycler.adapter = null
    }

    /**
     * A failed join leaves through closeActivity with the reason. A successful join starts media
     * and refreshes the UI and lists. On a first join (isJoinAgain false) the creator also sends
     * the call message and starts the ring, and the recorder starts unless the lock screen is on.
     */
    override fun onJoinSuccess(result: Boolean, reason: Int, channelId: String?) {
        Log.d(TAG, "onJoinSuccess: room - result:$result , reason:$reason , 是否是网络断开重新加入: $isJoinAgain")
        if (result) {
            if (!isJoinAgain) {
                if (JCInstance.INSTANCE.isCreator()) {
                    viewModel.sendCallMessage()
                    viewModel.startInComingRing(requireContext())
                }
                if (!ToolUtils.isLockScreenOn(requireContext())) {
                    viewModel.startRecorder(requireActivity())
                }
            }
            // The speaker is turned off only when no Bluetooth audio device is connected.
            // Otherwise its state is left unchanged.
            if (!AudioManagerUtil.INSTANCE.isBluetoothConnect()) {
                viewModel.setEnableSpeaker(false)
            }
            viewModel.startAudioAndVideo()
            viewModel.sendMeeting(CollaborationViewModel.START_TIME_CODE, 0)
            viewModel.updateBottomIconState(true)
            viewModel.roomMemberUpdate(roomListAdapter)
            // Runs after roomMemberUpdate, so the column count matches the list size at that
            // point, for example 3 members giving 2 columns.
            updateSpanCount.onChanged(ToolUtils.getRoomAdapterItems().size)
            viewModel.updatePeopleItems(JCInstance.INSTANCE.participants, true)
            viewModel.updatePeopleCount(ToolUtils.getRoomAdapterItems().size)
            if (JCInstance.INSTANCE.hasCreatorLeft()) {
                viewModel.designatedHost()
            }
            // Asks the creator for the current frozen-screen state. If a screenshot is active
            // there (doodleType 1), the creator replies with MESSAGE_FROZEN_RESULT_CODE, which
            // onMessageReceive turns into the frozen picture for this late joiner.
            viewModel.getCreatorAccountId()?.let {
                JCInstance.INSTANCE.sendMediaChannelMessage(
                    it, EventValue.MESSAGE_FROZEN_ENQUIRE_CODE.value, null
                )
            }
        } else {
            closeActivity(reason)
        }
    }

    /**
     * Stops the ring, marks the user present in the people list, and then either refreshes that
     * user's tile or adds a new one. The host check and the count update run on every join, even
     * when the participant is null.
     */
    override fun onParticipantJoin(mediaChannelParticipant: JCMediaChannelParticipant?) {
        Log.d(
            TAG, "onParticipantJoin: room - userid：" + mediaChannelParticipant?.userId
        )
        mediaChannelParticipant?.let {
            Toast.makeText(
                requireContext(),
                it.displayName + "-" + resources.getString(R.string.module_collaboration_cooperate_msg10),
                Toast.LENGTH_SHORT
            ).show()
        }
        viewModel.stopPlaying()
        viewModel.updatePeopleItems(mediaChannelParticipant?.userId, true)
        val position: Int
        // A user already in the room list is updated in place with the "updateJoin" payload. A new
        // user is appended first and then inserted at the index roomIndexOf finds.
        if (viewModel.isInRoomList(mediaChannelParticipant?.userId)) {
            position = viewModel.updateJoin(mediaChannelParticipant)
            viewModel.notifyItemChanged(position, roomListAdapter, "updateJoin")
        } else {
            viewModel.addParticipantObject(mediaChannelParticipant)
            position =
                viewModel.roomIndexOf(mediaChannelParticipant?.userId)
            addRoomList(position)
        }
        if (JCInstance.INSTANCE.hasCreatorLeft()) {
            viewModel.designatedHost()
        }
        Log.d(TAG, "onParticipantJoin: ")
        viewModel.updatePeopleCount(ToolUtils.getRoomAdapterItems().size)
    }

    /**
     * Everything except the host check needs a non-null participant.
     */
    override fun onParticipantLeft(mediaChannelParticipant: JCMediaChannelParticipant?) {
        Log.d(TAG, "onParticipantLeft: room - userid：${mediaChannelParticipant?.userId}")
        mediaChannelParticipant?.let {
            Toast.makeText(
                requireContext(),
                it.displayName + " - " + resources.getString(R.string.module_collaboration_cooperate_msg9),
                Toast.LENGTH_SHORT
            ).show()
            // When the local user is now alone, roomQuitOrOver(false) runs before the tile is
            // removed.
            if (JCInstance.INSTANCE.isAloneInChannel()) {
                viewModel.roomQuitOrOver(false)
            }
            // Full screen is closed while the leaving user's item still exists, before its index
            // is looked up and the tile is removed.
            if (viewModel.getRoomItem()?.accountId == it.userId) {
                closeFullScreen()
            }
            viewModel.updatePeopleItems(it.userId, false)
            val index = viewModel.roomIndexOf(it.userId)
            // roomIndexOf can return a negative value when the user has no tile, and
            // removeFromRoomList then does nothing.
            removeFromRoomList(index)
        }
        if (JCInstance.INSTANCE.hasCreatorLeft()) {
            viewModel.designatedHost()
        }
    }

    override fun onParticipantUpdate(
        mediaChannelParticipant: JCMediaChannelParticipant?,
        changeParam: JCMediaChannelParticipant.ChangeParam?
    ) {
        // Shows a toast only when the network status itself changed: status 0 uses msg12, 1 or 2
        // use msg11, and any other value shows nothing. updateVideoOrAudioState runs for every
        // update.
        if (changeParam?.netStatus == true) {
            val displayName = mediaChannelParticipant?.displayName
            val netStatus = mediaChannelParticipant?.netStatus
            if (netStatus == 0) {
                val text =
                    displayName + " " + resources.getString(R.string.module_collaboration_cooperate_msg12)
                ToastUtil.show(requireContext(), text)
            } else {
                if (netStatus == 1 || netStatus == 2) {
                    val text =
                        displayName + " " + resources.getString(R.string.module_collaboration_cooperate_msg11)
                    ToastUtil.show(requireContext(), text)
                }
            }
        }
        viewModel.updateVideoOrAudioState(mediaChannelParticipant, roomListAdapter)
    }

    override fun onStop(result: Boolean, reason: Int) {
        Log.d(TAG, "onStop: room - result：$result , reason:$reason")
        // Only a successful stop with reason 0 stops the recorder and shows the toast. Every other
        // combination is only logged.
        if (result && reason == 0) {
            viewModel.stopRecorder(requireContext())
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.module_collaboration_cooperate_msg9),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onLeave(reason: Int, channelId: String?) {
        // Only reason 7 is handled. The stop-sharing button is visible only while the local user
        // shares, so that visibility decides whether local sharing gets closed before the overtime
        // timer starts.
        if (reason == 7) {
            Log.d(TAG, "onLeave: " + JCInstance.INSTANCE.getScreenUserId())
            if (binding.roomStopShared.visibility == View.VISIBLE) {
                closeVideoShared()
            }
            viewModel.startOvertimeTimer()
        }
    }

    override fun onReasonOver(result: Boolean) {
        Log.d(TAG, "onReasonOver: room - result：$result")
        // The end is broadcast with sendReasonOver before this client leaves through backFragment.
        if (result) {
            viewModel.sendReasonOver()
            backFragment()
        }
    }

    override fun onReasonQuit(result: Boolean) {
        Log.d(TAG, "onReasonQuit: room - result：$result")
        if (result) {
            // The creator, identified by the channel or by its account, broadcasts the end even
            // when this client stays.
            if (JCInstance.INSTANCE.isCreator() || viewModel.isCreatorAccount(JCInstance.INSTANCE.accountId)) {
                viewModel.sendReasonOver()
            }
            // The flag is reset before leaving, so one request to quit triggers only one toast and
            // one backFragment.
            if (JCInstance.INSTANCE.isReasonQuit) {
                JCInstance.INSTANCE.isReasonQuit = false
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.module_collaboration_cooperate_msg9),
                    Toast.LENGTH_SHORT
                ).show()
                backFragment()
            }
        }
    }

    /**
     * Dispatches on the message type. Screenshot and doodle start and stop messages set or reset
     * doodleType (1 for a frozen screenshot, 2 for a doodle) and doodleInitiator. Frozen enquiry
     * and result messages bring late joiners up to date. Raw doodle strokes go to the open layout.
     */
    override fun onMessageReceive(type: String?, content: String?, fromUserId: String?) {
        Log.d(TAG, "onMessageReceive: room- type:${type}, content:${content}")
        if (type == EventValue.MESSAGE_REASON_OVER.value) {
            viewModel.roomQuitOrOver(false)
        } else if (type == EventValue.SCREENSHOT_EVENT_START_CODE.value) {
            try {
                viewModel.doodleInitiator = fromUserId
                viewModel.doodleType = 1
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, flag = false)
                viewModel.sendMeeting(CollaborationViewModel.UPDATE_FROZEN_CODE, flag = true)
                // When content is null, Gson returns null, and reading picturePath then throws
                // inside the try. The catch only logs, and the initiator, type and menu changes
                // made above stay in effect.
                val groupMsg = Gson().fromJson(content, GroupMsgBean::class.java)
                // The picture url and name are kept on the view model so a later
                // MESSAGE_FROZEN_ENQUIRE_CODE can be answered with them.
                viewModel.frozenPicUrl = groupMsg.picturePath
                viewModel.frozenPicName = groupMsg.pictureName
                graffitiShow(groupMsg.picturePath, groupMsg.pictureName)
            } catch (e: Exception) {
                Log.e(TAG, "onMessageReceive json解析失败：${e}")
            }
        } else if (type == EventValue.DOODLE_EVENT_START_CODE.value) {
            viewModel.doodleInitiator = fromUserId
            viewModel.doodleType = 2
            viewModel.sendMeeting(CollaborationViewModel.UPDATE_LASER_CODE, flag = true)
            viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, flag = false)
            val peopleItem = viewModel.getDoodleItem(content)
            // A doodle on a user other than the one already shown marks that item for zoom and
            // opens it full screen through updateDoodle, before it becomes the room item.
            if (viewModel.getRoomItem()?.accountId != peopleItem?.accountId) {
                peopleItem?.isSelectZoom = true
                updateDoodle(peopleItem)
            }
            viewModel.setRoomItem(peopleItem)
            setDoodleVisibility(View.VISIBLE, isTransparent = false)
        } else if (type == EventValue.DOODLE_EVENT_STOP_CODE.value) {
            closeDoodle()
        } else if (type == EventValue.SCREENSHOT_EVENT_STOP_CODE.value) {
            closeFrozen()
        } else if (type == EventValue.MESSAGE_FROZEN_ENQUIRE_CODE.value) {
            // Replies to the asking user only while a frozen screenshot is active (doodleType 1).
            // Otherwise the enquiry gets no answer.
            if (viewModel.doodleType == 1) {
                viewModel.sendFrozenMessage(
                    fromUserId,
                    EventValue.MESSAGE_FROZEN_RESULT_CODE.value,
                    viewModel.frozenPicUrl,
                    viewModel.frozenPicName,
                    viewModel.doodleInitiator
                )
            }
        } else if (type == EventValue.MESSAGE_FROZEN_RESULT_CODE.value) {
            try {
                val frozenMsgBean: FrozenMsgBean = Gson().fromJson(content, FrozenMsgBean::class.java)
                viewModel.doodleInitiator = frozenMsgBean.accountId
                viewModel.doodleType = 1
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, flag = false)
                viewModel.sendMeeting(CollaborationViewModel.UPDATE_FROZEN_CODE, flag = true)
                viewModel.frozenPicUrl = frozenMsgBean.url
                viewModel.frozenPicName = frozenMsgBean.fileName
                graffitiShow(
                    frozenMsgBean.url,
                    frozenMsgBean.fileName ?: ("screenshot_" + System.currentTimeMillis() + ".jpg")
                )
            } catch (e: Exception) {
                Log.e(TAG, "onMessageReceive 冻屏数据json解析失败：${e}")
            }
        } else if (type == DoodleDefine.DATA_TYPE_DOODLE) {
            // Strokes arriving while no doodle layout exists are dropped.
            mDoodleLayout?.onDoodleReceived(DoodleParseUtils.stringToDoodleAction(content))
        }
    }

    override fun onOnlineMessageReceive(content: String?) {
        // Calling toString on a null content shows the text "null".
        Toast.makeText(requireContext(), content.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onParticipantVolumeChange(mediaChannelParticipant: JCMediaChannelParticipant?) {
        viewModel.updateVolumeChange(mediaChannelParticipant, roomListAdapter)
    }

    override fun onRenderReceived(canvas: JCMediaDeviceVideoCanvas?) {
        Log.d("surface_log", "onRenderReceived: 开始渲染数据：" + canvas?.videoSource)
        if (binding.roomFullFrame.visibility == View.VISIBLE) {
            // Once frames for the item shown full screen arrive, the roomFullView placeholder is
            // hidden. updateVideoState shows it again when that user's video goes off.
            if (viewModel.getRoomItem()?.canvas?.videoSource == canvas?.videoSource) {
                binding.roomFullView.visibility = View.GONE
            }
        }
    }

    override fun onVideoError(canvas: JCMediaDeviceVideoCanvas?) {
        Log.d("surface_log", "onRenderReceived: onVideoError：" + canvas?.videoSource)
    }

    override fun onOnlineMessageReceive(userId: String?, content: String?) {
        viewModel.updatePeopleItems(userId, false)
        Log.d(TAG, "onOnlineMessageReceive: room-content:$content")
        // The local user marks the sender offline in every case. Only the creator removes the
        // sender's tile, and only while more than one tile exists. When removal leaves a single
        // tile, the ring stops.
        if (JCInstance.INSTANCE.isCreator() && ToolUtils.getRoomAdapterItems().size != 1) {
            val index = viewModel.roomIndexOf(userId)
            removeFromRoomList(index)
            if (ToolUtils.getRoomAdapterItems().size == 1) {
                viewModel.stopPlaying()
            }
            viewModel.updatePeopleCount(ToolUtils.getRoomAdapterItems().size)
        }
        content?.let {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Changes the local camera zoom by 10 in the requested direction, so a current value of 30
     * becomes 40 or 20. No bounds are applied here. An unknown value or a null current zoom does
     * nothing.
     */
    override fun onCameraFocalReceive(value: String?) {
        value?.let {
            if (it == EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_PLUS.value) {
                viewModel.getCameraCurrentZoom()?.let {
                    Log.d(TAG, "onCameraFocalReceive plus :  focal : $it")
                    viewModel.setCameraZoomRatio(it + 10)
                }
            } else if (it == EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_REDUCE.value) {
                viewModel.getCameraCurrentZoom()?.let {
                    Log.d(TAG, "onCameraFocalReceive reduce :  focal : $it")
                    viewModel.setCameraZoomRatio(it - 10)
                }
            }
        }
    }

    override fun onBackKeyListener() {
    }

    override fun onLogout() {
        viewModel.logoutToast(requireContext())
    }

    /**
     * A tap on any tile toggles the bottom menu, the same as a tap on the content view. The
     * position is not used.
     */
    override fun onItemClick(view: View?, position: Int) {
        viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, true)
    }

    override fun onItemLongClick(view: View?, position: Int) {
    }

    override fun onItemDoubleClick(view: View?, position: Int) {
        // getOrNull means a position outside the list gives null, and fullSurfaceView then returns
        // at once.
        val item = ToolUtils.getRoomAdapterItems().getOrNull(position)
        item?.isSelectZoom = true
        fullSurfaceView(item)
    }

    /**
     * Reacts only to screen-share changes. There are three cases: another user sharing, the local
     * user sharing, or nobody sharing, which is the last case the branches below reach.
     */
    override fun onMediaChannelPropertyChange(propChangeParam: JCMediaChannel.PropChangeParam?) {
        if (propChangeParam?.screenShare == true) {
            if (!TextUtils.isEmpty(JCInstance.INSTANCE.getScreenUserId()) && !TextUtils.equals(
                    JCInstance.INSTANCE.getScreenUserId(),
                    JCInstance.INSTANCE.clientUserId
                )
            ) {
                // startSharedScreen runs before sharedScreenIndex is read, so the index reflects
                // the tile order after the sharer has been moved.
                viewModel.startSharedScreen(JCInstance.INSTANCE.getScreenUserId())
                val sharedScreenIndex = viewModel.sharedScreenIndex(JCInstance.INSTANCE.getScreenUserId())
                // If the sharer is already shown full screen, the full-screen view is refreshed.
                // Otherwise every tile is drawn again, as the sharer was moved to the front.
                if (JCInstance.INSTANCE.getScreenUserId() == viewModel.getRoomItem()?.accountId && binding.roomFullFrame.visibility == View.VISIBLE) {
                    val sharedObject = viewModel.getSharedObject(sharedScreenIndex)
                    updateShared(sharedObject)
                } else {
                    roomListAdapter.notifyDataSetChanged()
                }
                viewModel.sendMeeting(CollaborationViewModel.UPDATE_SHARED_CODE, flag = true)
            } else if (TextUtils.equals(
                    JCInstance.INSTANCE.getScreenUserId(),
                    JCInstance.INSTANCE.clientUserId
                )
            ) {
                // The local user's own tile is refreshed with the "sharedScreen" payload, and the
                // stop button is shown. onLeave and closeVideoShared later rely on that button's
                // visibility.
                viewModel.updateLocalShared(JCInstance.INSTANCE.getScreenUserId())
                val index = viewModel.roomIndexOf(JCInstance.INSTANCE.getScreenUserId())
                viewModel.notifyItemChanged(index, roomListAdapter, "sharedScreen")
                binding.roomStopShared.visibility = View.VISIBLE
                viewModel.sendMeeting(CollaborationViewModel.UPDATE_SHARED_CODE, flag = true)
                // Handler() uses the looper of the calling thread and sends the overlay-permission
                // meeting code 3000 ms later.
                Handler().postDelayed({
                    viewModel.sendMeeting(CollaborationViewModel.OVERLAY_PERMISSION_CODE)
                }, 3000L)
            } else {
                // Whether the room item was shared is read before sharing stops, so
                // closeVideoShared can still tell if the full-screen view showed the share.
                val isShared: Boolean = viewModel.getRoomItem()?.isShared ?: false
                JCInstance.INSTANCE.jcMediaChannel?.stopScreenShareVideo()
                closeVideoShared(isShared)
            }
        }
    }

    override fun onQuery(
        operationId: Int,
        result: Boolean,
        reason: Int,
        mediaChannelQueryInfo: JCMediaChannelQueryInfo?
    ) {
        // The room is joined only when the query succeeds, the info is non-null and the members
        // list is not empty. Every other outcome, including success with zero members, leaves
        // through closeActivity with the reason.
        if (result) {
            if (mediaChannelQueryInfo == null) {
                closeActivity(reason)
            } else {
                if (mediaChannelQueryInfo.members.size > 0) {
                    joinRoom()
                } else {
                    closeActivity(reason)
                }
            }
        } else {
            closeActivity(reason)
        }
    }

    /**
     * A negative index, meaning the user has no tile, changes nothing. Otherwise the item is
     * removed first, so the column count uses the new size: going from 5 items to 4 changes 3
     * columns to 2. The full rebind after notifyItemRemoved refreshes the positions of the tiles
     * that follow.
     */
    private fun removeFromRoomList(index: Int) {
        if (index >= 0) {
            viewModel.removeListIndex(index)
            updateSpanCount.onChanged(ToolUtils.getRoomAdapterItems().size)
            roomListAdapter.notifyItemRemoved(index)
            roomListAdapter.notifyDataSetChanged()
            viewModel.updatePeopleCount(ToolUtils.getRoomAdapterItems().size)
        }
    }

    /**
     * The caller has already added the item to the shared list, so the size here already includes
     * it: going from 4 items to 5 changes 2 columns to 3.
     */
    private fun addRoomList(index: Int) {
        updateSpanCount.onChanged(ToolUtils.getRoomAdapterItems().size)
        roomListAdapter.notifyItemInserted(index)
        roomListAdapter.notifyDataSetChanged()
    }

    /**
     * Cancels the timer and clears the callback first, so no further channel events reach this
     * fragment. It then stops recording and playback, opens MainActivity and finishes this
     * activity.
     */
    fun backFragment() {
        viewModel.cancelDownTimer()
        viewModel.roomVideoCallback = null
        viewModel.stopRecorder(requireContext())
        viewModel.stopPlaying()
        ToolUtils.startActivityUtil(requireActivity(), MainActivity::class.java)
        requireActivity().finish()
    }

    /**
     * The first call builds the doodle layout, sizes the layer with layoutDoodleParam, and
     * attaches the user id and the controller listener. VISIBLE puts the bitmap behind the layer.
     * Any other value clears the doodle, removes the layout and drops the reference, so the next
     * opening starts empty.
     */
    fun setDoodleVisibility(
        visibility: Int,
        bitmap: Bitmap? = null,
        isTransparent: Boolean = true
    ) {
        Log.d(TAG, "setDoodleVisibility: 开启画板 ： visibility = 0 : $visibility")
        if (mDoodleLayout == null) {
            mDoodleLayout = DoodleLayout(requireContext())
            viewModel.layoutDoodleParam(binding.roomDoodleLayer, requireContext())
            mDoodleLayout?.setVisibleView(View.GONE)
            binding.roomDoodleLayer.addView(mDoodleLayout)
            mDoodleLayout?.setUserId(JCInstance.INSTANCE.clientUserId)
            mDoodleLayout?.setDoodleControllerListener(mDoodleControllerListener)
            doodleCustomListener = DoodleCustom.getCustomListener()
            doodleCustomListener?.enableLimit(true)
        }
        if (visibility == View.VISIBLE) {
            binding.roomDoodleLayer.background = ToolUtils.bitmapToDrawable(bitmap, requireContext())
        } else {
            mDoodleLayout?.cleanDoodle()
            binding.roomDoodleLayer.removeAllViews()
            mDoodleLayout = null
        }
        binding.roomDoodleFrame.visibility = visibility
    }

    /**
     * 开启涂鸦
     * type ： 1 -- 抓屏 / 2 -- 涂鸦
     */
    internal fun startDoodle(
        bitmap: Bitmap? = null,
        isTransparent: Boolean = true,
        accountId: String? = null,
        type: Int
    ) {
        // Announces the start to the other participants before showing it locally: type 1 sends a
        // screenshot start and any other type a doodle start, with accountId as the content. Peers
        // handle this in onMessageReceive.
        JCInstance.INSTANCE.sendMediaChannelMessage(
            null, if (type == 1) {
                EventValue.SCREENSHOT_EVENT_START_CODE.value
            } else {
                EventValue.DOODLE_EVENT_START_CODE.value
            }, accountId
        )
        setDoodleVisibility(View.VISIBLE, bitmap, isTransparent)
    }

    private fun startScreenRecordService() {
        // The video room is joined only after the recording service connects and its
        // RecordBinder's service has been handed to ScreenUtil, so the join always waits for the
        // binding. onServiceDisconnected does nothing.
        mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The cast assumes the binder comes from ScreenRecordService in the same process.
                // Any other binder type throws ClassCastException.
                val binder = service as ScreenRecordService.RecordBinder
                ScreenUtil.setScreenService(binder.recordService)
                viewModel.joinVideoRoom()
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }
        mServiceConnection?.let {
            val intent = Intent(requireContext(), ScreenRecordService::class.java)
            // BIND_AUTO_CREATE starts the service if it is not already running. The connection is
            // kept so onDestroyView can unbind it.
            requireActivity().bindService(intent, it, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onSingleTap(e: MotionEvent?) {
        viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, true)
    }

    override fun onDoubleTapEvent(e: MotionEvent?) {
        // A double tap on the full-screen frame goes through fullSurfaceView, which closes the
        // frame because the frame is visible.
        fullSurfaceView(viewModel.getRoomItem())
    }

    /**
     * Created when the fragment is constructed, so it already exists whenever setDoodleVisibility
     * passes it to a new DoodleLayout.
     */
    private val mDoodleControllerListener: DoodleLayout.DoodleControllerListener =
        object : DoodleLayout.DoodleControllerListener {
            // Handles a local close. The stop message and the menu flag both depend on doodleType
            // (1 means a screenshot, anything else a doodle), so doodleType is read before it is
            // reset to 0.
            override fun onCloseDoodle() {
                setDoodleVisibility(View.GONE)
                JCInstance.INSTANCE.sendMediaChannelMessage(
                    null, if (viewModel.doodleType == 1) {
                        EventValue.SCREENSHOT_EVENT_STOP_CODE.value
                    } else {
                        EventValue.DOODLE_EVENT_STOP_CODE.value
                    }, null
                )
                viewModel.sendMeeting(if (viewModel.doodleType == 1) CollaborationViewModel.UPDATE_FROZEN_CODE else CollaborationViewModel.UPDATE_LASER_CODE, flag = false)
                viewModel.doodleType = 0
                viewModel.doodleItem = null
            }

            override fun onDoodleActionGenerated(
                action: DoodleAction?
            ) {
                // Strokes are sent only while the channel state is 2. Otherwise they are dropped,
                // and other participants never receive them.
                if (JCInstance.INSTANCE.jcMediaChannel?.state == 2) {
                    JCInstance.INSTANCE.jcMediaChannel?.sendMessage(
                        DoodleDefine.DATA_TYPE_DOODLE,
                        DoodleParseUtils.doodleActionToString(
                            action
                        ), null
                    )
                }
            }

            // Asks for confirmation before clearing. The dismissal result is handled by
            // CleanDoodleAction with this fragment.
            override fun onWillCleanDoodle() {
                val title = resources.getString(R.string.module_collaboration_right_msg3)
                val tipsTitle = resources.getString(R.string.module_collaboration_doodle_1)
                val tipsLeft = resources.getString(R.string.module_collaboration_right_msg5)
                val tipsRight = resources.getString(R.string.module_collaboration_right_msg6)
                val tipsDialog = TipsDialog(title, tipsTitle, tipsLeft, tipsRight, width = 0.4f, height = 0.22f)
                tipsDialog.onDismissListener = CleanDoodleAction(this@RoomFragment)
                tipsDialog.show(childFragmentManager, "TipsDialog")
            }

            override fun onShareDoodle(bitmap: Bitmap) {

            }
        }

    /**
     * 涂鸦下载
     */
    private fun graffitiShow(pathString: String?, fileName: String?) {
        Log.d(TAG, "graffitiShow: 涂鸦下载")
        // The coroutine belongs to the view lifecycle, so it is cancelled when the view is
        // destroyed. A null file name or path ends it without downloading. closeFrozen also
        // cancels it through downloadJob.
        downloadJob = viewLifecycleOwner.lifecycleScope.launch {
            graffitiShowDownload(fileName ?: return@launch, pathString ?: return@launch, this@RoomFragment)
        }
    }

    fun showDoodleFailed() {
        // Uses the nullable context property rather than requireContext.
        Toast.makeText(context, "涂鸦失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Toggles full screen based on the frame's visibility. Opening makes the item the room item
     * and shows its video, its share, or a text. Closing clears the room item and rebinds its tile
     * with a payload that matches its share or video state.
     */
    private fun fullSurfaceView(item: RoomListAdapter.Companion.Item?) {
        item ?: return
        if (binding.roomFullFrame.visibility == View.GONE) {
            viewModel.setRoomItem(item)
            viewModel.layoutDoodleParam(binding.roomFullLayout, requireContext())
            binding.roomFullFrame.visibility = View.VISIBLE
            binding.roomFullScreen.background =
                resources.getDrawable(R.color.module_collaboration_full_color, null)
            binding.roomFullText.visibility = View.GONE
            // Because of the trailing "|| viewModel.isMark", the creator check has no effect;
            // meeting event 8 is sent whenever isMark() is true.
            if (item.isCreator && viewModel.isMark || viewModel.isMark) {
                viewModel.sendMeeting(CollaborationViewModel.MEETING_CODE, 1)
            }
            if (item.isVideo || item.isShared) {
                Log.d(TAG, "fullSurfaceView: canvas == " + item.canvas)
                item.canvas?.let {
                    it.videoView.setZOrderOnTop(true)
                    it.videoView.setZOrderMediaOverlay(true)

                    (it.videoView.parent as? ViewGroup)?.removeView(it.videoView)
                    binding.roomFullScreen.addView(it.videoView)
                } ?: Log.d(TAG, "fullSurfaceView: canvas 为空")
            } else {
                binding.roomFullScreen.removeAllViews()
                binding.roomFullText.visibility = View.VISIBLE
                // A user without video who is the current screen sharer gets full_screen1. Anyone
                // else gets their display name followed by full_screen2.
                if (TextUtils.equals(JCInstance.INSTANCE.getScreenUserId(), item.accountId)) {
                    binding.roomFullText.text =
                        resources.getString(R.string.module_collaboration_full_screen1)
                } else {
                    binding.roomFullText.text =
                        item.displayName + " " + resources.getString(R.string.module_collaboration_full_screen2)
                }
            }
        } else {
            viewModel.updateRoomItem(item.accountId)
            viewModel.setRoomItem(null)
            binding.roomFullScreen.removeAllViews()
            // Because of the trailing "|| viewModel.isMark", the creator check has no effect;
            // meeting event 8 is sent whenever isMark() is true.
            if (item.isCreator && viewModel.isMark || viewModel.isMark) {
                viewModel.sendMeeting(CollaborationViewModel.MEETING_CODE, 2)
            }
            // The tile is refreshed with "sharedScreen" or "video" so the adapter can take the
            // video view back from the full-screen container.
            val index: Int = viewModel.roomIndexOf(item.accountId)
            viewModel.notifyItemChanged(
                index, roomListAdapter, if (item.isShared) "sharedScreen" else "video"
            )
            binding.roomFullFrame.visibility = View.GONE
        }
    }

    private fun closeFullScreen() {
        // Does nothing when the frame is already hidden. Unlike fullSurfaceView, it does not
        // refresh the tile.
        if (binding.roomFullFrame.visibility == View.VISIBLE) {
            viewModel.updateRoomItem(viewModel.getRoomItem()?.accountId)
            viewModel.setRoomItem(null)
            binding.roomFullScreen.removeAllViews()
            if (viewModel.isMark) {
                viewModel.sendMeeting(CollaborationViewModel.MEETING_CODE, 2)
            }
            binding.roomFullFrame.visibility = View.GONE
        }
    }

    fun updateDoodle(item: RoomListAdapter.Companion.Item?) {
        // Opens full screen only when the frame is hidden. It records the item through
        // updateDoodleItem, not setRoomItem, and attaches the canvas whatever the item's video
        // state is.
        if (item != null && binding.roomFullFrame.visibility == View.GONE) {
            viewModel.layoutDoodleParam(binding.roomFullLayout, requireContext())
            viewModel.updateDoodleItem(item.accountId)
            binding.roomFullFrame.visibility = View.VISIBLE
            binding.roomFullScreen.removeAllViews()
            binding.roomFullScreen.background =
                resources.getDrawable(R.color.module_collaboration_full_color, null)
            item.canvas?.let {
                it.videoView.setZOrderOnTop(true)
                it.videoView.setZOrderMediaOverlay(true)

                (it.videoView.parent as? ViewGroup)?.removeView(it.videoView)
                binding.roomFullScreen.addView(it.videoView)
            }
        }
    }

    fun updateVideoState(item: RoomListAdapter.Companion.Item?) {
        // Has effect only while the full-screen frame is visible. Video turned on moves the canvas
        // into the frame. Video turned off clears the frame and shows the roomFullView placeholder
        // with the user's name.
        if (binding.roomFullFrame.visibility == View.VISIBLE) {
            item?.let {
                binding.roomFullText.visibility = View.GONE
                if (item.isVideo) {
                    item.canvas?.let {
                        it.videoView.setZOrderOnTop(true)
                        it.videoView.setZOrderMediaOverlay(true)

                        (it.videoView.parent as? ViewGroup)?.removeView(it.videoView)
                        binding.roomFullScreen.addView(it.videoView)
                    } ?: Log.d(TAG, "fullSurfaceView: canvas 为空")
                } else {
                    binding.roomFullScreen.removeAllViews()
                    binding.roomFullView.visibility = View.VISIBLE
                    binding.roomFullText.visibility = View.VISIBLE
                    binding.roomFullText.text =
                        item.displayName + " " + resources.getString(R.string.module_collaboration_full_screen2)
                }
            }
        }
    }

    /**
     * Redraws the full-screen content for a new share without changing the frame's visibility or
     * sending a meeting code. The room item is set even when the item passed in is null.
     */
    private fun updateShared(item: RoomListAdapter.Companion.Item?) {
        binding.roomFullScreen.background =
            resources.getDrawable(R.color.module_collaboration_full_color, null)
        binding.roomFullText.visibility = View.GONE
        viewModel.setRoomItem(item)
        item?.let {
            if (item.isVideo || item.isShared) {
                Log.d(TAG, "fullSurfaceView: canvas == " + item.canvas)
                item.canvas?.let {
                    it.videoView.setZOrderOnTop(true)
                    it.videoView.setZOrderMediaOverlay(true)

                    (it.videoView.parent as? ViewGroup)?.removeView(it.videoView)
                    binding.roomFullScreen.addView(it.videoView)
                } ?: Log.d(TAG, "fullSurfaceView: canvas 为空")
            } else {
                binding.roomFullScreen.removeAllViews()
                binding.roomFullText.visibility = View.VISIBLE
                if (TextUtils.equals(JCInstance.INSTANCE.getScreenUserId(), item.accountId)) {
                    binding.roomFullText.text =
                        resources.getString(R.string.module_collaboration_full_screen1)
                } else {
                    binding.roomFullText.text =
                        item.displayName + " " + resources.getString(R.string.module_collaboration_full_screen2)
                }
            }
        }
    }

    fun markRequest(name: String?, accountId: String?) {
        val title = resources.getString(R.string.module_collaboration_right_msg3)
        val cancel = resources.getString(R.string.module_collaboration_right_msg8)
        val accept = resources.getString(R.string.module_collaboration_right_msg9)
        val dialog = TipsDialog(title, name, cancel, accept, width = 0.4f, height = 0.22f)
        // A dismissal result of 0 refuses the permission request, and any other value grants it.
        // Either way a reply goes to the requesting accountId.
        dialog.onDismissListener = {
            viewModel.sendRequestMessage(
                accountId,
                if (it == 0) EventValue.MESSAGE_REFUSE_PERMISSIONS.value else EventValue.MESSAGE_AGREE_PERMISSIONS.value,
                if (it == 0) {
                    "${JCInstance.INSTANCE.getDisplayName()} 拒绝标注权限申请"
                } else {
                    "你被授予标注权限"
                }
            )
        }
        dialog.show(childFragmentManager, "TipsDialog")
    }

    private fun closeFrozen() {
        // The download is cancelled first, so a picture still loading cannot appear after the
        // frozen screen closes. Then the doodle state is reset and the overlay is hidden.
        downloadJob?.cancel()
        viewModel.doodleInitiator = null
        viewModel.doodleType = 0
        viewModel.doodleItem = null
        setDoodleVisibility(View.GONE)
        viewModel.sendMeeting(CollaborationViewModel.UPDATE_FROZEN_CODE, flag = false)
    }

    /**
     * Unlike closeFrozen, this leaves doodleItem unchanged. fullSurfaceView then toggles the frame
     * opened by the doodle start, which closes it and returns the video to its tile.
     */
    private fun closeDoodle() {
        viewModel.doodleInitiator = null
        viewModel.doodleType = 0
        viewModel.sendMeeting(CollaborationViewModel.UPDATE_LASER_CODE, flag = false)
        setDoodleVisibility(View.GONE)
        fullSurfaceView(viewModel.getRoomItem())
    }

    private fun closeVideoShared(isShared: Boolean = false) {
        binding.roomStopShared.visibility = View.GONE
        // The index is read before closeSharedScreen runs, so it refers to the tile as it was
        // before sharing closed. It is used for the full-screen refresh or for the tile update.
        val index = viewModel.getScreenIndex()
        viewModel.closeSharedScreen()
        if (isShared) {
            if (binding.roomFullFrame.visibility == View.VISIBLE) {
                val sharedObject = viewModel.getSharedObject(index)
                updateShared(sharedObject)
            } else {
                viewModel.notifyItemChanged(index, roomListAdapter, "sharedScreen")
            }
        } else {
            viewModel.notifyItemChanged(index, roomListAdapter, "sharedScreen")
        }
        viewModel.sendMeeting(CollaborationViewModel.UPDATE_SHARED_CODE, flag = false)
    }

    /**
     * Shows a toast chosen by the reason, then opens MainActivity and finishes. Unlike
     * backFragment, it neither clears the callback nor stops the recorder.
     */
    private fun closeActivity(reason: Int) {
        viewModel.joinToast(requireContext(), reason)
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        requireActivity().finish()
    }

    private fun joinRoom() {
        // On a first join, the MMKV key "is_recording_key", which defaults to true, decides
        // between binding the recording service (which joins once connected) and joining directly.
        // A rejoin always joins directly.
        if (!isJoinAgain) {
            if (MMKV.defaultMMKV().decodeBool(
                    "is_recording_key", true
                )
            ) {
                startScreenRecordService()
            } else {
                viewModel.joinVideoRoom()
            }
        } else {
            viewModel.joinVideoRoom()
        }
    }
}
