/*
 * Wraps one Zenrimex client, media device and media channel behind a lazily created singleton, and
 * routes their SDK events to a single RoomMessageCallback. init() must run first: it creates the
 * client, then the device, then the channel, sets the display name and starts login. The login
 * callback then may join the default room and sends a login-state message to each account in the
 * stored list. Room, media and messaging methods act on the stored SDK objects and do nothing, or
 * return false or null, when those objects are absent. onDestroyZenrimex() leaves the channel,
 * destroys the SDK objects and clears the fields so a later init() builds new ones.
 */
package com.rennefen.helmet.x20.lib_zenrimex.viewmodel

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.zenrimex.cloud.JCClient
import com.zenrimex.cloud.JCMediaChannel
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaChannelQueryInfo
import com.zenrimex.cloud.JCMediaDevice
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.bean.UserList
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.OnlineMsgBean
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgDirectionEnum
import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgTypeEnum
import com.rennefen.helmet.x20.lib_zenrimex.impl.JCClientCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.impl.JCMediaChannelCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.impl.JCMediaDeviceCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMediaDeviceCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.stream.Collectors

/**
 * Single process-wide holder of the Zenrimex client, media device and media channel. Every SDK
 * object is created once by init() and cleared only by onDestroyZenrimex(), so callers share one
 * session through INSTANCE.
 */
class JCInstance private constructor() {

    /**
     * isSwitchCamera and isVideoAngle are read only in initJcMediaDevice when the device is first
     * created, so a later init() that passes new values has no effect while the existing device is
     * reused.
     */
    private var isSwitchCamera = false
    private var isVideoAngle = false
    /**
     * When set, a successful login joins the default room automatically; see
     * callbackMessage.onLoginSuccess.
     */
    private var isAutoJoin = false

    val privateKey = "YOUR_PRIVATE_KEY"
    /**
     * App key passed to JCClient.create when the client is first built.
     */
    val publicKey = "YOUR_APP_KEY"
    /**
     * Accounts that receive login and logout state messages; when null, no such messages are sent.
     */
    private var accountIdList: List<UserList>? = null

    companion object {
        const val TAG = "jia_jcInstance"
        /**
         * Created once under a lock on first access, so every caller shares the same holder and
         * SDK session.
         */
        val INSTANCE: JCInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { JCInstance() }
    }

    /**
     * Single listener for forwarded client, channel and device events; each init() call replaces
     * it.
     */
    var roomMessageCallback: RoomMessageCallback? = null
    var mDisplayName: String? = null
    /**
     * Room joined by joinDefaultRoom() and compared against in onJoinSuccess; init() overwrites
     * this initial value.
     */
    var mRoomId = "9999"
    /**
     * Custom state sent before each join and inside each login-state message; init() also copies
     * it into EquipmentType.currentEquip.
     */
    private var mCustomState = 0
    var jcMediaChannel: JCMediaChannel? = null
    var jcClient: JCClient? = null
    /**
     * All three are null until init() and again after onDestroyZenrimex(); methods check them and
     * fall back to null, false or no action.
     */
    var jcMediaDevice: JCMediaDevice? = null

    var currentRoomId: String? = null // 当前房间ID
    var isCallingJoin: Boolean = false //是否为响应来电加入协作
    /**
     * closeRoom(true) sets this to true; nothing in this class resets it.
     */
    var isReasonQuit: Boolean = false //是否是身份原因退出
    /**
     * onDestroyZenrimex() resets this to false.
     */
    var isCollaboration: Boolean = false //是否处于协作中

