/*
 * Relays SDK media-channel events to a RoomMessageCallback. Join, leave, participant join and
 * participant left are each followed by onUpdateMember, which carries the participant list read
 * from the JCInstance singleton at that moment. The receiver therefore gets the specific event
 * first and the refreshed roster second. Participant updates, queries, messages, volume and
 * property changes pass through with no roster refresh. State changes and SIP invite results are
 * ignored.
 */
package com.rennefen.helmet.x20.lib_zenrimex.impl

import android.util.Log
import com.zenrimex.cloud.JCMediaChannel
import com.zenrimex.cloud.JCMediaChannelCallback
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaChannelQueryInfo
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance

/**
 *   @description     JCMediaChannelCallback回调的接口
 */
class JCMediaChannelCallbackImpl(private val callbackMessage: RoomMessageCallback) :
        JCMediaChannelCallback {

    /**
     * Log tag shared by every log line in this class.
     */
    private val TAG = "JCMediaChannelCallbackImpl"


    override fun onJoin(result: Boolean, reason: Int, channelId: String?) {

        Log.d(TAG, " 加入频道结果回调 onJoin: result : $result, reason : $reason, channelId :  $channelId")
        // This is called for failed joins as well; result tells which, and the roster push below
        // follows either way.
        callbackMessage.onJoinSuccess(result, reason, channelId)
        callbackMessage.onUpdateMember(JCInstance.INSTANCE.participants)
    }


    override fun onLeave(reason: Int, channelId: String?) {

        Log.d(TAG, " 离开频道结果回调 onLeave: reason : $reason, channelId :  $channelId")
        callbackMessage.onLeave(reason, channelId)
        // The roster is re-read after the leave is reported; what it holds at this point depends
        // on JCInstance, not on this class.
        callbackMessage.onUpdateMember(JCInstance.INSTANCE.participants)
    }

    override fun onStop(result: Boolean, reason: Int) {
        callbackMessage.onStop(result, reason)
    }

    override fun onMediaChannelStateChange(oldState: Int, newState: Int) {

    }

    override fun onQuery(operationId: Int, result: Boolean, reason: Int, queryInfo: JCMediaChannelQueryInfo?) {
        callbackMessage.onQuery(operationId, result, reason, queryInfo)
    }

    override fun onMediaChannelPropertyChange(propChangeParam: JCMediaChannel.PropChangeParam?) {
        callbackMessage.onMediaChannelPropertyChange(propChangeParam)
    }

    override fun onParticipantJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        // The logged count is participants?.size, so it prints null when JCInstance has no list.
        Log.d(TAG, " 新成员加入回调 onParticipantJoin: ${jcMediaChannelParticipant?.userId},与会人员：${JCInstance.INSTANCE.participants?.size}")
        callbackMessage.onParticipantJoin(jcMediaChannelParticipant)
        callbackMessage.onUpdateMember(JCInstance.INSTANCE.participants)
    }

    override fun onParticipantLeft(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        Log.d(TAG, " 成员离开回调 onParticipantLeft : ${jcMediaChannelParticipant?.userId},与会人员：${JCInstance.INSTANCE.participants?.size}")
        callbackMessage.onParticipantLeft(jcMediaChannelParticipant)
        callbackMessage.onUpdateMember(JCInstance.INSTANCE.participants)
    }

    /**
     * Unlike join and left, this sends no onUpdateMember, so receivers must apply the change to
     * their own view of that participant.
     */
    override fun onParticipantUpdate(jcMediaChannelParticipant: JCMediaChannelParticipant?, changeParam: JCMediaChannelParticipant.ChangeParam?) {
        callbackMessage.onParticipantUpdate(jcMediaChannelParticipant, changeParam)
    }

    override fun onInviteSipUserResult(operationId: Int, result: Boolean, reason: Int) {

    }

    override fun onMessageReceive(type: String?, content: String?, fromUserId: String?) {
        callbackMessage.onMessageReceive(type, content, fromUserId)
    }

    override fun onParticipantVolumeChange(participant: JCMediaChannelParticipant?) {
        callbackMessage.onParticipantVolumeChange(participant)
    }
}
