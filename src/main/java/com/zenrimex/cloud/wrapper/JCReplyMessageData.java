/*
 * Converts a message being replied to into a map with snake_case keys, and fills this object back
 * from that JSON. toReplyDic reads the message's fields and, when possible, the thumbnail file.
 * parseReplyJson copies each key it finds into the fields and returns this same object for
 * chaining.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;
import android.util.Base64;

import com.zenrimex.cloud.JCUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 回复消息数据
 */
public class JCReplyMessageData implements Serializable {

    long origServerMessageId;
    String displayName;
    String content;
    String contentType;
    String fileUrl;
    /**
     * Base64 thumbnail text, as written under "thumb_data".
     */
    String thumbData;
    String thumbSuffix;

    public long getOrigServerMessageId() {
        return origServerMessageId;
    }

    public void setOrigServerMessageId(long origServerMessageId) {
        this.origServerMessageId = origServerMessageId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    /**
     * The display name is the local client's own name when direction is 0, and the message's
     * displayName otherwise. replyId is stored as the original id, not a field of messageData.
     */
    public static Map<String, Object> toReplyDic(final JCConversationMessageData messageData, long replyId) {
        Map<String, Object> dic = new HashMap<>();
        dic.put("orig_server_message_id", replyId);
        if (messageData.direction == 0) {
            dic.put("display_name", JCCloudManager.getInstance().mClient.getDisplayName());
        } else {
            dic.put("display_name", messageData.displayName);
        }
        dic.put("content", messageData.content);
        dic.put("content_type", messageData.contentType);
        // The thumbnail entries are left out when the path is empty or the file gives no bytes.
        // Base64 NO_WRAP keeps the text on one line.
        if (!TextUtils.isEmpty(messageData.thumbPath)) {
            final byte[] data = JCUtils.getBytes(messageData.thumbPath);
            if (data != null) {
                dic.put("thumb_data", Base64.encodeToString(data, Base64.NO_WRAP));
                dic.put("thumb_suffix", JCUtils.getFileNameWithSuffix(messageData.thumbPath));
            }
        }
        // file_url is left out when empty.
        if (!TextUtils.isEmpty(messageData.fileUrl)) {
            dic.put("file_url", messageData.fileUrl);
        }
        return dic;
    }

    /**
     * Keys that are absent or null leave the current field values unchanged. A non-numeric id is
     * logged and leaves origServerMessageId as it was.
     */
    public JCReplyMessageData parseReplyJson(String reply) {
        Map<String, Object> json = JsonUtils.jsonObjectToMap(reply);
        Object tmp = json.get("orig_server_message_id");
        if (tmp != null) {
            try {
                origServerMessageId = Long.parseLong(tmp.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        tmp = json.get("display_name");
        if (tmp != null) {
            displayName = tmp.toString();
        }

        tmp = json.get("content");
        if (tmp != null) {
            content = tmp.toString();
        }

        tmp = json.get("content_type");
        if (tmp != null) {
            contentType = tmp.toString();
        }

        // thumb_suffix is read only when the thumb_data key is present.
        if (json.containsKey("thumb_data")) {
            tmp = json.get("thumb_data");
            if (tmp != null) {
                thumbData = tmp.toString();
            }

            tmp = json.get("thumb_suffix");
            if (tmp != null) {
                thumbSuffix = tmp.toString();
            }
        }

        tmp = json.get("file_url");
        if (tmp != null) {
            fileUrl = tmp.toString();
        }


        return this;
    }
}
