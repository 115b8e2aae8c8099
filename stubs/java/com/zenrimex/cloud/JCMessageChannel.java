/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper; it talks to the loopback service in
 * stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message channel module: conversations with another user (type 0) or a group (type 1) kept
 * by the conference service, whose messages are numbered from 1 in each conversation. Requests
 * return their operation id, or -1 when they could not be sent (not logged in).
 *
 * On the wire a message is one field "serverUid,type,direction,senderUid,displayName,messageType,
 * text,fileUri,thumbUri,serverMessageId,messageId,time" and a conversation one field "serverUid,
 * lastMessageId,selfReadId,otherReadId,otherRecvId,updateTime,lastMessageTime,lastMessageBrief",
 * the parts URL-encoded; the service fills serverUid and direction as the receiving user sees them.
 */
public class JCMessageChannel implements JCClient.Module {

    private final JCClient mClient;
    private final JCMessageChannelCallback mCallback;
    /** Cookies of the sends not answered yet, by operation id (sends may come from any thread). */
    private final Map<Integer, Long> mSendCookies = new ConcurrentHashMap<>();

    /**
     * Makes the message channel module of the client; null without a client.
     */
    public static JCMessageChannel create(JCClient client, JCMessageChannelCallback callback) {
        if (client == null) {
            return null;
        }
        JCMessageChannel channel = new JCMessageChannel(client, callback);
        client.addModule(channel);
        return channel;
    }

    private JCMessageChannel(JCClient client, JCMessageChannelCallback callback) {
        mClient = client;
        mCallback = callback;
    }

    /**
     * Sends a message to the conversation serverUid (a user's server uid for type 0, a group id
     * for type 1); fileUri and thumbUri may be null. The result comes to onMessageSendUpdate with
     * the cookie.
     */
    public int sendMessage(int type, String serverUid, String messageType, String text, String fileUri, String thumbUri,
                           long cookie) {
        int operationId = mClient.nextOperationId();
        String displayName = mClient.getDisplayName();
        mSendCookies.put(operationId, cookie);
        if (!mClient.send("CHAT_SEND", String.valueOf(operationId), serverUid, String.valueOf(type),
                displayName == null ? "" : displayName, messageType, text == null ? "" : text,
                fileUri == null ? "" : fileUri, thumbUri == null ? "" : thumbUri)) {
            mSendCookies.remove(operationId);
            return -1;
        }
        return operationId;
    }

    /**
     * Asks for up to count messages of the conversation from server message id from on (reverse:
     * from id from down).
     */
    public int fetchMessages(String serverUid, long from, int count, boolean reverse) {
        int operationId = mClient.nextOperationId();
        return mClient.send("CHAT_FETCH", String.valueOf(operationId), serverUid, String.valueOf(from),
                String.valueOf(count), reverse ? "1" : "0") ? operationId : -1;
    }

    /**
     * Tells the service that this user has received the conversation's messages up to the id.
     */
    public boolean markRecvMessage(String serverUid, long serverMessageId) {
        return mClient.send("CHAT_RECV_MARK", serverUid, String.valueOf(serverMessageId));
    }

    /**
     * Asks for the counters of the conversation serverUid, or, for a null or empty serverUid, of
     * every conversation of this user changed after updateTime.
     */
    public int refreshConversation(String serverUid, long updateTime) {
        int operationId = mClient.nextOperationId();
        return mClient.send("CHAT_REFRESH", String.valueOf(operationId), serverUid == null ? "" : serverUid,
                String.valueOf(updateTime)) ? operationId : -1;
    }

    // ---- service events (main looper) ----

    @Override
    public void onServerEvent(String name, String[] args) {
        switch (name) {
            case "CHAT_SENT": {
                // opId ok [message]
                Long cookie = mSendCookies.remove(Integer.parseInt(args[0]));
                JCMessageChannelItem item = "1".equals(args[1]) ? parseItem(args[2]) : new JCMessageChannelItem();
                if (!"1".equals(args[1])) {
                    item.state = 3;
                }
                item.cookie = cookie == null ? -1 : cookie;
                mCallback.onMessageSendUpdate(item);
                break;
            }
            case "CHAT_RECV":
                mCallback.onMessageRecv(parseItem(args[0]));
                break;
            case "CHAT_FETCHED": {
                // opId ok message...
                List<JCMessageChannelItem> items = new ArrayList<>();
                for (int i = 2; i < args.length; i++) {
                    items.add(parseItem(args[i]));
                }
                mCallback.onFetchMessageResult(Integer.parseInt(args[0]), "1".equals(args[1]), items);
                break;
            }
            case "CHAT_CONVERSATIONS": {
                // opId ok updateTime conversation...
                List<JCMessageChannelConversation> conversations = new ArrayList<>();
                for (int i = 3; i < args.length; i++) {
                    conversations.add(parseConversation(args[i]));
                }
                mCallback.onRefreshConversation(Integer.parseInt(args[0]), "1".equals(args[1]), conversations,
                        Long.parseLong(args[2]));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends not answered by now never will be.
     */
    @Override
    public void onSessionEnded() {
        mSendCookies.clear();
    }

    private static JCMessageChannelItem parseItem(String wire) {
        String[] parts = wire.split(",", -1);
        JCMessageChannelItem item = new JCMessageChannelItem();
        item.serverUid = JCClient.decode(parts[0]);
        item.type = Integer.parseInt(parts[1]);
        item.direction = Integer.parseInt(parts[2]);
        item.senderUid = JCClient.decode(parts[3]);
        // The service names users by their login id, so the sender's user id is its server uid.
        item.userId = item.senderUid;
        item.displayName = JCClient.decode(parts[4]);
        item.messageType = JCClient.decode(parts[5]);
        item.text = JCClient.decode(parts[6]);
        item.fileUri = JCClient.decode(parts[7]);
        item.thumbUri = JCClient.decode(parts[8]);
        item.serverMessageId = Long.parseLong(parts[9]);
        item.messageId = JCClient.decode(parts[10]);
        item.sentTime = Long.parseLong(parts[11]);
        item.time = item.sentTime;
        item.state = 2;
        return item;
    }

    private static JCMessageChannelConversation parseConversation(String wire) {
        String[] parts = wire.split(",", -1);
        JCMessageChannelConversation conversation = new JCMessageChannelConversation();
        conversation.serverUid = JCClient.decode(parts[0]);
        conversation.lastMessageId = Long.parseLong(parts[1]);
        conversation.lastSelfReadMessageId = Long.parseLong(parts[2]);
        conversation.lastOtherReadMessageId = Long.parseLong(parts[3]);
        conversation.lastOtherRecvMessageId = Long.parseLong(parts[4]);
        conversation.updateTime = Long.parseLong(parts[5]);
        conversation.lastMessageTime = Long.parseLong(parts[6]);
        conversation.lastMessageBrief = JCClient.decode(parts[7]);
        return conversation;
    }
}
