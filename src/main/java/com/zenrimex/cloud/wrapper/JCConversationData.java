/*
 * Holds one conversation as a mutable, serializable bean: the conversation's identity and
 * recipient, its display name and icon, a preview of the latest message, a separate set of draft
 * preview fields, timestamps for creation, drafts and sorting, and the unread, at-unread, priority
 * and dnd values. The fields are package-private, so other classes in this package can set them
 * without going through the setters. equals compares every field, hashCode uses only id, and
 * toString prints every field. A field added here therefore has to be added to equals and toString
 * too, or two records that differ only in that field will compare equal.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be passed whole through Java serialization. Every
 * field here is non-transient, so all of them go into the serialized form.
 */
public class JCConversationData implements Serializable {

    /**
     * hashCode is built only from this value, so changing it while the object is held in a
     * hash-based collection leaves the object filed under its old hash.
     */
    long id;
    int type;
    String recipient;
    String name;
    String icon;
    long createTimestamp;
    // 当前会话最新的一条消息
    long latestMessageId;
    /**
     * These three fields and the draft fields below may be null. equals compares them with
     * TextUtils.equals, which treats two nulls as equal, and toString prints null as the text
     * "null".
     */
    String snippetText;
    String contentType;
    String previewPath;
    /**
     * These draft counterparts of the three preview fields, together with draftTimestamp, are
     * stored apart from the latest-message preview fields, so both sets can be held at the same
     * time.
     */
    String draftSnippetText;
    String draftPreviewPath;
    String draftContentType;
    long draftTimestamp;
    /**
     * sortTimestamp is held as its own value rather than worked out from createTimestamp or
     * draftTimestamp. Nothing in this class computes it.
     */
    long sortTimestamp;
    /**
     * unread and atUnreadCount are plain ints with no range check, so the setters also accept
     * negative values.
     */
    int unread;
    boolean priority;
    String serverUid;
    boolean dnd;
    String serverSenderUid;
    String senderDisplayName;
    int atUnreadCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(long latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public String getSnippetText() {
        return snippetText;
    }

    public void setSnippetText(String snippetText) {
        this.snippetText = snippetText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getDraftSnippetText() {
        return draftSnippetText;
    }

    public void setDraftSnippetText(String draftSnippetText) {
        this.draftSnippetText = draftSnippetText;
    }

    public String getDraftPreviewPath() {
        return draftPreviewPath;
    }

    public void setDraftPreviewPath(String draftPreviewPath) {
        this.draftPreviewPath = draftPreviewPath;
    }

    public String getDraftContentType() {
        return draftContentType;
    }

    public void setDraftContentType(String draftContentType) {
        this.draftContentType = draftContentType;
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public String getServerSenderUid() {
        return serverSenderUid;
    }

    public void setServerSenderUid(String serverSenderUid) {
        this.serverSenderUid = serverSenderUid;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public void setDraftTimestamp(long draftTimestamp) {
        this.draftTimestamp = draftTimestamp;
    }

    public int getAtUnreadCount() {
        return atUnreadCount;
    }

    public void setAtUnreadCount(int atUnreadCount) {
        this.atUnreadCount = atUnreadCount;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof already rejects null, so a null argument skips straight to the fallback. An
        // instance of a subclass also passes this check.
        if (obj != null && obj instanceof JCConversationData) {
            JCConversationData objData = (JCConversationData) obj;
            // The record is equal only when all 22 fields match: primitives by ==, and strings by
            // TextUtils.equals, which counts null against null as equal and null against non-null
            // as unequal.
            if (objData.getId() == id &&
                    objData.getType() == type &&
                    TextUtils.equals(objData.getRecipient(), recipient) &&
                    TextUtils.equals(objData.getName(), name) &&
                    TextUtils.equals(objData.getIcon(), icon) &&
                    TextUtils.equals(objData.getSnippetText(), snippetText) &&
                    objData.getLatestMessageId() == latestMessageId &&
                    TextUtils.equals(objData.getContentType(), contentType) &&
                    TextUtils.equals(objData.getPreviewPath(), previewPath) &&
                    TextUtils.equals(objData.getDraftSnippetText(), draftSnippetText) &&
                    TextUtils.equals(objData.getDraftPreviewPath(), draftPreviewPath) &&
                    TextUtils.equals(objData.getDraftContentType(), draftContentType) &&
                    objData.getSortTimestamp() == sortTimestamp &&
                    objData.getUnread() == unread &&
                    objData.isPriority() == priority &&
                    TextUtils.equals(objData.getServerUid(), serverUid) &&
                    objData.isDnd() == dnd &&
                    TextUtils.equals(objData.getServerSenderUid(), serverSenderUid) &&
                    TextUtils.equals(objData.getSenderDisplayName(), senderDisplayName) &&
                    objData.getCreateTimestamp() == createTimestamp &&
                    objData.getDraftTimestamp() == draftTimestamp &&
                    objData.getAtUnreadCount() == atUnreadCount) {
                return true;
            }
        }
        // When any field differs, this falls back to Object.equals, which is true only for the
        // same instance. The same instance would already have passed the field check above, so in
        // effect this line returns false.
        return super.equals(obj);
    }

    /**
     * The upper 32 bits of id are folded into the lower 32. For example, id = 0x100000002 gives
     * 0x100000002 ^ 0x1 = 0x100000003, and the cast to int keeps 3.
     */
    @Override
    public int hashCode() {
        // Equal records have the same id, so the id alone keeps hashCode consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and primitives are printed bare. A null string
        // shows up as 'null', so it cannot be told apart from the literal text "null".
        return "JCConversationData{" +
                "id=" + id +
                ", type=" + type +
                ", recipient='" + recipient + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", createTimestamp=" + createTimestamp +
                ", latestMessageId=" + latestMessageId +
                ", snippetText='" + snippetText + '\'' +
                ", contentType='" + contentType + '\'' +
                ", previewPath='" + previewPath + '\'' +
                ", draftSnippetText='" + draftSnippetText + '\'' +
                ", draftPreviewPath='" + draftPreviewPath + '\'' +
                ", draftContentType='" + draftContentType + '\'' +
                ", draftTimestamp=" + draftTimestamp +
                ", sortTimestamp=" + sortTimestamp +
                ", unread=" + unread +
                ", priority=" + priority +
                ", serverUid='" + serverUid + '\'' +
                ", dnd=" + dnd +
                ", serverSenderUid='" + serverSenderUid + '\'' +
                ", senderDisplayName='" + senderDisplayName + '\'' +
                ", atUnreadCount=" + atUnreadCount +
                '}';
    }
}
