/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media channel (room) module: one channel at a time per client. Calls are sent to the
 * conference service; its events update the channel's members, state and screen sharer, and then
 * reach the callback on the main looper.
 */
public class JCMediaChannel {

    private static final int STATE_IDLE = 0;
    private static final int STATE_JOINING = 1;
    private static final int STATE_JOINED = 2;
    private static final int STATE_LEAVING = 3;

    /** onLeave reasons. */
    private static final int REASON_SESSION_ENDED = 7;

    private static JCMediaChannel sInstance;

    /**
     * Join options; the loopback service has no heartbeat or resolution to apply them to.
     */
    public static class JoinParam {
        public int heartbeatTime;
        public int heartbeatTimeout;
        public int maxResolution;
        public boolean smooth;
    }

    /**
     * Screen share options; none are used by the stand-in.
     */
    public static class ScreenShareParam {
    }

    /**
     * What an onMediaChannelPropertyChange is about.
     */
    public static class PropChangeParam {
        public boolean screenShare;
    }

    /**
     * Returns the process's media channel module for the client, making it on first use or after
     * destroy(); null without a client.
     */
    public static JCMediaChannel create(JCClient client, JCMediaDevice device, JCMediaChannelCallback callback) {
        if (client == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new JCMediaChannel(client, device, callback);
            client.addModule(sInstance.mModule);
        }
        return sInstance;
    }

    public static void destroy() {
        if (sInstance != null) {
            sInstance.mClient.removeModule(sInstance.mModule);
            sInstance = null;
        }
    }

    private final JCClient mClient;
    private final JCMediaDevice mDevice;
    private final JCMediaChannelCallback mCallback;
    private final JCClient.Module mModule = new JCClient.Module() {
        @Override
        public void onServerEvent(String name, String[] args) {
            onEvent(name, args);
        }

        @Override
        public void onSessionEnded() {
            endChannel();
        }
    };
    private final Map<String, JCMediaChannelParticipant> mParticipants = new LinkedHashMap<>();
    private JCMediaChannelParticipant mSelf;
    private int mState = STATE_IDLE;
    private String mChannelId;
    private String mScreenUserId = "";
    private String mScreenRenderId = "";
    private JCMediaDeviceVideoCanvas mScreenCanvas;
    private boolean mUploadLocalAudio;
    private boolean mUploadLocalVideo;
    private boolean mAudioOutput = true;
    private boolean mVolumeChangeNotify;
    private int mCustomState;
    private int mCustomRole;

    private JCMediaChannel(JCClient client, JCMediaDevice device, JCMediaChannelCallback callback) {
        mClient = client;
        mDevice = device;
        mCallback = callback;
    }

    // ---- own media and state ----

    public boolean enableUploadAudioStream(boolean enable) {
        mUploadLocalAudio = enable;
        if (mSelf != null) {
            mSelf.setAudio(enable);
            sendUpdate();
        }
        return true;
    }

    public boolean enableUploadVideoStream(boolean enable) {
        mUploadLocalVideo = enable;
        if (mSelf != null) {
            mSelf.setVideo(enable);
            sendUpdate();
        }
        return true;
    }

    /**
     * Whether the others' audio is played; no audio is carried by the stand-in.
     */
    public boolean enableAudioOutput(boolean enable) {
        mAudioOutput = enable;
        return true;
    }

    public boolean getUploadLocalAudio() {
        return mUploadLocalAudio;
    }

    public boolean getUploadLocalVideo() {
        return mUploadLocalVideo;
    }

    /**
     * Sets the state the others see on this member (the app's device type).
     */
    public boolean setCustomState(int customState, String userId) {
        mCustomState = customState;
        if (mSelf != null) {
            mSelf.setCustomState(customState);
            sendUpdate();
        }
        return true;
    }

    public int getCustomState() {
        return mCustomState;
    }

    public boolean setCustomRole(int customRole, String userId) {
        mCustomRole = customRole;
        return true;
    }

    public boolean getVolumeChangeNotify() {
        return mVolumeChangeNotify;
    }

    public void setVolumeChangeNotify(boolean volumeChangeNotify) {
        mVolumeChangeNotify = volumeChangeNotify;
    }

    // ---- join, leave, stop, query ----

