/*
 * Declares the listener for live room events: login and logout, joining and leaving a channel,
 * typed and online messages, channel property changes, participant membership and volume, video
 * rendering and errors, and a stop result. Every method returns void, so an implementer can only
 * react and cannot pass a value back to the caller. RoomMessageCallbackImpl gives empty bodies for
 * all of them.
 */
package com.rennefen.helmet.x20.lib_zenrimex.interfaces;

import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaChannelQueryInfo;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;

import java.util.List;

/**
 * 直播房间事件接口
 */
public interface RoomMessageCallback {
    //登陆回调
    void onLoginSuccess(boolean success, String reason);

    void onLogout(int reason);

    void onJoinSuccess(boolean isSuccess, int reason, String channelId);

    void onLeave(int reason, String channelId);

    void onMessageReceive(String type, String content, String fromUserId);

    void onOnlineMessageReceive(String userId, String content);

    void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam param);

    void onUpdateMember(List<JCMediaChannelParticipant> participants);

    void onParticipantJoin(JCMediaChannelParticipant participant);

    void onParticipantUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam param);

    void onParticipantLeft(JCMediaChannelParticipant participant);

    void onParticipantVolumeChange(JCMediaChannelParticipant participant);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onVideoError(JCMediaDeviceVideoCanvas canvas);

    void onTermCalled(String account);

    void onCloseUI();

    void onStop(boolean result, int reason);
    /**
     * Matches AnswerMessageCallback.onQuery exactly, so one class can implement both interfaces
     * with a single method.
     */
    void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo);
}
