/*
 * Listener for changes to groups, group members, server contacts, conversations and their
 * messages. It extends JCClientCallback, so one implementation receives both sets of events.
 * Conversation events name the conversation by its long id, while group events pass the whole data
 * object.
 */
package com.zenrimex.cloud.wrapper;

import com.zenrimex.cloud.JCClientCallback;

import java.util.List;

public interface JCCloudManagerCallback extends JCClientCallback {

    void onGroupAdd(JCGroupData group);

    void onGroupUpdate(JCGroupData group);

    void onGroupDelete(JCGroupData group);

    void onGroupMemberAdd(JCGroupMemberData member);

    void onGroupMemberUpdate(JCGroupMemberData member);

    void onGroupMemberDelete(JCGroupMemberData member);

    void onServerContactChange();

    void onConversationAdd(long conversationId);

    void onConversationUpdate(long conversationId);

    void onConversationDelete(long conversationId);

    void onConversationMessageUpdate(long conversationId, JCConversationMessageData messageData);

    /**
     * Takes a list, so one call can report several new messages, while update and delete report
     * one message each.
     */
    void onConversationMessageAdd(long conversationId, List<JCConversationMessageData> messageList);

    void onConversationMessageDelete(long conversationId, JCConversationMessageData messageData);

    boolean onPreDealFileTransfer(JCConversationMessageData message);

}