    /**
     * Stores the flags and listener, then creates or reuses the client; if no client results, it
     * shows a toast and returns with device, channel, room and account list left as they were.
     * Otherwise it creates or reuses device and channel, records room, name and state, writes the
     * display name to the client and starts login, whose outcome arrives later through
     * callbackMessage.
     */
    fun init(
        context: Context,
        accountId: String?,
        roomId: String,
        displayName: String?,
        customState: Int,
        messageCallback: RoomMessageCallback,
        autoJoin: Boolean = false,
        switchCamera: Boolean = false,
        videoAngle: Boolean = false,
        accountIdList: List<UserList>? = null
    ) {
        isSwitchCamera = switchCamera
        isVideoAngle = videoAngle
        this.roomMessageCallback = messageCallback
        jcClient = initJcClient(context) //初始化jcClient
        // Without a client nothing else can be built, so the rest of setup, including storing
        // accountIdList, is skipped.
        if (jcClient == null) {
            Toast.makeText(context, "初始化失败", Toast.LENGTH_SHORT).show()
            return
        }
        this.accountIdList = accountIdList
        // The device is built before the channel because JCMediaChannel.create takes both the
        // client and the device.
        jcMediaDevice = initJcMediaDevice(jcClient)
        jcMediaChannel = initJcMediaChannel(jcClient, jcMediaDevice)
        mRoomId = roomId
        mDisplayName = displayName
        mCustomState = customState
        isAutoJoin = autoJoin
        EquipmentType.currentEquip = customState
        // Runs after the client exists, since it writes the name straight into jcClient.
        setDisplayName(mDisplayName)
        val loginState = login(accountId)
        Log.d(TAG, "initialization: accountId:$accountId , 登录的状态：$loginState , 账号昵称: $displayName")
    }

    /**
     * @description: 向账号列表发送登录状态消息
     */
    private fun sendLoginMsg(accountIdList: List<UserList>?, customState: Int, msgType: String) {
        // A null list sends nothing; each entry gets its own online message, and a failed send is
        // only logged by sendOnlineLoginMessage.
        accountIdList?.forEach {
            sendOnlineLoginMessage(msgType, it.userAcount, customState)
        }
    }

    /**
     * Returns the existing client if there is one, so a repeated init() keeps the same SDK session
     * and callback wrapper.
     */
    private fun initJcClient(context: Context): JCClient? {
        if (jcClient != null) {
            return jcClient
        }
        val createParam = JCClient.CreateParam(context)
        // Client events go through callbackMessage, which logs them and forwards them to
        // roomMessageCallback.
        val jcClientCallback = JCClientCallbackImpl(callbackMessage)
        jcClient = JCClient.create(context, publicKey, jcClientCallback, createParam)
        return jcClient
    }

    private fun initJcMediaDevice(jcClient: JCClient?): JCMediaDevice? {
        if (jcMediaDevice != null) {
            return jcMediaDevice
        }
        val jcMediaDeviceCallback = JCMediaDeviceCallbackImpl(deviceCallbackImpl)
        jcMediaDevice = JCMediaDevice.create(jcClient, jcMediaDeviceCallback)
        if (isSwitchCamera) {
            // Keeps only the camera whose id is "Camera@0" and takes the first match; if no camera
            // matches, the default camera is set to null.
            jcMediaDevice?.defaultCamera = jcMediaDevice?.cameras?.stream()
                ?.filter { camera: JCMediaDevice.JCMediaDeviceCamera ->
                    camera.cameraId.equals("Camera@0")
                }
                ?.collect(Collectors.toList())
                ?.firstOrNull()
        }
        if (isVideoAngle) {
            Log.d(TAG, "initJcMediaDevice: videoAngle : ${jcMediaDevice?.videoAngle}")
            // Forces the video angle to 0 after logging its previous value.
            jcMediaDevice?.videoAngle = 0
        }
        return jcMediaDevice
    }

    private fun initJcMediaChannel(
        jcClient: JCClient?,
        jcMediaDevice: JCMediaDevice?
    ): JCMediaChannel? {
        // Reuses the existing channel, so the callback wrapper is attached only on first creation.
        if (jcMediaChannel != null) {
            return jcMediaChannel
        }
        val jcMediaChannelCallback = JCMediaChannelCallbackImpl(callbackMessage)
        jcMediaChannel =
            JCMediaChannel.create(jcClient, jcMediaDevice, jcMediaChannelCallback)
        return jcMediaChannel
    }

    /**
     * Returns the client state read right after the login call, not the login result; success or
     * failure is reported through onLoginSuccess.
     */
    private fun login(currentAccountId: String?): Int? {
        // 仅在状态为 1 时发起登录
        if (jcClient?.state == 1) {
            val loginParam = JCClient.LoginParam()
            jcClient?.login(currentAccountId ?: "123", "123", loginParam)
        }
        return jcClient?.state
    }

