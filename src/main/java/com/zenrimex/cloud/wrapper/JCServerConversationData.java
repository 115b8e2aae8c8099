/*
 * Holds one conversation's message-id markers on the server side, plus its update time and last
 * message summary. In the shown code, the fetch manager fetches from one past the higher of
 * localRecvId and selfReadId up to serverTotal. The receive cache uses localRecvId as the id after
 * which incoming messages are saved in order.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JCServerConversationData implements Serializable {

    String serverUid;
    long localReadId;
    /**
     * Highest server message id stored locally; fetching and saving in order continue from here.
     */
    long localRecvId;
    long otherRecvId;
    long otherReadId;
    /**
     * When it is above localRecvId, the fetch manager skips ahead to it and stores it as both
     * local read and local received.
     */
    long selfReadId;
    /**
     * Highest server message id; page fetches are clamped to it.
     */
    long serverTotal;
    long updateTime;
    /**
     * Starts at -1 until a value is set; printed with %s in toString.
     */
    long localMinServerMessageId = -1;
    long lastMessageTime;
    String lastMessageBrief;

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public long getLocalReadId() {
        return localReadId;
    }

    public void setLocalReadId(long localReadId) {
        this.localReadId = localReadId;
    }

    public long getLocalRecvId() {
        return localRecvId;
    }

    public void setLocalRecvId(long localRecvId) {
        this.localRecvId = localRecvId;
    }

    public long getOtherReadId() {
        return otherReadId;
    }

    public void setOtherReadId(long otherReadId) {
        this.otherReadId = otherReadId;
    }

    public long getOtherRecvId() {
        return otherRecvId;
    }

    public void setOtherRecvId(long otherRecvId) {
        this.otherRecvId = otherRecvId;
    }

    public long getSelfReadId() {
        return selfReadId;
    }

    public void setSelfReadId(long selfReadId) {
        this.selfReadId = selfReadId;
    }

    public long getServerTotal() {
        return serverTotal;
    }

    public void setServerTotal(long serverTotal) {
        this.serverTotal = serverTotal;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getLocalMinServerMessageId() {
        return localMinServerMessageId;
    }

    public void setLocalMinServerMessageId(long localMinServerMessageId) {
        this.localMinServerMessageId = localMinServerMessageId;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getLastMessageBrief() {
        return lastMessageBrief;
    }

    public void setLastMessageBrief(String lastMessageBrief) {
        this.lastMessageBrief = lastMessageBrief;
    }

    /**
     * Debug dump; the update time is printed on the 24-hour clock.
     */
    @Override
    public String toString() {
        // Date reads updateTime as milliseconds since the epoch, and SimpleDateFormat formats it
        // in the default time zone.
        return String.format("server_uid:%s\n local_read_id:%d\n local_recv_id:%d\n other_read_id:%d\n" +
                " other_recv_id:%d\n self_read_id:%d\n server_total:%d\n update_time:%s\n local_min_server_message_id:%s" +
                "\n lastMessageTime:%d\n lastMessageBrief:%s", serverUid, localReadId, localRecvId, otherReadId, otherRecvId, selfReadId,
                serverTotal, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(updateTime)), localMinServerMessageId,
                lastMessageTime, lastMessageBrief);
    }
}
