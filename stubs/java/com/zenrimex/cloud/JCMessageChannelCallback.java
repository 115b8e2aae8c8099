/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper; it talks to the loopback service in
 * stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import java.util.List;

/**
 * Events of the message channel module, on the main looper.
 */
public interface JCMessageChannelCallback {

    /**
     * A message sent with sendMessage was stored by the service (state 2, with its server message
     * id) or not (state 3); the cookie is the one given to sendMessage.
     */
    void onMessageSendUpdate(JCMessageChannelItem item);

    /**
     * Someone else sent a message to a conversation of this user.
     */
    void onMessageRecv(JCMessageChannelItem item);

    /**
     * Result of fetchMessages, the messages in server message id order.
     */
    void onFetchMessageResult(int operationId, boolean result, List<JCMessageChannelItem> items);

    /**
     * Result of refreshConversation; updateTime is the time to ask from next.
     */
    void onRefreshConversation(int operationId, boolean result, List<JCMessageChannelConversation> conversations,
                               long updateTime);
}
