/*
 * Declares the hooks a video-room listener receives: channel join, leave, stop and query results,
 * and participant join, left, update and volume. It also covers channel messages, property
 * changes, online messages, quit and over notices, logout and camera focal values. Two
 * media-device events, render received and video error, have the same signatures as in
 * RoomMediaDeviceCallback, so one listener can take both kinds.
 */
package com.rennefen.helmet.x20.lib_zenrimex.interfaces

import com.zenrimex.cloud.JCMediaChannel
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaChannelQueryInfo
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas

/**
 * Parameters are nullable, as the SDK delivers them.
 */
interface RoomVideoMessageCallback {
    fun onJoinSuccess(result: Boolean, reason: Int, channelId: String?)
    fun onLeave(reason: Int, channelId: String?)
    fun onStop(result: Boolean, reason: Int)
    fun onQuery(operationId: Int, result: Boolean, reason: Int, queryInfo: JCMediaChannelQueryInfo?)
    fun onParticipantJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?)
    fun onParticipantLeft(jcMediaChannelParticipant: JCMediaChannelParticipant?)
    fun onParticipantUpdate(jcMediaChannelParticipant: JCMediaChannelParticipant?, changeParam: JCMediaChannelParticipant.ChangeParam?)
    fun onMessageReceive(type: String?, content: String?, fromUserId: String?)
    fun onParticipantVolumeChange(participant: JCMediaChannelParticipant?)
    fun onReasonQuit(result: Boolean)
    fun onReasonOver(result: Boolean)
    fun onLogout()
    fun onMediaChannelPropertyChange(propChangeParam: JCMediaChannel.PropChangeParam?)
    fun onOnlineMessageReceive(userId: String?, content: String?)
    /**
     * This overloads the two-argument form without a userId; the interface has no default bodies,
     * so implementers must provide both.
     */
    fun onOnlineMessageReceive(content: String?)
    fun onCameraFocalReceive(value: String?)
    // 有视频或共享码流的数据回来，回调
    fun onRenderReceived(canvas: JCMediaDeviceVideoCanvas?)

    // 回调错误状态
    fun onVideoError(canvas: JCMediaDeviceVideoCanvas?)
}