    /**
     * Joins mRoomId with audio upload, video upload and audio output all off, so the user is
     * present without sending or playing media. Does nothing before init() has created the
     * channel.
     */
    fun joinDefaultRoom() {
        if (jcMediaChannel == null) return
        val joinParam = JCMediaChannel.JoinParam()
        joinParam.heartbeatTime = 10
        joinParam.heartbeatTimeout = 30
        jcMediaChannel?.run {
            enableUploadAudioStream(false) //上传的纯音频流
            enableUploadVideoStream(false) //本地视频上传到服务器
            enableAudioOutput(false)
            // Custom state is applied before join is called.
            setCustomState(mCustomState, null)
            // The returned flag is only logged; the join outcome arrives through onJoinSuccess.
            val flag = join(mRoomId, joinParam)
            Log.d(TAG, "onConfJoin: flag ----->: $flag")
        }
    }

    /**
     * 创建流程
     * @param newRoomId 房间ID
     */
    fun newRoomConfJoin(newRoomId: String?, isCreator: Boolean) {
        // Joins newRoomId with full media: volume notifications on, a different custom role value
        // for creator and non-creator, audio upload and output on, and video upload depending on
        // the stored flag. Does nothing when no channel exists.
        jcMediaChannel?.apply {
            volumeChangeNotify = true
            if (isCreator) {
                setCustomRole(8192, null)
            } else {
                setCustomRole(16384, null)
            }
            val joinParam = JCMediaChannel.JoinParam()
            joinParam.heartbeatTime = 10
            joinParam.heartbeatTimeout = 30
            // maxResolution 2 and smooth mode are set only for this join, not for joinDefaultRoom.
            joinParam.maxResolution = 2
            joinParam.smooth = true
            //判断是否打开摄像头
            val cameraEnabled =  MMKV.defaultMMKV().decodeBool("camera_disabled_key", true)
            if (cameraEnabled) {
                enableUploadVideoStream(true)
            } else if  (!cameraEnabled) {
                enableUploadVideoStream(false)
            }
            enableUploadAudioStream(true)
            enableAudioOutput(true)
            setCustomState(mCustomState, null)
            join(newRoomId, joinParam)
            Log.d(TAG, "otherConfJoin: $channelId , newRoomID : $newRoomId")
        }
    }

    /**
     * 离开当前频道
     */
    fun leaveRoom(): Boolean? {
        // Returns null when there is no channel.
        return jcMediaChannel?.leave()
    }

    /**
     * With isActive the user leaves and isReasonQuit is set; otherwise stop() is called on the
     * channel. Does nothing without a channel.
     */
    fun closeRoom(isActive: Boolean = false) {
        jcMediaChannel?.run {
            if (isActive) {
                leave()
                isReasonQuit = true
            } else {
                stop()
            }
        }
    }

    /**
     * Reads the id from the channel's self participant, unlike clientUserId, which reads it from
     * the client.
     */
    val accountId: String? get() {
        return jcMediaChannel?.selfParticipant?.userId
    }

    /**
     * 判断创建者
     * @return true 创建者
     */
    fun isCreator(): Boolean {
        return jcMediaChannel?.selfParticipant?.isCreator ?: false
    }

    /**
     * 判断主协助创建者是否退出
     */
    fun hasCreatorLeft(): Boolean {
        // Returns false as soon as any participant is the creator; returns true when none is, and
        // also when no channel exists.
        jcMediaChannel?.also {
            val participants = it.participants
            participants.forEach { participant: JCMediaChannelParticipant ->
                if (participant.isCreator) {
                    return false
                }
            }
        }

        return true
    }

    val participants: List<JCMediaChannelParticipant>? get() {
        return jcMediaChannel?.participants
    }

    /**
     * Name as the channel reports it for the self participant; setDisplayName only writes to the
     * client.
     */
    fun getDisplayName(): String? {
        return jcMediaChannel?.selfParticipant?.displayName
    }

    /**
     * Flips the speaker state and returns the new value; without a device it returns false, the
     * same value as a switch to off.
     */
    fun toggleEnableSpeaker(): Boolean {
        val jcMediaDevice = jcMediaDevice ?: return false
        val enable = !jcMediaDevice.isSpeakerOn
        jcMediaDevice.enableSpeaker(enable)
        return enable
    }

    fun enableSpeaker(enable: Boolean) {
        jcMediaDevice?.enableSpeaker(enable)
    }