    /**
     * Joins channelId with the current upload flags and custom state; the first member to join a
     * channel id is its creator. The result comes in onJoin. False when not logged in, already in
     * a channel or without a channel id.
     */
    public boolean join(String channelId, JoinParam joinParam) {
        if (mState != STATE_IDLE || channelId == null || channelId.isEmpty()) {
            return false;
        }
        String name = mClient.getDisplayName();
        if (!mClient.send("JOIN", channelId, name == null ? "" : name, String.valueOf(mCustomState),
                flag(mUploadLocalVideo), flag(mUploadLocalAudio))) {
            return false;
        }
        mChannelId = channelId;
        setState(STATE_JOINING);
        return true;
    }

    /**
     * Leaves the channel; onLeave(8) follows, and the others get onParticipantLeft.
     */
    public boolean leave() {
        if (mState != STATE_JOINING && mState != STATE_JOINED) {
            return false;
        }
        if (!mClient.send("LEAVE", mChannelId)) {
            return false;
        }
        setState(STATE_LEAVING);
        return true;
    }

    /**
     * Ends the channel for every member: onStop here, then onLeave(9) for all, this one included.
     */
    public boolean stop() {
        if (mState != STATE_JOINED) {
            return false;
        }
        return mClient.send("STOP", mChannelId);
    }

    /**
     * Asks who is in channelId; the answer comes in onQuery with the returned operation id, or
     * -1 when not logged in.
     */
    public int query(String channelId) {
        int operationId = mClient.nextOperationId();
        return mClient.send("QUERY", String.valueOf(operationId), channelId == null ? "" : channelId) ? operationId : -1;
    }

    public int getState() {
        return mState;
    }

    public String getChannelId() {
        return mChannelId;
    }

    // ---- members ----

    public JCMediaChannelParticipant getSelfParticipant() {
        return mSelf;
    }

    /**
     * The members in join order, self included; empty when not in a channel.
     */
    public List<JCMediaChannelParticipant> getParticipants() {
        return new ArrayList<>(mParticipants.values());
    }

    public JCMediaChannelParticipant getParticipant(String userId) {
        return userId == null ? null : mParticipants.get(userId);
    }

    public void subscribeParticipantAudio(JCMediaChannelParticipant participant, boolean subscribe) {
        participant.setAudioSubscribe(subscribe);
    }

    // ---- messages ----

    /**
     * Sends a message to the member toUserId, or to every other member when toUserId is null;
     * the sender does not get it back.
     */
    public boolean sendMessage(String type, String content, String toUserId) {
        if (mState != STATE_JOINED) {
            return false;
        }
        return mClient.send("SEND", mChannelId, type, content, toUserId == null ? "" : toUserId);
    }

    // ---- screen share ----

    public String getScreenUserId() {
        return mScreenUserId;
    }

    public String getScreenRenderId() {
        return mScreenRenderId;
    }

    /**
     * Starts (or stops) sharing this member's screen. The sharer and its render id change for
     * every member, with onMediaChannelPropertyChange. False when not in a channel, when someone
     * else shares, or when stopping a share this member does not own.
     */
    public boolean enableScreenShare(boolean enable, ScreenShareParam screenShareParam) {
        if (mState != STATE_JOINED) {
            return false;
        }
        boolean mine = mScreenUserId.equals(mClient.getUserId());
        if (enable ? !(mScreenUserId.isEmpty() || mine) : !mine) {
            return false;
        }
        return mClient.send("SHARE", mChannelId, flag(enable));
    }

    /**
     * The canvas of the shared screen, or null when nobody shares.
     */
    public JCMediaDeviceVideoCanvas startScreenShareVideo(int renderType, int pictureSize) {
        if (mScreenRenderId.isEmpty()) {
            return null;
        }
        if (mScreenCanvas == null || !mScreenCanvas.getVideoSource().equals(mScreenRenderId)) {
            mScreenCanvas = startCanvas(mScreenRenderId, true);
        }
        return mScreenCanvas;
    }

    /**
     * Asks for the shared screen's stream in the given size; every stream is the same over the
     * loopback service.
     */
    public void requestScreenVideo(String screenRenderId, int pictureSize) {
    }

    public void stopScreenShareVideo() {
        mScreenCanvas = null;
    }

    // ---- for the participants ----

    JCMediaDeviceVideoCanvas startCanvas(String videoSource, boolean sending) {
        return mDevice == null ? null : mDevice.startCanvas(videoSource, sending);
    }

    // ---- service events (main looper) ----

