/*
 * Holds a title and an ordered list of messages for a merge-forward message, and converts them to
 * and from JSON. On output each message becomes a flat map, and a nested merge-forward message
 * embeds its file's text under merge_data. On input, parseMergeForwardJson fills this same
 * instance and rebuilds nested merge-forward and reply data by content type, so a JSON tree nested
 * several levels deep is restored recursively.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import com.zenrimex.cloud.JCUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCMergeForwardData implements Serializable {

    private String title;
    private List<JCConversationMessageData> messages;

    public JCMergeForwardData() {

    }

    public JCMergeForwardData(String title, List<JCConversationMessageData> messages) {
        this.title = title;
        this.messages = messages;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取消息列表
     *
     * @return 查询到的消息
     */
    public List<JCConversationMessageData> getMessages() {
        return messages;
    }

    /**
     * 设置消息列表
     *
     * @param messages 查询到的消息
     */
    public void setMessages(List<JCConversationMessageData> messages) {
        this.messages = messages;
    }

    /**
     * Returns null when there is no message list. The display name is written into the caller's
     * message objects themselves, and a message that yields no map is left out of the output.
     */
    public String toMergeForwardJson() {
        if (messages == null) {
            return null;
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (JCConversationMessageData data : messages) {
            if (data.direction == 0) {
                // 发送者名字设置为当前用户的昵称
                data.setDisplayName(JCCloudManager.getInstance().mClient.getDisplayName());
            }
            Map<String, Object> map = messageToMap(data);
            if (map != null) {
                list.add(map);
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("messages", list);

        return JCUtils.mapToJson(map);
    }

    /**
     * Returns null, leaving this instance untouched, when the JSON is not an object or has no
     * messages entry; a missing title becomes an empty string. A null entry in the list becomes a
     * null message rather than being skipped.
     */
    public JCMergeForwardData parseMergeForwardJson(String json) {
        Map<String, Object> data = JsonUtils.jsonObjectToMap(json);
        if (data == null) {
            return null;
        }

        String title = String.valueOf(data.get("title") == null ? "" : data.get("title"));
        // A messages value that is not a list causes a ClassCastException here.
        List<Map<String, Object>> messageList = (List<Map<String, Object>>) data.get("messages");
        if (messageList == null) {
            return null;
        }
        this.title = title;
        List<JCConversationMessageData> list = new ArrayList<>();
        for (Map<String, Object> map : messageList) {
            JCConversationMessageData conversationMessageData = messageFromMap(map);
            list.add(conversationMessageData);
        }
        this.messages = list;
        return this;
    }

    private Map<String, Object> messageToMap(JCConversationMessageData messageData) {
        Map<String, Object> data = new HashMap<>();
        // A merge-forward message needs its local file to exist; otherwise the whole message is
        // dropped from the output.
        if (TextUtils.equals(messageData.contentType, JCCloudConstants.MESSAGE_TYPE_MERGE_FORWARD)) {
            // 合并转发消息读取文件内容
            File file = new File(messageData.filePath);
            if (!file.exists()) {
                // 文件地址不存在的话不处理
                return null;
            }
            data.put("merge_data", JCUtils.getString(messageData.filePath));

        }
        // Every key is written even when its value is null, and numbers keep their field types.
        data.put("server_send_uid", messageData.serverSenderUid);
        data.put("display_name", messageData.displayName);
        data.put("timestamp", messageData.timestamp);
        data.put("content", messageData.content);
        data.put("content_type", messageData.contentType);
        data.put("thumb_url", messageData.thumbUrl);
        data.put("file_url", messageData.fileUrl);
        data.put("total_size", messageData.totalSize);
        data.put("duration", messageData.duration);
        data.put("extra", messageData.extra);

        return data;
    }

    /**
     * Each field is copied only when its key has a non-null value. Numbers are parsed from their
     * string form, so "12" and 12 both give 12, while a value that fails parsing is logged and
     * leaves the field at its default.
     */
    private JCConversationMessageData messageFromMap(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        JCConversationMessageData messageData = new JCConversationMessageData();
        if (data.get("display_name") != null) {
            messageData.displayName = data.get("display_name").toString();
        }
        if (data.get("server_send_uid") != null) {
            messageData.serverSenderUid = data.get("server_send_uid").toString();
        }
        // An empty timestamp string is skipped instead of being handed to the parser.
        if (data.get("timestamp") != null && !TextUtils.isEmpty(data.get("timestamp").toString())) {
            try {
                messageData.timestamp = Long.parseLong(data.get("timestamp").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (data.get("content") != null) {
            messageData.content = data.get("content").toString();
        }

        if (data.get("content_type") != null) {
            messageData.contentType = data.get("content_type").toString();
        }

        if (data.containsKey("thumb_url") && data.get("thumb_url") != null) {
            messageData.thumbUrl = data.get("thumb_url").toString();
        }

        if (data.get("file_url") != null) {
            messageData.fileUrl = data.get("file_url").toString();
        }

        if (data.get("total_size") != null) {
            try {
                messageData.totalSize = Integer.parseInt(data.get("total_size").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (data.get("duration") != null) {
            try {
                messageData.duration = Integer.parseInt(data.get("duration").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (data.get("extra") != null) {
            messageData.extra = data.get("extra").toString();
        }
        if (TextUtils.equals(messageData.contentType, JCCloudConstants.MESSAGE_TYPE_MERGE_FORWARD)) {
            // Nested payloads are parsed recursively from merge_data and extra, by content type.
            messageData.mergeForwardData = new JCMergeForwardData().parseMergeForwardJson((String) data.get("merge_data"));
        }
        // Reply data is parsed from extra, so this must run after extra has been copied above.
        if (TextUtils.equals(messageData.contentType, JCCloudConstants.MESSAGE_TYPE_REPLY_MESSAGE)) {
            messageData.replyMessageData = new JCReplyMessageData().parseReplyJson(messageData.extra);
        }
        return messageData;
    }
}