    /**
     * 开启或关闭视频（切换状态）
     */
    fun toggleUploadVideoStream(): Boolean {
        // Same toggle pattern as the speaker: returns the new upload state, or false when there is
        // no channel.
        val jcMediaChannel = jcMediaChannel ?: return false
        val enable = !jcMediaChannel.uploadLocalVideo
        jcMediaChannel.enableUploadVideoStream(enable)
        return enable
    }

    /**
     * 开启或关闭音频（切换状态）
     */
    fun toggleUploadAudioStream(): Boolean {
        val jcMediaChannel = jcMediaChannel ?: return false
        val enable = !jcMediaChannel.uploadLocalAudio
        jcMediaChannel.enableUploadAudioStream(enable)
        return enable
    }

    /**
     * 关闭视频上传、音频上传及音频输出
     */
    fun disableAudioAndVideo() {
        // Unlike closeRoom, this keeps the channel joined and only stops sending and playing
        // media.
        jcMediaChannel?.run {
            enableUploadVideoStream(false)
            enableUploadAudioStream(false)
            enableAudioOutput(false)
        }
    }


    /**
     * Flips the subscription to this participant's audio and returns the new state; false when
     * there is no channel.
     */
    fun toggleSubscribeAudio(participant: JCMediaChannelParticipant): Boolean {
        val jcMediaChannel = jcMediaChannel ?: return false
        val enable = !participant.isAudioSubscribe
        jcMediaChannel.subscribeParticipantAudio(participant, enable)
        return enable
    }

    private fun setDisplayName(displayName: String?) {
        jcClient?.displayName = displayName
    }

    /**
     * 获取SDK登录成功的userId
     */
    val clientUserId: String? get() {
        return jcClient?.userId
    }

    /**
     * 获取屏幕共享的用户ID
     */
    fun getScreenUserId(): String? {
        return jcMediaChannel?.screenUserId
    }

    /**
     * 获取屏幕共享视频源的渲染ID
     */
    fun getScreenRenderId(): String? {
        return jcMediaChannel?.screenRenderId
    }

    /**
     * 是否推送屏共视频源
     */
    fun enableScreenShare(isEnabled: Boolean): Boolean {
        // A default ScreenShareParam is passed only when enabling; returns false without a
        // channel.
        return jcMediaChannel?.enableScreenShare(
            isEnabled,
            if (isEnabled) JCMediaChannel.ScreenShareParam() else null
        ) ?: false
    }

    /**
     * set custom screen Property
     */
    fun setScreenCaptureProperty() {
        // Fixed capture size of 1920 by 1080 at 15; toggleScreenShare calls this before every
        // toggle.
        jcMediaDevice?.setScreenCaptureProperty(1920, 1080, 15)
    }

    /**
     * @description：频道内是否只有一人
     */
    fun isAloneInChannel(): Boolean {
        // True only when the list has exactly one entry: for a size of 2, takeIf yields null and
        // the result becomes false.
        return jcMediaChannel?.participants?.takeIf {
            it.size == 1
        }?.isNotEmpty() ?: false
    }

    fun getParticipantByUserId(userId: String?): JCMediaChannelParticipant? {
        return jcMediaChannel?.getParticipant(userId)
    }

    /**
     * @description: 判断用户是否存在
     */
    fun isInChannel(userId: String?): Boolean {
        // Linear scan comparing userId with each participant's id; false when there is no channel.
        jcMediaChannel?.participants?.forEach {
            if (userId == it.userId) {
                return true
            }
        }
        return false
    }

    fun stopAudio() {
        jcMediaDevice?.stopAudio()
    }

    /**
     * Counterpart to the stopAudio call made when the default room is joined.
     */
    fun startAudio() {
        jcMediaDevice?.startAudio()
    }

    /**
     * The query result comes back through callbackMessage.onQuery.
     */
    fun queryChannelId(channelId: String?) {
        jcMediaChannel?.query(channelId)
    }

    fun setInternalAudioDeviceLogic(enable: Boolean) {
        jcMediaDevice?.useInternalAudioDeviceLogic = enable
    }

