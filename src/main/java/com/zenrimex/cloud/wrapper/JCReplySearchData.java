/*
 * Pairs an original message with the messages that reply to it, set and read through plain
 * accessors.
 */
package com.zenrimex.cloud.wrapper;

import java.util.List;

/**
 * 回复消息查询
 */
public class JCReplySearchData {

    JCConversationMessageData origMessage;
    /**
     * Stored as the reference passed to the setter.
     */
    List<JCConversationMessageData> replyMessages;

    public JCConversationMessageData getOrigMessage() {
        return origMessage;
    }

    public void setOrigMessage(JCConversationMessageData origMessage) {
        this.origMessage = origMessage;
    }

    public List<JCConversationMessageData> getReplyMessages() {
        return replyMessages;
    }

    public void setReplyMessages(List<JCConversationMessageData> replyMessages) {
        this.replyMessages = replyMessages;
    }
}
