/*
 * Declares hooks for a member's meeting lifecycle: join, leave, logout, roster refresh,
 * participant join and left, and an answer result.
 */
package com.rennefen.helmet.x20.lib_zenrimex.interfaces

import com.zenrimex.cloud.JCMediaChannelParticipant

/**
 *   @description     对成员在当前会议的处理。
 */
interface MemberMessageCallback {
    /**
     * channelId is nullable, as the SDK callback gives it.
     */
    fun onJoinSuccess(result: Boolean, reason: Int, channelId: String?)
    fun onLeave(result: Boolean)
    fun onLogout()
    /**
     * This takes no participant list, so implementers read the roster from elsewhere.
     */
    fun onUpdateMember()
    fun onParticipantJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?)
    fun onParticipantLeft(jcMediaChannelParticipant: JCMediaChannelParticipant?)
    fun onAnswerEvent(result: Boolean)
}