    /**
     * 根据保存的分辨率设置摄像头参数
     */
    fun setCameraProperty() {
        // Maps the saved choice: 0 gives 480x320, 1 (also the default when nothing is saved) gives
        // 1080x720, 2 gives 1920x1080, all at 24; any other value leaves the camera settings
        // unchanged.
        val resolutionInt = MMKV.defaultMMKV().decodeInt("resolving_power_key", 1)
        Log.d("resolution_log", "resolutionInt: $resolutionInt")
        when (resolutionInt) {
            0 -> jcMediaDevice?.setCameraProperty(480, 320, 24)
            1 -> jcMediaDevice?.setCameraProperty(1080, 720, 24)
            2 -> jcMediaDevice?.setCameraProperty(1920, 1080, 24)
        }
    }

    /**
     * Same broadcast as the login message but with the logout event value; sends nothing if init()
     * never stored a list.
     */
    fun sendLogoutMsg() {
        sendLoginMsg(
            accountIdList,
            mCustomState,
            EventValue.MESSAGE_LOGOUT_ONLINE.value
        )
    }

    /**
     * 离开频道，释放SDK相关对象
     */
    fun onDestroyZenrimex() {
        // Leaves while the channel object still exists, then clears frame callbacks and destroys
        // channel, device and client, the reverse of the order init() builds them. The fields are
        // nulled even when there was no client, so the next init() creates fresh objects.
        jcMediaChannel?.leave()
        Log.d(TAG, "onDestroyZenrimex: ${jcClient != null}")
        isCollaboration = false
        if (jcClient != null) {
            Log.d(TAG, "onDestroyZenrimex: ${jcClient?.state}")
            jcMediaDevice?.setAudioFrameCallback(null)
            jcMediaDevice?.setVideoFrameCallback(null)
            JCMediaChannel.destroy()
            JCMediaDevice.destroy()
            JCClient.destroy()
        }
        jcClient = null
        jcMediaDevice = null
        jcMediaChannel = null
    }

    /**
     * 发送房间内的消息
     * @param accountId
     * @param type
     * @param message
     */
    fun sendMediaChannelMessage(accountId: String?, type: String, message: String?) {
        // A null message is sent as "0000"; accountId is passed as the target and the send result
        // is only logged.
        val sendMessageFlag = jcMediaChannel?.sendMessage(type, message ?: "0000", accountId)
        Log.d("send_channel_msg", "sendMediaChannelMessage: 消息发送是否成功：$sendMessageFlag")
    }

