/*
 * Holds one stored message as a serializable value; code in the package reads and writes its
 * fields directly, while outside code only gets the few getters and the thumbnail URL and display
 * name setters.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;
import java.util.List;

/**
 * One stored message row. Fields are package-private and filled by JCCloudDatabase; direction 0
 * is a message of this user, 1 a received one.
 */
public class JCConversationMessageData implements Serializable {

    long id;
    long conversationId;
    int direction;
    String userId;
    String displayName;
    /**
     * Picks the channel type when the message is sent: 1 for a group, 0 otherwise.
     */
    boolean isGroup;
    long timestamp;
    /**
     * Set to 1 while a send is under way and to 3 when the send cannot start.
     */
    int state;
    String content;
    String contentType;
    int read;
    String uniqueId;
    /**
     * Gets 2 when the channel refuses to start a send.
     */
    int errorCode;
    String thumbPath;
    String thumbUrl;
    String filePath;
    String fileUrl;
    int fileExpire;
    int totalSize;
    int transferSize;
    int duration;
    String extra;
    long serverTimestamp;
    long serverMessageId;
    /**
     * Passed to the message channel as the target of a send.
     */
    String serverUid;
    String serverSenderUid;
    String localExtra1;
    String localExtra2;
    long origServerMessageId;
    int replyCount;
    boolean atAll;
    boolean atMe;
    List<String> atServerUidList;
    long drawBackServerMessageId;
    JCMergeForwardData mergeForwardData;
    JCReplyMessageData replyMessageData;

    public long getId() {
        return id;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public String getServerUid() {
        return serverUid;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
