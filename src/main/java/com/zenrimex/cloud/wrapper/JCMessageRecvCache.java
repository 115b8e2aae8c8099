/*
 * Buffers incoming channel messages per conversation and saves them to the database in server
 * message id order. Each cache model keeps a sorted pending list together with two markers:
 * serverLastReadId, the highest id saved so far, and messageDealId, the highest id saved or
 * already requested. A message is saved once its id is at most one past serverLastReadId. When a
 * gap comes first, the missing range is requested once and the buffered message waits.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import com.zenrimex.cloud.JCMessageChannelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class JCMessageRecvCache {

    /**
     * One model per server uid, found by a linear scan.
     */
    private List<JCMessageCacheModel> messageCacheList = new ArrayList<>();

    void addMessage(JCMessageChannelItem item) {
        JCMessageCacheModel model = findMessageCacheModel(item.getServerUid());
        if (model == null) {
            model = new JCMessageCacheModel(item.getServerUid());
            messageCacheList.add(model);
        }

        JCServerConversationData existServerConversation = JCCloudDatabase.getInstance().queryServerConversation(item.getServerUid());
        // Messages for a conversation that is not in the database are dropped. A conversation
        // refresh is asked for only once per model.
        if (existServerConversation == null) {
            if (!model.alreadyFetchConversation) {
                model.alreadyFetchConversation = true;
                JCCloudManager.getInstance().mMessageChannel.refreshConversation(item.getServerUid(), 0L);
            }
            return;
        }

        // Reloaded from the stored local received id on every add, so the baseline follows the
        // database.
        model.serverLastReadId = existServerConversation.getLocalRecvId();
        // -1 is treated as unset; only then does the baseline seed messageDealId.
        if (model.messageDealId == -1) {
            model.messageDealId = model.serverLastReadId;
        }
        model.messageList.add(item);
        // Ascending by server message id, so the head of the list is always the lowest pending id.
        Collections.sort(model.messageList, (o1, o2) ->
                (int)(o1.getServerMessageId() - o2.getServerMessageId()));
        run(model);
    }

    private void run(JCMessageCacheModel model) {
        while (model.messageList.size() > 0) {
            JCMessageChannelItem item = model.messageList.get(0);
            // Ids at or below serverLastReadId pass this test too and are handed to doSaveMessage
            // again.
            if (item.getServerMessageId() <= model.serverLastReadId + 1) {
                doSaveMessage(item);

                if (item.getServerMessageId() > model.messageDealId) {
                    model.messageDealId = item.getServerMessageId();
                }
                if (item.getServerMessageId() > model.serverLastReadId) {
                    model.serverLastReadId = item.getServerMessageId();
                }
                model.messageList.remove(0);
            } else {
                // Size of the gap not yet requested. For example, messageDealId 5 and head id 9
                // give len 3, fetch ids 6 to 8, then messageDealId becomes 9.
                long len = item.getServerMessageId() - model.messageDealId - 1;
                if (len > 0) {
                    JCCloudManager.getInstance().mMessageChannel.fetchMessages(model.serverUid, model.messageDealId + 1,
                            (int)len, false);
                }
                model.messageDealId = item.getServerMessageId();
                break;
            }
        }
    }

    /**
     * Records the user to server uid mapping, marks the message received, stores it, and starts a
     * thumbnail download. An incoming file message with direction 1 gets state 0 first. The
     * database row id becomes the cookie unless it is -1.
     */
    private void doSaveMessage(JCMessageChannelItem item) {
        JCCloudDatabase.getInstance().saveUserServerUid(item.getUserId(), item.getSenderUid());
        JCCloudManager.getInstance().markRecvIfNeed(item.getServerUid(), item.getServerMessageId());

        if (item.getDirection() == 1 && !TextUtils.isEmpty(item.getFileUri())) {
            item.setState(0);
        }

        long id = JCCloudDatabase.getInstance().addMessage(item, true);
        if (id != -1) {
            item.setCookie(id);
        }

        if (!TextUtils.isEmpty(item.getThumbUri())) {
            JCMessageWrapper.downloadThumbFile(id,
                    item.getThumbUri(), String.format("%s/%s.jpg",
                            JCCloudManager.getInstance().mThumbSaveDir, UUID.randomUUID().toString()));
        }
    }

    /**
     * Returns null when no model matches; TextUtils.equals also matches two null uids.
     */
    JCMessageCacheModel findMessageCacheModel(String serverUid) {
        for (JCMessageCacheModel model : messageCacheList) {
            if (TextUtils.equals(model.serverUid, serverUid)) {
                return model;
            }
        }
        return null;
    }
}
