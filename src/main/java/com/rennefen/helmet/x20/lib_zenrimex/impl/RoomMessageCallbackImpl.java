package com.rennefen.helmet.x20.lib_zenrimex.impl;

import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaChannelQueryInfo;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback;

import java.util.List;

/**
 * Adapter with empty bodies for every RoomMessageCallback method, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
public class RoomMessageCallbackImpl implements RoomMessageCallback {
    @Override
    public void onLoginSuccess(boolean success, String reason) {

    }

    @Override
    public void onLogout(int state) {

    }

    /**
     * Left empty, so a join result is dropped unless a subclass overrides this; reason and msg are
     * passed through untouched.
     */
    @Override
    public void onJoinSuccess(boolean isSuccess, int reason, String msg) {

    }

    @Override
    public void onLeave(int reason, String msg) {

    }

    @Override
    public void onMessageReceive(String from, String to, String message) {

    }

    @Override
    public void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo) {

    }

    @Override
    public void onOnlineMessageReceive(String mime, String message) {

    }

    @Override
    public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam param) {

    }

    @Override
    public void onUpdateMember(List<JCMediaChannelParticipant> participants) {

    }

    @Override
    public void onParticipantJoin(JCMediaChannelParticipant participant) {

    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam param) {

    }

    /**
     * Empty here; a subclass that keeps its own participant list must override this and
     * onParticipantJoin together, or the list drifts out of step.
     */
    @Override
    public void onParticipantLeft(JCMediaChannelParticipant participant) {

    }

    @Override
    public void onParticipantVolumeChange(JCMediaChannelParticipant presenter) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas canvas) {

    }

    @Override
    public void onVideoError(JCMediaDeviceVideoCanvas canvas) {

    }

    @Override
    public void onTermCalled(String account) {

    }

    @Override
    public void onCloseUI() {

    }

    /**
     * The parameter names differ from the interface's (logout, code); only position matters to
     * callers.
     */
    @Override
    public void onStop(boolean success, int reason) {

    }
}
