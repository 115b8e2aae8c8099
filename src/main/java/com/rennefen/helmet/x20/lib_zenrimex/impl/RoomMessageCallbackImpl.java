/*
 * Supplies an empty implementation of every method in RoomMessageCallback, so a caller can
 * subclass it and override only the room events it cares about. The class is not abstract, so it
 * can also be created directly as a listener that ignores everything. Each body does nothing, so
 * any event that is not overridden is dropped without effect.
 */
package com.rennefen.helmet.x20.lib_zenrimex.impl;

import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaChannelQueryInfo;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback;

import java.util.List;

public class RoomMessageCallbackImpl implements RoomMessageCallback {
    /**
     * The login reason arrives as a String, while the logout, join, leave and stop events pass an
     * int reason code.
     */
    @Override
    public void onLoginSuccess(boolean success, String reason) {

    }

    @Override
    public void onLogout(int reason) {

    }

    /**
     * Left empty, so a join result is dropped unless a subclass overrides this; reason and channelId
     * are passed through untouched.
     */
    @Override
    public void onJoinSuccess(boolean isSuccess, int reason, String channelId) {

    }

    @Override
    public void onLeave(int reason, String channelId) {

    }

    @Override
    public void onMessageReceive(String type, String content, String fromUserId) {

    }

    /**
     * Has the same signature as AnswerMessageCallback.onQuery, so one subclass could serve both
     * listeners with a single override.
     */
    @Override
    public void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo) {

    }

    @Override
    public void onOnlineMessageReceive(String userId, String content) {

    }

    @Override
    public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam param) {

    }

    /**
     * Hands over the whole participant list in one call, unlike the per-participant join, update,
     * left and volume events below.
     */
    @Override
    public void onUpdateMember(List<JCMediaChannelParticipant> participants) {

    }

    @Override
    public void onParticipantJoin(JCMediaChannelParticipant participant) {

    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam param) {

    }

    @Override
    public void onParticipantLeft(JCMediaChannelParticipant participant) {

    }

    @Override
    public void onParticipantVolumeChange(JCMediaChannelParticipant participant) {

    }

    /**
     * This event and onVideoError both carry only the video canvas concerned.
     */
    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas canvas) {

    }

    @Override
    public void onVideoError(JCMediaDeviceVideoCanvas canvas) {

    }

    @Override
    public void onTermCalled(String account) {

    }

    /**
     * Takes no arguments, so an override gets no detail about why the UI should close.
     */
    @Override
    public void onCloseUI() {

    }

    @Override
    public void onStop(boolean result, int reason) {

    }
}