    /**
     * 远程协助截图
     */
    fun sendOnlineScreenshotMessage(type: String, accountId: String?, content: String?): Boolean {
        // Puts the content into an OnlineMsgBean with the sender's id and name from the client,
        // using the sender's own user id as roomId, and sends it as JSON to accountId. Returns
        // true only for a positive operation id, and false when there is no client.
        val jcClient = jcClient ?: return false
        val msgBean = OnlineMsgBean(
            msgType = type,
            accountId = jcClient.userId,
            displayName = jcClient.displayName,
            content = content,
            roomId = jcClient.userId
        )
        val msgJson = Gson().toJson(msgBean)
        val operationId = jcClient.sendOnlineMessage(accountId, msgJson)
        Log.d(
            TAG,
            "sendOnlineScreenshotMessage: 发送消息是否成功的回调 ：$type -> $operationId , msg : ${
                Gson().fromJson(msgJson, OnlineMsgBean::class.java)
            }"
        )
        return operationId > 0
    }

    /**
     * 发送聊天内容
     */
    fun sendChatMessage(message: String?): ChatBean? {
        // Builds an outgoing ChatBean stamped with the current time as month-day hour:minute and
        // with the self participant's id and name. It sends the bean's JSON as a text event with
        // no target and returns the bean for display; returns null when no channel exists.
        val jcMediaChannel = jcMediaChannel ?: return null
        //时间
        val dateFormat = SimpleDateFormat("MM-dd HH:mm")
        val sDateTime = dateFormat.format(Date())
        val chatBean = ChatBean().apply {
            date = sDateTime // 时间
            msg = message
            direction = MsgDirectionEnum.Out //发送or接收
            state = 1
            // customRole is filled from the channel's custom state value.
            customRole = jcMediaChannel.customState
            userId = jcMediaChannel.selfParticipant?.userId
            uuid = jcMediaChannel.selfParticipant?.userId
            msgType = MsgTypeEnum.text
            displayName = jcMediaChannel.selfParticipant?.displayName
        }
        val json = Gson().toJson(chatBean)
        Log.d(TAG, "sendBtnClick:json : $json")
        jcMediaChannel.sendMessage(EventValue.MESSAGE_TEXT_ID.value, json, null)
        return chatBean
    }

    /**
     * 发送在线消息
     */
    fun sendOnlineMessage(type: String, accountId: String?): Boolean {
        // Like sendOnlineScreenshotMessage but without content; roomId is again the sender's own
        // user id.
        val jcClient = jcClient ?: return false
        val msgBean = OnlineMsgBean(
            msgType = type,
            accountId = jcClient.userId,
            displayName = jcClient.displayName,
            roomId = jcClient.userId
        )
        val operationId = jcClient.sendOnlineMessage(accountId, Gson().toJson(msgBean))
        Log.d(TAG, "sendOnlineMessage: 发送消息是否成功的回调 ：$type -> $operationId")
        return operationId > 0
    }

    /**
     * @description: 发送拉人消息
     */
    fun sendOnlinePullPeopleMessage(type: String, accountId: String?, roomId: String?): Boolean {
        // Differs from sendOnlineMessage only in carrying the caller's roomId instead of the
        // sender's id.
        val jcClient = jcClient ?: return false
        val msgBean = OnlineMsgBean(
            msgType = type,
            accountId = jcClient.userId,
            displayName = jcClient.displayName,
            roomId = roomId
        )
        val operationId = jcClient.sendOnlineMessage(accountId, Gson().toJson(msgBean))
        Log.d(TAG, "sendOnlineMessage: 发送消息是否成功的回调 ：$type -> $operationId")
        return operationId > 0
    }

    /**
     * @description: 用户登录状态
     */
    private fun sendOnlineLoginMessage(type: String, accountId: String?, customState: Int): Boolean {
        // Carries customState instead of a room id; sendLoginMsg uses it for both the login and
        // the logout event.
        val jcClient = jcClient ?: return false
        val msgBean = OnlineMsgBean(
            msgType = type,
            accountId = jcClient.userId,
            displayName = jcClient.displayName,
            customState = customState
        )
        val json = Gson().toJson(msgBean)
        val operationId = jcClient.sendOnlineMessage(accountId, json)
        Log.d(TAG, "sendOnlineMessage: 发送消息是否成功的回调 ：$type , msg: $json ,accountId: $accountId-> 发送消息回调： $operationId")
        return operationId > 0
    }

    /**
     * jcMediaChannel为空时，不可使用
     * @return JCMediaChannelParticipant
     */
    fun getSelfParticipant(): JCMediaChannelParticipant? {
        return jcMediaChannel?.selfParticipant
    }

    /**
     * 当前用户正在屏幕共享时关闭共享，否则开启共享
     */
    fun toggleScreenShare(): Boolean {
        // If this client is the current screen sharer, sharing is turned off, otherwise it is
        // turned on; the capture size is set first either way.
        val clientUserId = this.clientUserId
        val screenUserId = getScreenUserId()
        setScreenCaptureProperty()
        return if (TextUtils.equals(clientUserId, screenUserId)) enableScreenShare(false) else enableScreenShare(true)
    }

    /**
     * Receives client and channel events through the wrappers built in initJcClient and
     * initJcMediaChannel, and forwards each one to roomMessageCallback. As a property, it is set
     * at construction, so it exists before init() hands it to the SDK.
     */
    private val callbackMessage = object : RoomMessageCallbackImpl() {
        override fun onLoginSuccess(isSuccess: Boolean, failMsg: String?) {
            // On success the auto-join runs before the login-state broadcast; the listener is
            // notified last, whether login succeeded or failed.
            if (isSuccess) {
                if (isAutoJoin) {
                    joinDefaultRoom()
                }
                sendLoginMsg(accountIdList, mCustomState, EventValue.MESSAGE_LOGIN_ONLINE.value)
            }
            Log.d(TAG, "onLoginSuccess: $isSuccess")
            roomMessageCallback?.onLoginSuccess(isSuccess, failMsg)
        }

        override fun onLogout(reason: Int) {
            Log.d(TAG, "onLogout: $reason")
            roomMessageCallback?.onLogout(reason)
        }

        override fun onJoinSuccess(result: Boolean, reason: Int, roomId: String?) {
            Log.d(TAG, "onJoinSuccess: result:$result , reason:$reason , 房间人数: ${JCInstance.INSTANCE.participants?.size}")
            // Joining the default room stops device audio, matching the media-off setup of
            // joinDefaultRoom; other rooms keep audio running.
            if (roomId == mRoomId) {
                jcMediaDevice?.stopAudio() //停止音频
            }
            roomMessageCallback?.onJoinSuccess(result, reason, roomId)
        }

        override fun onParticipantJoin(participant: JCMediaChannelParticipant?) {
            Log.d(TAG, "onParticipantJoin: 人员加入：${participant?.displayName}")
            roomMessageCallback?.onParticipantJoin(participant)
        }

        override fun onParticipantLeft(participant: JCMediaChannelParticipant?) {
            Log.d(TAG, "onParticipantLeft: 人员离开: ${participant?.displayName}")
            roomMessageCallback?.onParticipantLeft(participant)
        }

        override fun onParticipantUpdate(
            participant: JCMediaChannelParticipant?,
            changeParam: JCMediaChannelParticipant.ChangeParam?
        ) {
            roomMessageCallback?.onParticipantUpdate(participant, changeParam)
        }

        override fun onStop(result: Boolean, reason: Int) {
            Log.d(TAG, "onStop:群组解散 - result:$result , reason:$reason")
            roomMessageCallback?.onStop(result, reason)
        }

        override fun onLeave(reason: Int, channelId: String?) {
            Log.d(TAG, "onLeave: 离开 - reason: $reason")
            roomMessageCallback?.onLeave(reason, channelId)
        }

        override fun onMessageReceive(type: String?, content: String?, fromParticipant: String?) {
            Log.d(TAG, "onMessageReceive: 通道内的消息: type：$type , content:$content")
            roomMessageCallback?.onMessageReceive(type, content, fromParticipant)
        }

        override fun onOnlineMessageReceive(userId: String?, content: String?) {
            Log.d(TAG, "onOnlineMessageReceive: 离线消息：$content")
            roomMessageCallback?.onOnlineMessageReceive(userId, content)
        }

        override fun onUpdateMember(participants: MutableList<JCMediaChannelParticipant>?) {
            Log.d(TAG, "onUpdateMember: 人员列表更新: ${participants?.size} ")
            roomMessageCallback?.onUpdateMember(participants)
        }

        override fun onParticipantVolumeChange(participant: JCMediaChannelParticipant?) {
            roomMessageCallback?.onParticipantVolumeChange(participant)

        }

        override fun onQuery(
            operationId: Int,
            result: Boolean,
            reason: Int,
            queryInfo: JCMediaChannelQueryInfo?
        ) {
            Log.d(TAG, "onQuery: 查询操作: ")
            roomMessageCallback?.onQuery(operationId, result, reason, queryInfo)
        }

        override fun onMediaChannelPropertyChange(propChangeParam: JCMediaChannel.PropChangeParam?) {
            roomMessageCallback?.onMediaChannelPropertyChange(propChangeParam)
        }

    }


    /**
     * Volume, key-frame, camera, output-type and render-start events are ignored or only logged;
     * only first-frame and video-error events reach roomMessageCallback.
     */
    private val deviceCallbackImpl = object : RoomMediaDeviceCallbackImpl() {


        override fun inputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int) {
        }

        override fun onCameraUpdate() {
            Log.d(TAG, "MediaDeviceCallback  摄像头变化 ")
        }

        override fun onNeedKeyFrame() {
        }

        override fun outputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int) {
        }

        override fun onAudioOutputTypeChange(type: Int) {
            Log.d(TAG, "MediaDeviceCallback  音频输出类型变化：$type ")
        }

        override fun onRenderReceived(canvas: JCMediaDeviceVideoCanvas?) {
            Log.d(TAG, "MediaDeviceCallback  收到第一帧数据：${canvas?.videoSource} ")
            roomMessageCallback?.onRenderReceived(canvas)
        }

        override fun onRenderStart(canvas: JCMediaDeviceVideoCanvas?) {
            Log.d(TAG, "MediaDeviceCallback  渲染开始：${canvas?.videoSource} ")
        }

        override fun onVideoError(canvas: JCMediaDeviceVideoCanvas?) {
            Log.d(TAG, "MediaDeviceCallback 视频渲染错误：${canvas?.videoSource} ")
            roomMessageCallback?.onVideoError(canvas)
        }
    }
}
