/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

/**
 * The service's counters of one conversation of this user; message ids are positions in the
 * conversation, -1 when unknown.
 */
public class JCMessageChannelConversation {

    String serverUid;
    long lastMessageId = -1;
    long lastSelfReadMessageId = -1;
    long lastOtherReadMessageId = -1;
    long lastOtherRecvMessageId = -1;
    long updateTime;
    long lastMessageTime;
    String lastMessageBrief;

    JCMessageChannelConversation() {
    }

    public String getServerUid() {
        return serverUid;
    }

    public long getLastMessageId() {
        return lastMessageId;
    }

    public long getLastSelfReadMessageId() {
        return lastSelfReadMessageId;
    }

    public long getLastOtherReadMessageId() {
        return lastOtherReadMessageId;
    }

    public long getLastOtherRecvMessageId() {
        return lastOtherRecvMessageId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getLastMessageBrief() {
        return lastMessageBrief;
    }
}