    private void onEvent(String name, String[] args) {
        switch (name) {
            case "JOINED":
                onJoined(args);
                break;
            case "JOIN_FAIL":
                if (mState == STATE_JOINING && args[0].equals(mChannelId)) {
                    clear();
                    mCallback.onJoin(false, Integer.parseInt(args[1]), args[0]);
                }
                break;
            case "P_JOIN":
            case "P_UPDATE":
                if (args[0].equals(mChannelId) && mState != STATE_IDLE) {
                    boolean isNew = !mParticipants.containsKey(userIdOf(args[1]));
                    JCMediaChannelParticipant participant = put(args[1]);
                    if (isNew) {
                        mCallback.onParticipantJoin(participant);
                    } else {
                        mCallback.onParticipantUpdate(participant, new JCMediaChannelParticipant.ChangeParam());
                    }
                }
                break;
            case "P_LEFT":
                if (args[0].equals(mChannelId) && mState != STATE_IDLE) {
                    JCMediaChannelParticipant participant = mParticipants.remove(args[1]);
                    if (participant != null) {
                        participant.stopVideo();
                        mCallback.onParticipantLeft(participant);
                    }
                }
                break;
            case "LEFT":
                if (args[0].equals(mChannelId) && mState != STATE_IDLE) {
                    clear();
                    mCallback.onLeave(Integer.parseInt(args[1]), args[0]);
                }
                break;
            case "STOP_RESULT":
                mCallback.onStop("1".equals(args[0]), Integer.parseInt(args[1]));
                break;
            case "ROOM_MSG":
                if (args[0].equals(mChannelId) && mState == STATE_JOINED) {
                    mCallback.onMessageReceive(args[1], args[2], args[3]);
                }
                break;
            case "QUERY_RESULT":
                mCallback.onQuery(Integer.parseInt(args[0]), "1".equals(args[1]), Integer.parseInt(args[2]),
                        new JCMediaChannelQueryInfo(new ArrayList<>(Arrays.asList(args).subList(3, args.length))));
                break;
            case "PROP":
                if (args[0].equals(mChannelId) && mState == STATE_JOINED) {
                    mScreenUserId = args[1];
                    mScreenRenderId = args[2];
                    PropChangeParam param = new PropChangeParam();
                    param.screenShare = true;
                    mCallback.onMediaChannelPropertyChange(param);
                }
                break;
            default:
                break;
        }
    }

    private void endChannel() {
        if (mState != STATE_IDLE) {
            String channelId = mChannelId;
            clear();
            mCallback.onLeave(REASON_SESSION_ENDED, channelId);
        }
    }

    /**
     * JOINED channelId screenUserId screenRenderId participant...: the members, self included,
     * are filled before onJoin; then each other member is reported in an onParticipantUpdate of
     * its current streams.
     */
    private void onJoined(String[] args) {
        if (!args[0].equals(mChannelId) || mState == STATE_IDLE) {
            return;
        }
        mScreenUserId = args[1];
        mScreenRenderId = args[2];
        for (int i = 3; i < args.length; i++) {
            put(args[i]);
        }
        mSelf = mParticipants.get(mClient.getUserId());
        if (mState == STATE_JOINING) {
            setState(STATE_JOINED);
            mCallback.onJoin(true, 0, mChannelId);
            for (JCMediaChannelParticipant participant : getParticipants()) {
                if (mState == STATE_JOINED && !participant.isSelf()) {
                    mCallback.onParticipantUpdate(participant, new JCMediaChannelParticipant.ChangeParam());
                }
            }
        }
    }

    private JCMediaChannelParticipant put(String wire) {
        String[] parts = wire.split(",", -1);
        String userId = JCClient.decode(parts[0]);
        JCMediaChannelParticipant participant = mParticipants.get(userId);
        if (participant == null) {
            participant = new JCMediaChannelParticipant(this, userId, userId.equals(mClient.getUserId()));
            mParticipants.put(userId, participant);
        }
        participant.update(parts);
        return participant;
    }

    private static String userIdOf(String wire) {
        return JCClient.decode(wire.split(",", -1)[0]);
    }

    private void sendUpdate() {
        if (mState == STATE_JOINED) {
            mClient.send("UPDATE", mChannelId, String.valueOf(mCustomState), flag(mUploadLocalVideo), flag(mUploadLocalAudio));
        }
    }

    private void clear() {
        for (JCMediaChannelParticipant participant : mParticipants.values()) {
            participant.stopVideo();
        }
        mParticipants.clear();
        mSelf = null;
        mScreenUserId = "";
        mScreenRenderId = "";
        mScreenCanvas = null;
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        int old = mState;
        mState = state;
        if (old != state) {
            mClient.post(() -> mCallback.onMediaChannelStateChange(old, state));
        }
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }
}
