/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

/**
 * Media channel events, called on the main looper after the call that caused them has returned.
 */
public interface JCMediaChannelCallback {

    /**
     * Result of join(); channelId is the string given to join(). On success the participants,
     * the self participant included, are already in the channel.
     */
    void onJoin(boolean result, int reason, String channelId);

    /**
     * The channel was left: 8 after leave(), 9 when a member ended it with stop(), 7 when the
     * session ended (connection lost or logged in elsewhere).
     */
    void onLeave(int reason, String channelId);

    /**
     * Result of stop() for the member who called it.
     */
    void onStop(boolean result, int reason);

    void onMediaChannelStateChange(int oldState, int newState);

    /**
     * Result of query(); the members are the user ids in the channel at that moment.
     */
    void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo);

    /**
     * A channel property changed; screenShare is set when the screen sharer changed.
     */
    void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam propChangeParam);

    void onParticipantJoin(JCMediaChannelParticipant participant);

    void onParticipantLeft(JCMediaChannelParticipant participant);

    /**
     * A member changed its custom state or its audio/video upload; every member, that member
     * included, is told.
     */
    void onParticipantUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam changeParam);

    void onInviteSipUserResult(int operationId, boolean result, int reason);

    /**
     * A message another member sent with sendMessage(), to this member or to all.
     */
    void onMessageReceive(String type, String content, String fromUserId);

    void onParticipantVolumeChange(JCMediaChannelParticipant participant);
}
