/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

/**
 * A member of the joined channel. The channel keeps one object per member and updates it in
 * place, so a reference stays current until the member leaves.
 */
public class JCMediaChannelParticipant {

    /**
     * What an onParticipantUpdate is about; netStatus is set when the network quality changed
     * (never over the loopback service).
     */
    public static class ChangeParam {
        public boolean netStatus;
    }

    private final JCMediaChannel mChannel;
    private final String mUserId;
    private String mDisplayName;
    private int mCustomState;
    private boolean mCreator;
    private boolean mSelf;
    private boolean mVideo;
    private boolean mAudio;
    private boolean mAudioSubscribe = true;
    private int mNetStatus;
    private int mVolumeStatus;
    private JCMediaDeviceVideoCanvas mCanvas;

    JCMediaChannelParticipant(JCMediaChannel channel, String userId, boolean self) {
        mChannel = channel;
        mUserId = userId;
        mSelf = self;
    }

    /**
     * Takes the state the service sent: "userId,displayName,customState,creator,video,audio",
     * each part URL-encoded, flags as 1 or 0.
     */
    void update(String[] parts) {
        mDisplayName = JCClient.decode(parts[1]);
        mCustomState = Integer.parseInt(parts[2]);
        mCreator = "1".equals(parts[3]);
        mVideo = "1".equals(parts[4]);
        mAudio = "1".equals(parts[5]);
    }

    void setVideo(boolean video) {
        mVideo = video;
    }

    void setAudio(boolean audio) {
        mAudio = audio;
    }

    void setCustomState(int customState) {
        mCustomState = customState;
    }

    void setAudioSubscribe(boolean audioSubscribe) {
        mAudioSubscribe = audioSubscribe;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getCustomState() {
        return mCustomState;
    }

    /**
     * True for the member whose join made the channel.
     */
    public boolean isCreator() {
        return mCreator;
    }

    public boolean isSelf() {
        return mSelf;
    }

    /**
     * Whether the member uploads video.
     */
    public boolean isVideo() {
        return mVideo;
    }

    /**
     * Whether the member uploads audio.
     */
    public boolean isAudio() {
        return mAudio;
    }

    public boolean isAudioSubscribe() {
        return mAudioSubscribe;
    }

    public int getNetStatus() {
        return mNetStatus;
    }

    public int getVolumeStatus() {
        return mVolumeStatus;
    }

    /**
     * Starts rendering this member's video (the local camera for self) and returns its canvas;
     * the same canvas until stopVideo().
     */
    public JCMediaDeviceVideoCanvas startVideo(int renderType, int pictureSize) {
        if (mCanvas == null) {
            mCanvas = mChannel.startCanvas(mUserId + "#video", mVideo);
        }
        return mCanvas;
    }

    public void stopVideo() {
        mCanvas = null;
    }
}
