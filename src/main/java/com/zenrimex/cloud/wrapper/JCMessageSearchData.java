/*
 * Holds one conversation search entry: the conversation, a message record and a long count, set
 * and read through plain accessors.
 */
package com.zenrimex.cloud.wrapper;

/**
 * 消息搜索数据
 */
public class JCMessageSearchData {

    private JCConversationData conversation;
    private JCConversationMessageData lastMessageData;
    /**
     * Plain long, 0 until set.
     */
    private long count;

    public JCConversationData getConversation() {
        return conversation;
    }

    public void setConversation(JCConversationData conversation) {
        this.conversation = conversation;
    }

    public JCConversationMessageData getLastMessageData() {
        return lastMessageData;
    }

    public void setLastMessageData(JCConversationMessageData lastMessageData) {
        this.lastMessageData = lastMessageData;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
