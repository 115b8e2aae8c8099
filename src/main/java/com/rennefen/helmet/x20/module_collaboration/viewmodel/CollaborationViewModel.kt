/*
 * Runs the client side of a multi-party audio and video room: it keeps the room tile list returned
 * by ToolUtils.getRoomAdapterItems(), the member lists adapterItems and memberCurrentItems, and
 * the invitable people list from ToolUtils.getAddPeopleItems(). SDK events come in through the
 * object that getRoomMessageCallback returns, which forwards each event to whichever of
 * memberCallback, roomVideoCallback, chatMessageCallback and answerMessageCallback is set at that
 * moment and does nothing for the ones that are null. Screen-level events go out as MeetingBean
 * values on meetingFlow, each tagged with one of the companion codes. Many methods edit tiles in
 * place and then re-sort the list, so tile indexes held by an adapter can change after any such
 * call. The class also plays the incoming ringtone and notification sounds, runs the leave and
 * timeout countdowns, uploads pictures, drives the floating call window and sizes the doodle
 * layout.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast

import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.zenrimex.cloud.JCMediaChannel
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaChannelQueryInfo
import com.zenrimex.cloud.JCMediaDevice
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.FrozenMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.GroupMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.OnlineMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgDirectionEnum
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.AnswerMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.MemberMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.MessagesReceiveCallback
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomVideoMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.AddPeopleAdapter
import com.rennefen.helmet.x20.module_collaboration.adapter.MemberListAdapter
import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseViewModel
import com.rennefen.helmet.x20.module_collaboration.bean.MeetingBean
import com.rennefen.helmet.x20.module_collaboration.bean.ScreenshotBean
import com.rennefen.helmet.x20.module_collaboration.net.ResultBean
import com.rennefen.helmet.x20.module_collaboration.net.UploadPicture
import com.rennefen.helmet.x20.module_collaboration.service.CallFloatingService
import com.rennefen.helmet.x20.module_collaboration.util.FileUtils
import com.rennefen.helmet.x20.module_collaboration.util.RetrofitApi
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.pribevia.mediaprojection.service.ScreenUtil
import com.tencent.mmkv.MMKV

import doodle.utils.DoodleUtils

import java.io.File
import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import onlyTest.LoginTestActivity

/**
 * Open, with two open listener properties that subclasses can replace.
 */
open class CollaborationViewModel : BaseViewModel() {
    /**
     * Invoked with true for an invitation or invite-people message when JCInstance.isCollaboration
     * is false; when it is true, memberCallback.onAnswerEvent gets the event instead.
     */
    open var mainAnswerListener: ((Boolean) -> Unit)? = null

    //人员列表更新的回调
    open var updatePeopleListener: (() -> Unit)? = null

    //成员回调
    var memberCallback: MemberMessageCallback? = null

    //视频通话回调
    var roomVideoCallback: RoomVideoMessageCallback? = null

    //聊天消息回调
    var chatMessageCallback: MessagesReceiveCallback? = null

    //应答之后回调
    var answerMessageCallback: AnswerMessageCallback? = null

    /**
     * Member list without the local user. updateMembers, memberList and listFilter clear and
     * rebuild it, and addMemberObject appends to it without checking for an existing entry.
     */
    val adapterItems: ArrayList<MemberListAdapter.Companion.Item> by lazy {
        ArrayList<MemberListAdapter.Companion.Item>()
    }

    /**
     * Like adapterItems, but it also holds the local user. Only updateMembers clears it.
     * addMemberPeople looks up the inviting user here.
     */
    val memberCurrentItems: ArraySet<MemberListAdapter.Companion.Item> by lazy(MemberCurrentItemsInitializer)

    /**
     * Holds the last video and audio flags seen for each participant, under keys made of the
     * userId plus "_video" or "_audio", for example "u1_video" -> true. updateVideoOrAudioState
     * compares incoming flags against it, and roomCloseVideo and roomCloseAudio read the stored
     * value back.
     */
    private val participantMap: ArrayMap<String, Boolean> by lazy(ParticipantMapInitializer)

    var currentTab = 1

    val updateMemberLiveData = MutableLiveData<Boolean>()

    /**
     * Set to true by roomMemberUpdate when the local user created the room and to false otherwise.
     */
    var isMark: Boolean = false

    /**
     * Five-second countdown made by startDownTimer; it stays null until then and again after
     * cancelDownTimer.
     */
    private var mCountDownTimer: CountDownTimer? = null
    // 超时计时器
    private var mOvertimeTimer: CountDownTimer? = null
    private var mAudioManager: AudioManager? = null

    /**
     * 此处用于来电铃声提示的播放
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Built again on every private playSound call; the previous pool is released first.
     */
    private var soundPool: SoundPool? = null

    // 开始响铃
    fun startInComingRing(context: Context) {
        // The ringtone is prepared synchronously before it starts looping. If init fails,
        // mediaPlayer stays null and startPlayingAudio does nothing because of the safe calls.
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager?.ringerMode
        init(context)
        startPlayingAudio()
    }

    /**
     * Only one player exists at a time: an existing one is stopped and released before a new one
     * is made. On any failure, mediaPlayer is set to null and the descriptor is still closed, with
     * a second close error ignored.
     */
    private fun init(context: Context) {
        var afd: AssetFileDescriptor? = null
        try {
            if (mediaPlayer != null) {
                stopPlaying()
            }
            mediaPlayer = MediaPlayer()
            afd = context.resources.openRawResourceFd(R.raw.call_ringtone)
            // The start offset and length are needed because a raw resource descriptor can point
            // into the packaged APK file, not at a file of its own.
            mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mediaPlayer?.prepare()
            // The descriptor is closed only after prepare() returns, because the player reads the
            // data source while it prepares.
            afd.close()
        } catch (e: Exception) {
            Log.d(TAG, "init: 播放设置失败：${e.message}")
            mediaPlayer = null
            if (afd != null) {
                try {
                    afd.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * Runtime exceptions, such as starting a player in the wrong state, are swallowed, so a
     * missing ringtone never breaks call setup.
     */
    private fun startPlayingAudio() {
        try {
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
        } catch (e: RuntimeException) {
        }
    }

    /**
     * Stop and release sit in separate try blocks so release still runs when stop throws. The
     * finally block clears the field, so the next init builds a new player.
     */
    fun stopPlaying() {
        try {
            mediaPlayer?.isLooping = false
            mediaPlayer?.stop()
        } catch (_: RuntimeException) {
        }
        try {
            mediaPlayer?.release()
        } catch (_: RuntimeException) {
        } finally {
            mediaPlayer = null
        }
    }

    /**
     * Uses the user's own id as the room id and fills the invite list before leaving the current
     * room. isCallingJoin is set before leaveRoom so the leave can be handled as part of starting
     * a call. An outgoing call goes by the user's own name again, not by an earlier caller's.
     */
    fun callAll() {
        Log.d(TAG, "callAll: userID：${JCInstance.INSTANCE.jcClient?.userId}")
        JCInstance.INSTANCE.currentRoomId = JCInstance.INSTANCE.jcClient?.userId
        JCInstance.INSTANCE.mDisplayName = JCInstance.INSTANCE.jcClient?.displayName
        // Adds every current participant to the invitable list, tagged with the local user id as
        // room id. This only happens when a user id exists.
        JCInstance.INSTANCE.jcClient?.userId?.let { peopleItems(it) }
        JCInstance.INSTANCE.isCallingJoin = true
        JCInstance.INSTANCE.leaveRoom()
    }

    /**
     * Sends an invitation online message to every non-null room tile except the local user, so the
     * room list must already hold the callees.
     */
    fun sendCallMessage() {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item != null && item.accountId != JCInstance.INSTANCE.jcClient?.userId) {
                JCInstance.INSTANCE.sendOnlineMessage(EventValue.MESSAGE_INVITATION.value, item.accountId)
            }
        }
    }

    /**
     * A new tile gets no canvas, video and audio off, and the given state, which is 1 by default.
     * The sort runs even when the user was already listed.
     */
    fun addCallObject(jcMediaChannelParticipant: JCMediaChannelParticipant, status: Int = 1) {
        if (ToolUtils.getRoomAdapterItems().none { item -> jcMediaChannelParticipant.userId == item?.accountId }) {
            ToolUtils.getRoomAdapterItems()
                .add(RoomListAdapter.Companion.Item(jcMediaChannelParticipant.userId, jcMediaChannelParticipant, null, jcMediaChannelParticipant.displayName, isVideo = false, isAudio = false, state = status))
        }
        // Stable sort that puts creator tiles first and keeps the order of everything else, for
        // example [B, A(creator), C] becomes [A, B, C].
        ToolUtils.getRoomAdapterItems().sortWith(compareBy<RoomListAdapter.Companion.Item?> { it?.isCreator != true })
    }

    fun removeCallObject(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        // With a null participant the key is null, so this removes tiles whose accountId is null.
        ToolUtils.getRoomAdapterItems().removeIf { item -> item?.accountId == jcMediaChannelParticipant?.userId }
    }

    /**
     * Changes the flag on every matching tile but notifies no adapter; callers refresh the view
     * themselves.
     */
    private fun updateAudio(userId: String?, audio: Boolean) {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item?.accountId == userId) {
                item?.isAudio = audio
            }
        }
    }

