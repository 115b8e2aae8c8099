/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

import java.util.List;
import java.util.Map;

/**
 * One message of a conversation as the message channel module sends, receives and fetches it.
 * serverUid names the conversation as this user sees it: the other user's server uid for a
 * one-to-one conversation (type 0), the group id for a group (type 1).
 */
public class JCMessageChannelItem {

    String serverUid;
    String senderUid;
    String userId;
    int type;
    String displayName;
    Map<String, Object> extraParams;
    /** 0 new, 1 sending, 2 sent or received, 3 failed. */
    int state;
    /** 0 sent by this user, 1 received. */
    int direction;
    /** Position in the conversation on the service, from 1. */
    long serverMessageId;
    String messageType;
    String fileUri;
    String thumbUri;
    String text;
    long sentTime;
    long time;
    /** Unique id of the message on the service. */
    String messageId;
    int fileSize;
    int duration;
    boolean atAll;
    boolean atMe;
    List<String> atServerUidList;
    long drawBackMessageId = -1;
    /** The sender's own value, handed back unchanged (the wrapper keeps its local message id here). */
    long cookie;

    JCMessageChannelItem() {
    }

    public String getServerUid() {
        return serverUid;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDirection() {
        return direction;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public String getText() {
        return text;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getTime() {
        return time;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public List<String> getAtServerUidList() {
        return atServerUidList;
    }

    public long getDrawBackMessageId() {
        return drawBackMessageId;
    }

    public long getCookie() {
        return cookie;
    }

    public void setCookie(long cookie) {
        this.cookie = cookie;
    }
}
