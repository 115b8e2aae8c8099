/*
 * Per-session cache state: the session uid, its message items, the last read id from the server, a
 * processing id, and whether the conversation was fetched.
 */
package com.zenrimex.cloud.wrapper;

import com.zenrimex.cloud.JCMessageChannelItem;

import java.util.ArrayList;
import java.util.List;

class JCMessageCacheModel {
    // 操作的session_uid
    String serverUid;
    // message列表
    List<JCMessageChannelItem> messageList = new ArrayList<>();
    // 服务器上次返回的已读回执id
    long serverLastReadId = -1;
    // 消息处理id，初始为-1
    long messageDealId = -1;
    // 是否已拉取过会话
    boolean alreadyFetchConversation = false;

    public JCMessageCacheModel(String serverUid) {
        this.serverUid = serverUid;
    }
}