    private fun updateVideo(userId: String?, video: Boolean) {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item?.accountId == userId) {
                item?.isVideo = video
            }
        }
    }

    /**
     * Writes the state on every tile whose accountId matches; a null userId matches tiles with a
     * null accountId.
     */
    fun updateCallState(userId: String?, callState: Int) {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item?.accountId == userId) {
                item?.state = callState
            }
        }
    }

    /**
     * 添加自身到会议列表
     */
    fun addItems() {
        // Appends the local tile with state 0 without a duplicate check, then rebuilds both member
        // lists from the channel when there is one. The member callback fires even when no channel
        // exists.
        addRoomObjectJoin(JCInstance.INSTANCE.getSelfParticipant())
        val mediaChannel = JCInstance.INSTANCE.jcMediaChannel
        if(mediaChannel != null){
            updateMembers(mediaChannel.participants)
        }
        memberCallback?.onUpdateMember()
    }

    /**
     * Both lists are cleared before the participants are copied, so a null participant list leaves
     * them empty.
     */
    private fun updateMembers(participants: List<JCMediaChannelParticipant>?) {
        adapterItems.clear()
        memberCurrentItems.clear()

        participants?.forEach{ item->
            if(!item.isSelf){
                adapterItems.add(MemberListAdapter.Companion.Item(item.userId, item.displayName, item, false))
            }
            // Every participant, the local one included, is added here. adapterItems skips the
            // local one.
            memberCurrentItems.add(MemberListAdapter.Companion.Item(item.userId, item.displayName, item, false))
        }
    }

    fun isSelf(userId: String?): Boolean {
        // TextUtils.equals also returns true when both values are null, so a null userId counts as
        // self when the client has no user id.
        return TextUtils.equals(userId, JCInstance.INSTANCE.jcClient?.userId)
    }

    /**
     * Replaces the whole tile list with the channel's participants, each with state 2 and its own
     * creator, video and audio flags. A null channel leaves the current list untouched.
     */
    private fun addRoomItems(jcMediaChannel: JCMediaChannel?) {
        if (jcMediaChannel != null) {
            ToolUtils.getRoomAdapterItems().clear()
            jcMediaChannel.participants.forEach { item ->
                if (item != null) {
                    Log.d(
                        "surface_log",
                        "addRoomItems: userID:" + item.userId + " -- isVideo:" + item.isVideo
                    )
                    var canvas: JCMediaDeviceVideoCanvas? = null
                    // Rendering only starts for participants sending video; the others get a tile
                    // with a null canvas.
                    if (item.isVideo) {
                        if (item.isSelf){
                            // The camera property is applied before the local participant's own
                            // render is started.
                            JCInstance.INSTANCE.setCameraProperty()
                            canvas = item.startVideo(0, 3)
                            canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE )
                        }
                        else{
                            canvas = item.startVideo(0, 3)
                            canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE)
                        }
                    }
                    ToolUtils.getRoomAdapterItems()
                        .add(
                            RoomListAdapter.Companion.Item(
                                item.userId,
                                item, canvas, item.displayName, item.isVideo, item.isAudio, state = 2, isCreator =
                                item.isCreator
                            )
                        )
                }
            }
            ToolUtils.getRoomAdapterItems().sortWith(compareBy<RoomListAdapter.Companion.Item?> { it?.isCreator != true })
        }
    }

    /**
     * Creator path: the local tile, expected from an earlier addItems, is refreshed in place, and
     * the logged index is -1 if it is missing. Other users instead rebuild the list from the
     * channel and attach a running screen share. Both paths then give the list to the adapter.
     */
    fun roomMemberUpdate(adapter: RoomListAdapter) {
        Log.d(TAG, "roomMemberUpdate: 是否是房间创建者：${JCInstance.INSTANCE.isCreator()}")
        if(JCInstance.INSTANCE.isCreator()){
            isMark = true
            val index = updateJoin(JCInstance.INSTANCE.getSelfParticipant())
            Log.d(TAG, "onJoinSuccess: $index")
            adapter.setData(ToolUtils.getRoomAdapterItems())
        }else {
            isMark = false
            addRoomItems(JCInstance.INSTANCE.jcMediaChannel)
            // The share is attached only when a screen-sharing user id exists and it is not the
            // local client, so a local share is not rendered back as a remote one.
            if (!TextUtils.isEmpty(JCInstance.INSTANCE.getScreenUserId()) && !TextUtils.equals(JCInstance.INSTANCE.getScreenUserId(), JCInstance.INSTANCE.clientUserId)) {
                startSharedScreen(JCInstance.INSTANCE.getScreenUserId())
            }
            adapter.setData(ToolUtils.getRoomAdapterItems())
        }
    }

    /**
     * Updates every tile matching the participant: creator flag, display name, video and audio
     * flags, state 2 and a render canvas when video is on. It then re-sorts and returns the tile's
     * index after the sort, or -1 when there is no match or the participant is null.
     */
    fun updateJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?): Int {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item != null && jcMediaChannelParticipant != null && item.accountId == jcMediaChannelParticipant.userId) {
                var canvas: JCMediaDeviceVideoCanvas? = null
                if (jcMediaChannelParticipant.isVideo) {
                    if (jcMediaChannelParticipant.isSelf){
                        JCInstance.INSTANCE.setCameraProperty()
                        canvas = jcMediaChannelParticipant.startVideo(0, 3)
                        canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE )
                    }
                    else{
                        canvas = jcMediaChannelParticipant.startVideo(0, 3)
                        canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE)
                    }
                }
                item.isCreator = jcMediaChannelParticipant.isCreator
                // When video is off the canvas becomes null, so a tile's earlier canvas reference
                // is dropped here.
                item.canvas = canvas
                item.participant = jcMediaChannelParticipant
                item.displayName = jcMediaChannelParticipant.displayName
                item.isVideo = jcMediaChannelParticipant.isVideo
                item.isAudio = jcMediaChannelParticipant.isAudio
                item.state = 2
            }
        }
        ToolUtils.getRoomAdapterItems().sortWith(compareBy<RoomListAdapter.Companion.Item?> { it?.isCreator != true })
        return roomIndexOf(jcMediaChannelParticipant?.userId)
    }

    fun isInRoomList(userId: String?): Boolean {
        return ToolUtils.getRoomAdapterItems().any { item -> userId == item?.accountId }
    }

    /**
     * Appends a placeholder tile with state 0 and no canvas. It does not check for an existing
     * tile for the same user.
     */
    private fun addRoomObjectJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        if (jcMediaChannelParticipant != null) {
            ToolUtils.getRoomAdapterItems()
                .add(
                    RoomListAdapter.Companion.Item(
                        jcMediaChannelParticipant.userId,
                        jcMediaChannelParticipant, null, jcMediaChannelParticipant.displayName, isVideo = false, isAudio = false, state = 0
                    )
                )
        }
    }

    /**
     * Starts rendering and appends a fully filled tile with state 2 without checking for
     * duplicates, then restores creator-first order.
     */
    fun addParticipantObject(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        if (jcMediaChannelParticipant != null) {
            val canvas = jcMediaChannelParticipant.startVideo(0, 3)
            canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE)
            ToolUtils.getRoomAdapterItems().add(RoomListAdapter.Companion.Item(jcMediaChannelParticipant.userId, jcMediaChannelParticipant, canvas, jcMediaChannelParticipant.displayName, isVideo = jcMediaChannelParticipant.isVideo, isAudio = jcMediaChannelParticipant.isAudio, state = 2, isCreator =
            jcMediaChannelParticipant.isCreator))
        }
        ToolUtils.getRoomAdapterItems().sortWith(compareBy<RoomListAdapter.Companion.Item?> { it?.isCreator != true })
    }

    fun removeListIndex(index: Int) {
        // Indexes outside the list are ignored, which includes -1 from roomIndexOf.
        if (index < 0 || index >= ToolUtils.getRoomAdapterItems().size) return
        ToolUtils.getRoomAdapterItems().removeAt(index)
    }

    /**
     * Makes each tile's canvas match its participant's current isVideo flag: video on with no
     * canvas starts a render, and video off with a canvas stops the render and clears the canvas.
     * It reads participant.isVideo, not the tile's own isVideo field.
     */
    private fun syncVideoCanvases() {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item?.participant?.isVideo == true) {
                if (item.canvas == null) {
                    if (item.participant?.isSelf == true) {
                        JCInstance.INSTANCE.setCameraProperty()
                        item.canvas = item.participant?.startVideo(0, 3)
                        item.canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE)
                    } else {
                        item.canvas = item.participant?.startVideo(0, 3)
                        item.canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE)
                    }
                }
            } else {
                if (item?.canvas != null) {
                    item?.participant?.stopVideo()
                    item?.canvas = null
                }
            }
        }
    }

    /**
     * Refreshes only the first tile for the user and passes the payload so the adapter can redraw
     * part of the row; an unknown user changes nothing.
     */
    private fun notifyItemChanged(
        userId: String?,
        adapter: RoomListAdapter,
        payload: String?
    ) {
        val indexOfFirst = ToolUtils.getRoomAdapterItems().indexOfFirst { item ->
            item?.accountId == userId
        }
        if(indexOfFirst != -1){
            adapter.notifyItemChanged(indexOfFirst, payload)
        }
    }

    /**
     * Lets callers pass a result of roomIndexOf straight in, because -1 is skipped.
     */
    fun notifyItemChanged(indexOfFirst: Int, adapter: RoomListAdapter, payload: String) {
        if (indexOfFirst != -1) {
            adapter.notifyItemChanged(indexOfFirst, payload)
        }
    }

    fun roomIndexOf(userId: String?): Int {
        return ToolUtils.getRoomAdapterItems().indexOfFirst { item ->
            userId == item?.accountId
        }
    }

    /**
     * Finds the user's tile only while it is marked as shared; otherwise the result is -1.
     */
    fun sharedScreenIndex(userId: String?): Int {
        return ToolUtils.getRoomAdapterItems().indexOfFirst {
            it?.accountId == userId && it?.isShared == true
        }
    }

    /**
     * Index of the first shared tile, or -1 when nobody is sharing.
     */
    fun getScreenIndex(): Int {
        return ToolUtils.getRoomAdapterItems().indexOfFirst {
            it?.isShared == true
        }
    }

    /**
     * getOrNull makes any out-of-range index, -1 included, give null.
     */
    fun getSharedObject(index: Int): RoomListAdapter.Companion.Item? = ToolUtils.getRoomAdapterItems().getOrNull(index)
    /**
     * Adds to both member lists and notifies memberCallback; a null participant changes nothing
     * and sends no notification.
     */
    fun addMemberObject(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        if (jcMediaChannelParticipant != null) {
            adapterItems.add(MemberListAdapter.Companion.Item(jcMediaChannelParticipant.userId, jcMediaChannelParticipant.displayName, jcMediaChannelParticipant, false))
            memberCurrentItems.add(MemberListAdapter.Companion.Item(jcMediaChannelParticipant.userId, jcMediaChannelParticipant.displayName, jcMediaChannelParticipant, false))
            memberCallback?.onUpdateMember()
        }
    }

    /**
     * Rebuilds only adapterItems from JCInstance.participants and leaves memberCurrentItems as it
     * is. With no participants the list keeps its old contents, but the callback still fires.
     */
    fun memberList() {
        val participants = JCInstance.INSTANCE.participants
        if(participants != null){
            adapterItems.clear()
            participants.forEach { item ->
                if (!item.isSelf) {
                    adapterItems.add(MemberListAdapter.Companion.Item(item.userId, item.displayName, item, false))
                }
            }
        }
        memberCallback?.onUpdateMember()
    }

    /**
     * Only adapterItems is changed; memberCurrentItems keeps the departed user.
     */
    fun removeMemberObject(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        adapterItems.removeIf { item ->
            item?.accountId == jcMediaChannelParticipant?.userId
        }
        memberCallback?.onUpdateMember()
    }

    fun joinVideoRoom() {
        Log.d(TAG, "joinVideoRoom: 当前会议房间的ID: ${JCInstance.INSTANCE.currentRoomId}")
        // The room id must already be set, by callAll or an invitation, before this is called; the
        // creator flag is passed with it.
        JCInstance.INSTANCE.newRoomConfJoin(JCInstance.INSTANCE.currentRoomId,
            JCInstance.INSTANCE.isCreator())
    }

    /**
     * Sends the reason-over message to every non-null tile except the local user.
     */
    fun sendReasonOver() {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item != null) {
                if(item.accountId != JCInstance.INSTANCE.jcClient?.userId){
                    JCInstance.INSTANCE.sendOnlineMessage(EventValue.MESSAGE_REASON_OVER.value, item.accountId)
                }
            }
        }
    }

    /**
     * Reads back the flag that updateVideoOrAudioState has just stored, copies it onto the tiles,
     * and starts or stops rendering to match. A missing key means nothing happens.
     */
    private fun roomCloseVideo(userId: String?) {
        val isVideo = participantMap[userId + "_video"]
        Log.d("jiayx_jc_log", "roomCloseVideo: $isVideo")
        if (isVideo != null) {
            updateVideo(userId, isVideo)
            syncVideoCanvases()
        }
    }

    /**
     * The audio counterpart of roomCloseVideo, with no canvas work.
     */
    private fun roomCloseAudio(userId: String?) {
        val isAudio = participantMap[userId + "_audio"]
        Log.d("jiayx_jc_log", "roomCloseAudio: $isAudio")
        if (isAudio != null) {
            updateAudio(userId, isAudio)
        }
    }

    /**
     * Stores the participant's volume status on every matching tile; updateVolumeChange then
     * refreshes the row.
     */
    private fun updateVolumeValue(userId: String?, volumeStatus: Int) {
        ToolUtils.getRoomAdapterItems().forEach { item ->
            if (item?.accountId == userId) {
                item?.volumeStatus = volumeStatus
            }
        }
    }

    fun getRoomMessageCallback(): RoomMessageCallback {
        return roomMessageCallback
    }

    /**
     * 消息数据回调
     */
    private val roomMessageCallback: RoomMessageCallback = object : RoomMessageCallbackImpl() {
        override fun onJoinSuccess(result: Boolean, reason: Int, roomId: String?) {
            Log.d(this@CollaborationViewModel.TAG, "onJoinSuccess: channelId: $roomId")
            memberCallback?.onJoinSuccess(result,reason,roomId)
            roomVideoCallback?.onJoinSuccess(result,reason,roomId)
        }

        override fun onLoginSuccess(result: Boolean, reason: String?) {
            super.onLoginSuccess(result, reason)
        }

        override fun onLogout(reason: Int) {
            // Only reasons 10 and 11 reach the member and room callbacks; every other logout
            // reason is ignored here.
            if(reason == 10|| reason == 11){
                memberCallback?.onLogout()
                roomVideoCallback?.onLogout()
            }
        }

        override fun onLeave(reason: Int, channelId: String?) {
            Log.d(this@CollaborationViewModel.TAG, "onLeave: reason: $reason")
            // Reason 8 goes to memberCallback.onLeave and onReasonQuit, reason 9 only to
            // onReasonOver, and every other reason to roomVideoCallback.onLeave with its channel
            // id.
            when (reason) {
                8 -> {
                    memberCallback?.onLeave(true)
                    roomVideoCallback?.onReasonQuit(true)
                }
                9 -> {
                    roomVideoCallback?.onReasonOver(true)
                }
                else ->{
                    roomVideoCallback?.onLeave(reason, channelId)
                }
            }
        }

        override fun onParticipantJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
            super.onParticipantJoin(jcMediaChannelParticipant)
            Log.d(this@CollaborationViewModel.TAG, "onParticipantJoin: userID: ${jcMediaChannelParticipant?.userId}")
            // The room video callback is told before the member callback.
            roomVideoCallback?.onParticipantJoin(jcMediaChannelParticipant)
            memberCallback?.onParticipantJoin(jcMediaChannelParticipant)
        }

        override fun onParticipantLeft(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
            super.onParticipantLeft(jcMediaChannelParticipant)
            Log.d(this@CollaborationViewModel.TAG, "onParticipantLeft: userId: ${jcMediaChannelParticipant?.userId}")
            roomVideoCallback?.onParticipantLeft(jcMediaChannelParticipant)
            memberCallback?.onParticipantLeft(jcMediaChannelParticipant)
        }

        override fun onParticipantUpdate(jcMediaChannelParticipant: JCMediaChannelParticipant?, changeParam: JCMediaChannelParticipant.ChangeParam?) {
            super.onParticipantUpdate(jcMediaChannelParticipant, changeParam)
            // Participant updates go only to the room video callback; it can pass them to
            // updateVideoOrAudioState.
            roomVideoCallback?.onParticipantUpdate(jcMediaChannelParticipant,changeParam)
        }

        override fun onParticipantVolumeChange(jcMediaChannelParticipants: JCMediaChannelParticipant?) {
            roomVideoCallback?.onParticipantVolumeChange(jcMediaChannelParticipants)
        }

        override fun onStop(result: Boolean, reason: Int) {
            super.onStop(result, reason)
            Log.d(this@CollaborationViewModel.TAG, "onStop: reason: $reason")
            roomVideoCallback?.onStop(result,reason)
        }

        override fun onMessageReceive(event: String?, content: String?, userId: String?) {
            super.onMessageReceive(event, content, userId)
            // Chat text is parsed, marked incoming, delivered, and raised as CHAT_MESSAGE_CODE. A
            // permission request raises MARK_REQUEST_CODE with type 0. Agree and refuse raise it
            // with type 1 and flag true or false, carrying the content and sender id.
            when(event){
                EventValue.MESSAGE_TEXT_ID.value -> {
                    val messageBean = Gson().fromJson(content, ChatBean::class.java)
                    messageBean.direction = MsgDirectionEnum.In
                    chatMessageCallback?.messageReceiveCallback(messageBean)
                    sendMeeting(CHAT_MESSAGE_CODE)
                }
                EventValue.MESSAGE_REQUESTS_PERMISSIONS.value -> {
                    sendMeeting(MARK_REQUEST_CODE, msg = content, accountId = userId)
                }
                EventValue.MESSAGE_AGREE_PERMISSIONS.value -> {
                    sendMeeting(MARK_REQUEST_CODE, 1, true, content, userId)
                }
                EventValue.MESSAGE_REFUSE_PERMISSIONS.value ->{
                    sendMeeting(MARK_REQUEST_CODE, 1, false, content, userId)
                }
            }
            // Every event, handled above or not, is also passed on to the room video callback.
            roomVideoCallback?.onMessageReceive(event,content,userId)
        }

        override fun onRenderReceived(jcMediaDeviceVideoCanvas: JCMediaDeviceVideoCanvas?) {
            roomVideoCallback?.onRenderReceived(jcMediaDeviceVideoCanvas)
        }

        override fun onVideoError(jcMediaDeviceVideoCanvas: JCMediaDeviceVideoCanvas?) {
            roomVideoCallback?.onVideoError(jcMediaDeviceVideoCanvas)
        }

        override fun onMediaChannelPropertyChange(jcPropChange: JCMediaChannel.PropChangeParam?) {
            roomVideoCallback?.onMediaChannelPropertyChange(jcPropChange)
        }

        override fun onOnlineMessageReceive(userId: String?, content: String?) {
            // A null content is ignored. Any parse or handling exception is caught and logged, so
            // one bad message does not stop the SDK callback.
            if (content != null) {
                try {
                    val messageBean = Gson().fromJson(content, OnlineMsgBean::class.java)
                    when (messageBean.msgType) {
                        EventValue.MESSAGE_INVITATION.value -> {
                            // The room id and display name are stored before any listener runs, so
                            // the answering screen reads the inviter's room.
                            JCInstance.INSTANCE.currentRoomId = messageBean.roomId
                            JCInstance.INSTANCE.mDisplayName = messageBean.displayName
                            if (JCInstance.INSTANCE.isCollaboration) { //判断当前界面的处理者
                                memberCallback?.onAnswerEvent(true)
                            } else {
                                mainAnswerListener?.invoke(true)
                            }
                            // After the answer prompt is raised, the invitable list is rebuilt for
                            // the invited room.
                            addMemberPeople(userId, messageBean.roomId)
                        }
                        EventValue.MESSAGE_TERM_CALL.value -> {
                            // The shown text is the sender's display name with a fixed suffix.
                            roomVideoCallback?.onOnlineMessageReceive(messageBean.accountId, messageBean.displayName + " 挂断电话")
                        }
                        EventValue.MESSAGE_MISSED_CALL.value -> {
                            roomVideoCallback?.onOnlineMessageReceive(messageBean.accountId, messageBean.displayName + " 未接电话")
                        }
                        EventValue.MESSAGE_REASON_OVER.value -> {
                            answerMessageCallback?.onCallMessageCallback(messageBean.msgType)
                        }
                        EventValue.MESSAGE_INVITE_PEOPLE.value -> {
                            // Handled like an invitation but without rebuilding the invitable
                            // list.
                            JCInstance.INSTANCE.currentRoomId = messageBean.roomId
                            JCInstance.INSTANCE.mDisplayName = messageBean.displayName
                            if (JCInstance.INSTANCE.isCollaboration) { //判断当前界面的处理者
                                memberCallback?.onAnswerEvent(true)
                            } else {
                                mainAnswerListener?.invoke(true)
                            }
                        }
                        EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_PLUS.value, EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_REDUCE.value -> {
                            roomVideoCallback?.onCameraFocalReceive(messageBean.msgType)
                        }
                        EventValue.MESSAGE_LOGIN_ONLINE.value ->{
                            roomVideoCallback?.apply {
                                // A missing display name falls back to the account id.
                                onOnlineMessageReceive("${messageBean.displayName ?: messageBean.accountId} 已登录")
                            }
                            // When customState is missing, the phone type is used instead.
                            addPeopleItems(messageBean.accountId,messageBean.displayName,messageBean.customState?.toInt()
                                    ?: EquipmentType.PhoneType)
                        }
                        EventValue.MESSAGE_LOGOUT_ONLINE.value ->{
                            Log.d("logout_msg", "onOnlineMessageReceive: 退出登录")
                            roomVideoCallback?.apply {
                                onOnlineMessageReceive("${messageBean.displayName ?: messageBean.accountId} 已退出登录")
                            }
                            // Removes the account from the invitable list and notifies
                            // updatePeopleListener.
                            removeLogout(messageBean.accountId)
                        }
                    }
                } catch (e:Exception){
                    Log.e(this@CollaborationViewModel.TAG, "onOnlineMessageReceive: json 解析异常：$e")
                }
            }
        }

        override fun onQuery(operationId: Int, result: Boolean, reason: Int, queryInfo: JCMediaChannelQueryInfo?) {
            // Query results go to the answer callback first and then to the room video callback.
            answerMessageCallback?.onQuery(operationId, result, reason, queryInfo)
            roomVideoCallback?.onQuery(operationId, result, reason, queryInfo)
        }

        override fun onUpdateMember(participants: List<JCMediaChannelParticipant>?) {
            // The participant list is only logged; no member or room list is updated here.
            Log.d(this@CollaborationViewModel.TAG, "onUpdateMember: ${participants?.size}")
        }
    }

    fun sendChatMsg(msg: String?) {
        // Null or empty text is not sent.
        if(msg.isNullOrEmpty()){
            return
        }
        val textMessage = JCInstance.INSTANCE.sendChatMessage(msg)
        if(textMessage != null){
            Log.d(TAG, "sendChatMsg: chatMessageCallback 是否为空：${chatMessageCallback != null}")
            // The message that sendChatMessage returns is also passed to the local chat callback,
            // so the sender's own text reaches the chat view through the same path as incoming
            // messages.
            chatMessageCallback?.messageReceiveCallback(textMessage)
        }
    }

    fun roomQuitOrOver(result: Boolean) {
        Log.d("RoomFragment", "roomQuitOrOver:")
        // Emits LEAVE_MEETING_CODE with type 0 and flag true, then closes the room with the given
        // result.
        sendLeaveMsg(0)
        JCInstance.INSTANCE.closeRoom(result)
    }


    fun getCameraCurrentZoom(): Int? {
        Log.d(TAG, "getCameraCurrentZoom: 当前焦距：${JCInstance.INSTANCE.jcMediaDevice?.cameraCurrentZoom}")
        // Null when no media device exists.
        return JCInstance.INSTANCE.jcMediaDevice?.cameraCurrentZoom
    }

    fun setCameraZoomRatio(ratio: Int) {
        Log.d(TAG, "setCameraZoomRatio: 是否支持焦距设置 最大焦距：${JCInstance.INSTANCE.jcMediaDevice?.cameraMaxZoom} , 传入的焦距值：${ratio}")
        // With no device the maximum is -1, so nothing is set. A negative ratio is ignored too,
        // and a larger one is clamped, for example a maximum of 10 with a ratio of 15 sets 10.
        val maxZoom = JCInstance.INSTANCE.jcMediaDevice?.cameraMaxZoom ?: -1
        if(maxZoom >= 0 && ratio >= 0){
            val success = JCInstance.INSTANCE.jcMediaDevice?.setCameraZoomRatio(if (ratio > maxZoom) maxZoom else ratio)
            Log.d(TAG, "setCameraZoomRatio: 焦距设置是否成功：$success")
        }

    }

    fun sendCameraZoomMessage(content: String, createUserId: String?) {
        // The content is sent as the online message type to the given user, for example the room
        // creator.
        JCInstance.INSTANCE.sendOnlineMessage(content, createUserId)
    }

    fun sendRequestMessage(
        accountId: String?,
        type: String,
        content: String?
    ) {
        // Sends through the media channel and not as an online message, so it reaches room
        // members.
        JCInstance.INSTANCE.sendMediaChannelMessage(accountId, type, content)
    }

    fun sendDoodleMessage(type: String, pictureUrl: String, pictureName: String) {
        val groupBean = GroupMsgBean(pictureUrl,pictureName)
        val msgJson = Gson().toJson(groupBean)
        // The picture URL and name are wrapped as JSON in a GroupMsgBean and sent with a null
        // target account.
        JCInstance.INSTANCE.sendMediaChannelMessage(null,type,msgJson)
    }

    fun sendFrozenMessage(
        toAccountId: String?,
        type: String,
        pictureUrl: String?,
        pictureName: String?,
        userId: String?
    ) {
        // Nothing is sent when the picture URL is null or empty. The name and user id go into the
        // JSON as they are.
        if(!pictureUrl.isNullOrEmpty()){
            val frozenMsg = FrozenMsgBean(pictureUrl, pictureName, userId)
            val jsonStr = Gson().toJson(frozenMsg)
            JCInstance.INSTANCE.sendMediaChannelMessage(toAccountId, type, jsonStr)
        }
    }

    /**
     * 会议列表的数据重新拼装
     */
    private fun peopleItems(roomId: String) {
        // Appends every participant with isMeeting false and the given room id after any existing
        // entries.
        JCInstance.INSTANCE.participants?.let { participants ->
            participants.forEach { participant ->
                if (participant != null) {
                    ToolUtils.getAddPeopleItems().add(
                        AddPeopleAdapter.Companion.Item(
                            participant.userId,
                            participant.displayName,
                            participant.customState,
                            false,
                            roomId
                        )
                    )
                }
            }
        }
        // distinctBy keeps the first entry for each accountId, so an entry already in the list
        // wins over a new one for the same account, for example [A(room r0)] plus A(room r1) stays
        // [A(room r0)].
        ToolUtils.setAddPeopleItems(ToolUtils.getAddPeopleItems().distinctBy {
            it?.accountId
        }.toCollection(ArrayList()))
    }

    /**
     * Builds invitable entries for the room named in an invitation: first the inviting user found
     * in memberCurrentItems, then every other member in adapterItems, then the local user when a
     * channel exists. All get isMeeting false and the given room id.
     */
    fun addMemberPeople(userId: String?, roomId: String?) {
        var memberItem = memberCurrentItems.filter { item ->
            item?.accountId == userId
        }.toMutableList().getOrNull(0)

        if (memberItem != null) {
            ToolUtils.getAddPeopleItems()
                .add(
                    AddPeopleAdapter.Companion.Item(
                        memberItem.accountId,
                        memberItem.displayName,
                        memberItem.participant.customState,
                        false,
                        roomId
                    )
                )
        }

        // The inviting user is skipped here because it was already added above.
        adapterItems.forEach { item ->
            if (item != null) {
                if (userId != item.accountId) {
                    ToolUtils.getAddPeopleItems()
                            .add(
                                    AddPeopleAdapter.Companion.Item(
                                            item.accountId,
                                            item.displayName,
                                            item.participant.customState,
                                            false,
                                            roomId
                                    )
                            )
                }
            }
        }

        JCInstance.INSTANCE.jcMediaChannel?.let { channel ->
            val item = channel.selfParticipant
            ToolUtils.getAddPeopleItems()
                .add(
                    AddPeopleAdapter.Companion.Item(
                        item.userId,
                        item.displayName,
                        item.customState,
                        false,
                        roomId
                    )
                )
        }
        // Deduplicating by accountId keeps the first entry, so users already in the list keep
        // their earlier room id and flags.
        ToolUtils.setAddPeopleItems(ToolUtils.getAddPeopleItems().distinctBy {
            it?.accountId
        }.toCollection(ArrayList()))
    }

    private fun removeLogout(userId: String?) {
        ToolUtils.getAddPeopleItems().removeIf {
            it?.accountId == userId
        }
        updatePeopleListener?.invoke()
    }

    fun sendOnlinePullPeopleMessage(msgType: String, userId: String?, roomId: String?): Boolean {
        return JCInstance.INSTANCE.sendOnlinePullPeopleMessage(msgType, userId, roomId)
    }

    /**
     * A new account is added once, with its display name falling back to the account id and the
     * current room id. A null accountId adds nothing, but the list is still deduplicated and the
     * listener still fires.
     */
    fun addPeopleItems(accountId: String?, displayName: String?, customState: Int) {
        if (accountId != null && ToolUtils.getAddPeopleItems().none { item -> accountId == item?.accountId }) {
            val item = AddPeopleAdapter.Companion.Item(accountId, displayName ?: accountId, customState, false, JCInstance.INSTANCE.currentRoomId)
            ToolUtils.getAddPeopleItems().add(item)
        }
        ToolUtils.setAddPeopleItems(ToolUtils.getAddPeopleItems().distinctBy {
            it?.accountId
        }.toCollection(ArrayList()))
        updatePeopleListener?.invoke()
    }

    fun updatePeopleItems(accountId: String?, flag: Boolean) {
        if (accountId != null) {
            // Updates isMeeting on every entry for the account; a null account changes nothing,
            // but the listener still fires.
            ToolUtils.getAddPeopleItems().forEach { item ->
                if (item?.accountId == accountId) {
                    item?.isMeeting = flag
                }
            }
        }
        updatePeopleListener?.invoke()
    }

    fun updatePeopleItems(participants: List<JCMediaChannelParticipant>?, flag: Boolean) {
        if (participants != null) {
            // An empty list is filled from the participants with isMeeting true whatever flag is
            // passed. A non-empty list only has flags changed on entries that already exist, so
            // participants not yet listed are not added. For example, with [A] and participants
            // [A, B], only A is updated.
            if (ToolUtils.getAddPeopleItems().isEmpty()) {
                for (item in participants) {
                    ToolUtils.getAddPeopleItems()
                        .add(
                        AddPeopleAdapter.Companion.Item(
                            item.userId,
                            item.displayName,
                            item.customState,
                            true,
                            JCInstance.INSTANCE.currentRoomId
                        )
                    )
                }
            } else {
                for (item in participants) {
                    ToolUtils.getAddPeopleItems().forEach { peopleItem ->
                        if (item.userId == peopleItem?.accountId) {
                            peopleItem?.isMeeting = flag
                        }
                    }
                }
            }
        }
        updatePeopleListener?.invoke()
    }

    fun joinToast(context: Context, reason: Int) {
        // Reasons 1 to 14 each show their own join-failure string, and any other reason shows the
        // generic one with suffix 100.
        when(reason){
            1 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_1)
                showText(context,string)
            }
            2 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_2)
                showText(context,string)
            }
            3 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_3)
                showText(context,string)
            }
            4 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_4)
                showText(context,string)
            }
            5 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_5)
                showText(context, string)
            }
            6 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_6)
                showText(context, string)
            }
            7 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_7)
                showText(context, string)
            }
            8 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_8)
                showText(context, string)
            }
            9 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_9)
                showText(context, string)
            }
            10 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_10)
                showText(context, string)
            }
            11 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_11)
                showText(context,string)
            }
            12 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_12)
                showText(context, string)
            }
            13 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_13)
                showText(context, string)
            }
            14 -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_14)
                showText(context, string)
            }
            else -> {
                val string = context.getString(R.string.module_collaboration_room_join_channel_failed_100)
                showText(context, string)
            }
        }
    }
    private fun showText(context: Context,string: String){
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }
    /**
     * After a long toast, a delayed task opens the login screen and ends the process with
     * System.exit(0) 2000 ms later. The no-argument Handler binds to the calling thread's Looper,
     * so this must be called on a thread that has one, such as the main thread.
     */
    fun logoutToast(context: Context) {
        Toast.makeText(context, "账号在其它设备上登录", Toast.LENGTH_LONG).show()
        Handler().postDelayed({
            context.startActivity(
                    Intent(context, LoginTestActivity::class.java)
            )
            System.exit(0)
        },2000)
    }

    fun updatePeopleCount(meetingCounts: Int) {

        Log.d(TAG, "updatePeopleCount: 参会人员数：$meetingCounts")
        // The count travels in MeetingBean's type field under PEOPLE_COUNT_CODE.
        sendMeeting(PEOPLE_COUNT_CODE, meetingCounts)
    }

    fun listIndex(userId: String?): Int {
        // Unlike roomIndexOf, this returns 0 rather than -1 when the user is not found, so callers
        // cannot tell a miss from the first item.
        for(index in 0..ToolUtils.getRoomAdapterItems().size - 1) {
            if (ToolUtils.getRoomAdapterItems().get(index)?.accountId == userId) {
                return index
            }
        }
        return 0
    }
    /**
     * The file name and path are fixed when the flow is built, not when it is collected, so each
     * collection of the same flow uses the same path. Collection runs on the IO dispatcher, and
     * debounce forwards only a value that no newer value follows within 200 ms.
     */
    fun screenshotFlow(userId: String?,context: Context): Flow<ScreenshotBean?> {
        val fileName = "screenshot_" +System.currentTimeMillis()+".jpg"
        val path = FileUtils.SCREEN_FOLDER + File.separator + fileName
        return flow<ScreenshotBean?> {
            emitScreenshot(userId,path,context,fileName)
        }.debounce(200).flowOn(Dispatchers.IO)
    }

    private suspend fun FlowCollector<ScreenshotBean?>.emitScreenshot(userId: String?, path: String, context: Context, fileName: String) {
        // Goes on to the four-argument screenshotFlow with this collector as receiver, passing
        // userId through orEmpty so the callee gets a non-null string.
        screenshotFlow(userId.orEmpty(), path, context, fileName)
    }

    /**
     * Keeps participants whose display name contains the query, ignoring case with Locale.ROOT,
     * then rebuilds adapterItems without the local user. For example, "an" matches "Dan". Names
     * that are null never match, and when nobody matches the list is emptied. The callback fires
     * only when JCInstance.participants is not null.
     */
    fun listFilter(newText: String) {

        JCInstance.INSTANCE.participants?.let{ partArray->
            val participants = partArray.filter { item->
                item?.displayName?.lowercase(Locale.ROOT)?.let {

                    it.startsWith(newText.lowercase(Locale.ROOT)) || it.endsWith(newText.lowercase(Locale.ROOT)) || it.contains(newText.lowercase(Locale.ROOT))} ?:false
            }
                if(participants.isNotEmpty()){
                    adapterItems.clear()
                    participants.forEach { item->
                        if (!item.isSelf) {
                            adapterItems.add(MemberListAdapter.Companion.Item(item.userId, item.displayName, item, false))
                        }
                    }
                }else{
                    adapterItems.clear()
                }
            memberCallback?.onUpdateMember()
        }
    }

    fun startRecorder(activity: Activity?) {
        activity?.let {
            Log.d(TAG, "startRecorder: ")

            // Recording starts only when the stored "is_recording_key" flag is true; it is true by
            // default when nothing is stored.
            if(MMKV.defaultMMKV().decodeBool("is_recording_key",true))
                ScreenUtil.startScreenRecord(activity, 1)
        }

    }

    fun stopRecorder(context: Context?) {
        context?.let {
            ScreenUtil.stopScreenRecord(context)
        }
    }

    fun getVideoStream(): Boolean {
        // False when there is no channel, the same as when upload is off.
        return JCInstance.INSTANCE.jcMediaChannel?.uploadLocalVideo ?: false
    }

    fun getAudioStream(): Boolean {
        return JCInstance.INSTANCE.jcMediaChannel?.uploadLocalAudio ?: false
    }

    fun getSpeakerState(): Boolean {
        return JCInstance.INSTANCE.jcMediaDevice?.isSpeakerOn ?: false
    }

    fun startAudioAndVideo() {
        JCInstance.INSTANCE.jcMediaChannel?.also {
            // Video upload is turned on when "camera_disabled_key" is true, which is the default
            // when nothing is stored, and off when it is false. Audio upload and audio output are
            // always turned on. Nothing happens without a channel.
            if (MMKV.defaultMMKV().decodeBool("camera_disabled_key",true)) {
                it.enableUploadVideoStream(true)
            } else {
                it.enableUploadVideoStream(false)
            }
            it.enableUploadAudioStream(true)
            it.enableAudioOutput(true)
        }
    }

    /**
     * The first update for a user only records its flags. On later updates, a changed video or
     * audio flag is stored, copied onto the tiles and redrawn with payload "video" or "audio". A
     * video change also emits VIDEO_STATE_CODE with the userId in the msg field. For example, a
     * stored "u1_video" true followed by an update with false stores false, stops u1's render and
     * refreshes u1's row.
     */
    fun updateVideoOrAudioState(jcMediaChannelParticipant: JCMediaChannelParticipant?, adapter: RoomListAdapter) {
        run {
            if (jcMediaChannelParticipant != null) {
                if(participantMap[jcMediaChannelParticipant.userId + "_video"] != null){
                    if (participantMap[jcMediaChannelParticipant.userId + "_video"] != jcMediaChannelParticipant.isVideo) {
                        // The map must be written before roomCloseVideo runs, because that method
                        // reads its value back from the map.
                        participantMap[jcMediaChannelParticipant.userId + "_video"] = jcMediaChannelParticipant.isVideo
                        roomCloseVideo(jcMediaChannelParticipant.userId)
                        notifyItemChanged(jcMediaChannelParticipant.userId,adapter,"video")
                        sendMeeting(VIDEO_STATE_CODE,0,false,jcMediaChannelParticipant.userId)
                    }
                }else{
                    participantMap[jcMediaChannelParticipant.userId + "_video"] =
                        jcMediaChannelParticipant.isVideo
                }
                if(participantMap[jcMediaChannelParticipant.userId + "_audio"] != null){
                    if (participantMap[jcMediaChannelParticipant.userId + "_audio"] != jcMediaChannelParticipant.isAudio) {
                        participantMap[jcMediaChannelParticipant.userId + "_audio"] =
                            jcMediaChannelParticipant.isAudio
                        roomCloseAudio(jcMediaChannelParticipant.userId)
                        notifyItemChanged(jcMediaChannelParticipant.userId,adapter,"audio")
                    }
                }else{
                    participantMap[jcMediaChannelParticipant.userId + "_audio"] =
                        jcMediaChannelParticipant.isAudio
                }

            }
        }
    }

    fun setEnableSpeaker(isBoolean: Boolean) {
        // JCInstance.enableSpeaker receives the negation of the argument, so true is passed on as
        // false.
        JCInstance.INSTANCE.enableSpeaker(!isBoolean)
    }

    /**
     * Stores the participant's volume status on its tiles and refreshes the row with payload
     * "updateMic"; a null participant does nothing.
     */
    fun updateVolumeChange(jcMediaChannelParticipants: JCMediaChannelParticipant?, adapter: RoomListAdapter) {
        run {
            if (jcMediaChannelParticipants != null) {
                updateVolumeValue(jcMediaChannelParticipants.userId, jcMediaChannelParticipants.volumeStatus)
                notifyItemChanged(jcMediaChannelParticipants.userId,adapter,"updateMic")
            }
        }
    }

    /**
     * Created with the defaults, so there is no replay and no buffer. emit suspends until every
     * current subscriber has taken the value, and a value emitted with no subscriber is lost.
     * Every emit here runs in its own viewModelScope coroutine, so callers never suspend.
     */
    private val sharedFlow = MutableSharedFlow<MeetingBean>()
    /**
     * Read-only view that screens collect; they branch on MeetingBean's code.
     */
    val meetingFlow: SharedFlow<MeetingBean> = sharedFlow.asSharedFlow()

    fun updateBottomIconState(flag: Boolean){
        viewModelScope.launch {
            // Carries the flag in MeetingBean's flag field under UPDATE_ICON_CODE.
            sharedFlow.emit(MeetingBean(UPDATE_ICON_CODE, flag = flag))
        }
    }

    //uploadPicture上传图片
    fun uploadPicture(filePath:String,resultCallback: (String?) -> Unit){
        // Launched in viewModelScope, so the callback runs on that scope's main dispatcher and is
        // skipped if the scope is cancelled first. async followed at once by await works like a
        // plain sequential call.
        viewModelScope.launch {
            val resultBean = async {
                uploadPictureJob(filePath)
            }.await()
            when{
                resultBean == null ->{
                    resultCallback.invoke(null)
                }
                // Success needs both the success flag and code 200; the message field is then
                // passed on as the result, for example the uploaded picture's address. Any other
                // result, or a null one, gives null.
                resultBean.success && resultBean.code == 200 ->{
                    resultCallback.invoke(resultBean.message)
                }
                else ->{
                    resultCallback.invoke(null)
                }
            }
            Log.d(TAG, "checkCollaborationLogin: result : ${resultBean?.toString()}")
        }

    }
    //实现单张图片上传
    internal suspend fun uploadPictureFile(path: String): ResultBean? {
        return try {
            // Builds a form with a fixed "bucketName" field of "collaboration" and a "file" part
            // named after the file, then sends the parts list through the UploadPicture Retrofit
            // service. Any exception, such as a network or IO error, is logged and turned into
            // null.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            val file = File(path)
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            builder.addFormDataPart("bucketName", "collaboration")
            builder.addFormDataPart("file",file.name,requestFile)
            //集合添加
            val list = builder.build().parts
            val pictureApi = RetrofitApi.retrofitApi().create(UploadPicture::class.java)
            pictureApi.uploadPicture(list)
        } catch (e: Exception) {
            Log.e("jia_error", "图片上传异常: $e")
            null
        }
    }

    //服务已启动时发送隐藏浮窗的广播
    fun dismissFloatingView(context: Context) {
        if(CallFloatingService.isStart())
            LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("action_dismiss_floating"))
    }

    //展示浮窗，服务未启动时先启动服务
    fun showFloatingView(context: Context) {
        if(CallFloatingService.isStart())
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_show_floating"))
        else
            context.startService(Intent(context, CallFloatingService::class.java))
    }

    /**
     * Ticks once a second but only logs. When it finishes it emits LEAVE_MEETING_CODE: with
     * clearHanging true the result is type 1 and flag true, and otherwise type 0 and flag false.
     */
    private fun countDownTimer(millisInFuture: Long, clearHanging: Boolean): CountDownTimer {
        return object : CountDownTimer(millisInFuture,1000L){
            override fun onTick(millisUntilFinished: Long) {
                Log.d("RoomFragment", "onTick: $millisUntilFinished")
            }
            override fun onFinish() {
                Log.d("RoomFragment", "onFinish:")
                sendLeaveMsg(if (clearHanging) 1 else 0, clearHanging)
            }
        }
    }

    // 开启计时器
    fun startDownTimer() {
        // An existing timer is reused and not rebuilt; only the first call sets the 5000 ms
        // duration, with clearHanging true.
        if(mCountDownTimer == null)
            mCountDownTimer = countDownTimer(5000,true)
        mCountDownTimer?.start()
    }

    fun cancelDownTimer() {
        mCountDownTimer?.cancel()
        // The field is set to null so the next start builds a new timer.
        mCountDownTimer = null
    }

    fun startOvertimeTimer() {// 设置30秒倒计时及间隔时间
        if(mOvertimeTimer == null)
            // 30000 ms with clearHanging false, so finishing emits type 0 and flag false.
            mOvertimeTimer = countDownTimer(30000,false)
        mOvertimeTimer?.start()
    }

    fun cancelOvertimeTimer() {
        mOvertimeTimer?.cancel()
        mOvertimeTimer = null
    }

    /**
     * isOver defaults to true, so roomQuitOrOver emits value 0 with flag true.
     */
    private fun sendLeaveMsg(value: Int, isOver: Boolean = true) {
        viewModelScope.launch {
            sharedFlow.emit(MeetingBean(LEAVE_MEETING_CODE, value, isOver))
        }
    }
    /**
     * After all creator flags are cleared, the stable sort keeps the existing order, so the new
     * host is whichever tile is first at that moment. For example, [A(creator), B] becomes
     * [A(creator), B]. An empty list is left with no creator.
     */
    fun designatedHost() {
        clearCreatorFlags()
        updateCreator()
    }
    private fun updateCreator() {
        ToolUtils.getRoomAdapterItems().getOrNull(0)?.isCreator = true
    }

    fun isCreatorAccount(accountId: String?): Boolean {
        // Searches a copy of the list; a missing account gives false.
        return ToolUtils.getRoomAdapterItems().toMutableList().firstOrNull {
            it != null && it.accountId == accountId
        }?.isCreator ?: false
    }
    fun getCreatorAccountId(): String? {
        // Null when no tile is marked as creator.
        return ToolUtils.getRoomAdapterItems().toMutableList().firstOrNull {
            it?.isCreator == true
        }?.accountId
    }

    /**
     * Gets a screen-share canvas from the channel and requests the screen video by render id, then
     * gives that canvas to the user's tiles and marks them shared. The sort puts shared tiles
     * first, which overrides creator-first order, for example [A(creator), B(shared)] becomes [B,
     * A]. Without a channel the canvas is null, but the tile is still marked shared.
     */
    fun startSharedScreen(userId: String?) {
        val screenCanvas = JCInstance.INSTANCE.jcMediaChannel?.startScreenShareVideo(0,3)

        JCInstance.INSTANCE.jcMediaChannel?.requestScreenVideo(JCInstance.INSTANCE.getScreenRenderId(),3)
        ToolUtils.getRoomAdapterItems().forEach {
            if(it != null && it.accountId == userId){
                it.canvas = screenCanvas
                it.isShared = true
            }
        }
        ToolUtils.getRoomAdapterItems().sortWith(compareBy<RoomListAdapter.Companion.Item?> { it?.isShared != true })
    }

    /**
     * For each shared tile: a remote participant with video gets its camera render started again,
     * and a tile without video loses its canvas. A local or participant-less tile with video keeps
     * its current canvas. All of them become unshared with state 2. The list is not re-sorted
     * here.
     */
    fun closeSharedScreen() {
        ToolUtils.getRoomAdapterItems().forEach {
            if(it != null && it.isShared){
                if(it.isVideo){
                    if(it.participant?.isSelf == false){
                        val canvas = it.participant?.startVideo(0,3)
                        canvas?.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE )
                        it.canvas = canvas
                    }
                }else{
                    it.canvas = null
                }
                it.isShared = false
                it.state = 2
            }
        }
    }

    /**
     * Marks the user's tiles as shared and toggles state: 2 becomes 3, and any other state becomes
     * 2, for example 0 becomes 2 and 3 becomes 2.
     */
    fun updateLocalShared(userId: String?) {
        ToolUtils.getRoomAdapterItems().forEach {
            if(it != null && it.accountId == userId){
                it.isShared = true
                if(it.state == 2){
                    it.state = 3
                }else{
                    it.state = 2
                }
            }
        }
    }

    /**
     * The arguments are passed to MeetingBean in the same order. Screens read type, flag, msg,
     * accountId and bitmap according to msgType.
     */
    fun sendMeeting(msgType: Int,
                    type: Int = 0,
                    flag: Boolean = false,
                    msg: String? = null,
                    accountId: String? = null,
                    bitmap: Bitmap? = null
    ) {
        viewModelScope.launch {
            sharedFlow.emit(MeetingBean(msgType, type, flag, msg, accountId, bitmap))
        }
    }

    /**
     * Holds a tile chosen by the screen until it is replaced; nothing here clears it.
     */
    private var mRoomItem: RoomListAdapter.Companion.Item? = null
    fun setRoomItem(item: RoomListAdapter.Companion.Item?){
        mRoomItem = item
    }
    fun getRoomItem(): RoomListAdapter.Companion.Item? = mRoomItem

    /**
     * First tile for the account, or null.
     */
    fun getDoodleItem(accountId: String?): RoomListAdapter.Companion.Item? {
        return ToolUtils.getRoomAdapterItems().firstOrNull {
            it?.accountId == accountId
        }
    }

    /**
     * Clears every creator flag. The following sort then has equal keys everywhere and, being
     * stable, leaves the order unchanged.
     */
    private fun clearCreatorFlags() {
        ToolUtils.getRoomAdapterItems().forEach {
            if(it != null)
                it.isCreator = false
        }
        ToolUtils.getRoomAdapterItems().sortWith(compareBy<RoomListAdapter.Companion.Item?> { it?.isCreator != true })
    }

    var doodleType: Int = 0
    var doodleItem: RoomListAdapter.Companion.Item? = null
    /**
     * Sizes the layout to a centered 16:9 area from the real display metrics, using integer
     * division. Portrait 1080x2400: 2400 >= 1920 gives 1080x1920. Portrait 1080x1800 gives
     * 1012x1800. Landscape 2400x1080: 2400 >= 1920 gives 1920x1080. Landscape 1600x1080 gives
     * 1600x900. A square screen takes the landscape branch.
     */
    fun layoutDoodleParam(layout: FrameLayout, context: Context) {
        val dm: DisplayMetrics = DoodleUtils.getRealDisplayMetrics(context)
        val displayHeight = dm.heightPixels
        // 短边作为高度，长边作为宽度
        var layoutHeight = dm.widthPixels.coerceAtMost(dm.heightPixels)
        var layoutWidth = dm.widthPixels.coerceAtLeast(dm.heightPixels)
        Log.d("surface_log", "init width:" +layoutHeight+" , height: "+layoutWidth+" , displayHeight : "+displayHeight)
        // Portrait means the width is smaller than the full display height.
        if(dm.widthPixels < displayHeight){
            Log.d("surface_log", "portrait init displayHeight : $displayHeight ， value : ${dm.widthPixels * 16 / 9}")
            if(displayHeight >= dm.widthPixels * 16 / 9){
                layoutWidth = layoutHeight
                layoutHeight = layoutWidth * 16 / 9
            }else{
                val value = layoutWidth * 9 / 16
                layoutHeight = layoutWidth
                layoutWidth = value
            }
        }else{
            val value = displayHeight * 16 / 9
            Log.d("surface_log", "landscape init displayHeight : $displayHeight ， value : $value ")
            if(dm.widthPixels >= value){
                layoutWidth = layoutHeight * 16 / 9
            }else{
                layoutHeight = layoutWidth * 9 / 16
            }
        }
        val param = FrameLayout.LayoutParams(layoutWidth, layoutHeight)
        param.gravity = Gravity.CENTER
        layout.layoutParams = param
        Log.d("surface_log", "width:" +layoutWidth+" , height: "+layoutHeight)
    }

    /**
     * Clears the zoom selection and moves the tile's video surface out of the top and
     * media-overlay layers. updateDoodleItem only sets the selection and leaves the z-order alone.
     */
    fun updateRoomItem(accountId: String?) {
        ToolUtils.getRoomAdapterItems().forEach {
            if(it != null && it.accountId == accountId){
                it.isSelectZoom = false
                it.canvas?.videoView?.setZOrderOnTop(false)
                it.canvas?.videoView?.setZOrderMediaOverlay(false)
            }
        }
    }
    fun updateDoodleItem(accountId: String?) {
        ToolUtils.getRoomAdapterItems().forEach {
            if(it != null && it.accountId == accountId){
                it.isSelectZoom = true
            }
        }
    }

    /**
     * 关闭视频上传、音频上传及音频输出
     */
    fun disableAudioAndVideo() {
        JCInstance.INSTANCE.disableAudioAndVideo()
    }

    /**
     * Releases the previous pool, then builds one with a single stream: through the builder with
     * music-stream attributes from Lollipop on, and through the legacy constructor before that.
     * The raw sound plays once, at full volume on both channels with no loop, when loading
     * completes.
     */
    private fun playSound(ctx: Context, rawId: Int) {
        soundPool?.let {
            it.unload(1)
            it.release()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(1)
            val attributesBuilder = AudioAttributes.Builder()
            attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(attributesBuilder.build())
            soundPool = builder.build()
        } else {
            soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
        soundPool?.load(ctx, rawId, 1)
        soundPool?.setOnLoadCompleteListener { pool, _, _ ->
            pool.play(1, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playSound(context: Context) {
        // Runs on the IO dispatcher. It plays only when "msg_sound_key" is true, which is the
        // default when nothing is stored.
        viewModelScope.launch(Dispatchers.IO) {
            if(MMKV.defaultMMKV().decodeBool("msg_sound_key",true))
                playSound(context, R.raw.audio_instruct)
        }
    }

    /**
     * Codes for MeetingBean's msgType on meetingFlow; collectors choose how to read the other
     * fields based on this code.
     */
    companion object {
        const val UPDATE_ICON_CODE: Int = 0
        const val LEAVE_MEETING_CODE: Int = 1
        const val CHAT_UI_CODE: Int = 2
        const val ADD_PEOPLE_CODE: Int = 3
        const val BOTTOM_MENU_CODE: Int = 4
        const val PEOPLE_COUNT_CODE: Int = 5
        const val CHAT_COUNT_CODE: Int = 6
        const val CHAT_MESSAGE_CODE = 7
        const val MEETING_CODE: Int = 8
        const val MARK_REQUEST_CODE = 9
        const val START_DOODLE_CODE = 10
        const val UPDATE_LASER_CODE = 11
        const val UPDATE_FROZEN_CODE = 12
        const val UPDATE_SHARED_CODE = 13
        const val DOODLE_HIDE_CODE = 14
        const val START_TIME_CODE = 15
        const val VIDEO_STATE_CODE = 16
        const val OVERLAY_PERMISSION_CODE = 17
        const val NETWORK_STATE_CODE = 18
        const val JOIN_AGAIN_CODE = 19
    }

    var doodleInitiator: String? = null
    var disconnectTime: Long = 0L
    //冻屏的照片
    var frozenPicUrl: String? = null
    var frozenPicName: String? = null
}
