/*
 * Keeps a local SQLite store of conversations, messages, per-conversation server marks, server
 * contacts, groups, group members, group notifications and config timestamps, reached through one
 * shared instance that open binds to a DatabaseHelper built from a Context and a uid. While no
 * helper is open, most methods return -1, null, false, "" or nothing. Message writes are followed
 * by updateConversation, which rebuilds the conversation row's snippet, sort time and unread
 * counts from its newest stored message, and then by JCCloudManager notifications. The
 * server_conversations marks only move upward and are capped at server_total, and raising the
 * peer's receive or read mark moves the states of sent messages.
 */
package com.zenrimex.cloud.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenrimex.cloud.JCAccountContact;
import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMessageChannelConversation;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JCCloudDatabase {
    private static final String TAG = "JCCloudDatabase";

    /**
     * Set by open and cleared by close. While it is null, the guarded methods log "db not open"
     * and return at once, so the singleton can exist well before any database is opened.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * Created lazily by getInstance and never reset. close releases only the helper, not this
     * instance, so open can later bind the same instance to another uid.
     */
    private static JCCloudDatabase mInstance;
    public static JCCloudDatabase getInstance() {
        // The first, unlocked check skips the lock once the instance exists. The second check,
        // made under the class lock, stops two threads that both saw null from each building an
        // instance.
        if (mInstance == null) {
            synchronized (JCCloudDatabase.class) {
                if (mInstance == null) {
                    mInstance = new JCCloudDatabase();
                }
            }
        }
        return mInstance;
    }
    /**
     * Private, so getInstance is the only way to obtain the object. No database is open until open
     * is called.
     */
    private JCCloudDatabase() {

    }

    /**
     * Assigns a helper built for this uid; releasing a helper from an earlier open is left to
     * close. Right after, every message still in state 1 is rewritten to state 3 with error code
     * 2, so no message keeps state 1 across an open.
     */
    public void open(Context context, String uid) {
        mDatabaseHelper = new DatabaseHelper(context, uid);
        updateSendingMessageFail(2);
    }

    /**
     * Closes and forgets the helper. A second call finds null and does nothing, and every guarded
     * method after it reports "db not open" until open runs again.
     */
    public void close() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
    }

    //conversation相关
    public long getConversationId(String serverUid) {
        // Returns the _id of the conversations row whose server_uid matches, or -1 when the
        // database is closed or no row matches. If several rows match, the first one the cursor
        // yields wins. The finally block closes the cursor even when the query throws.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long id = -1;
        Cursor cur = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cur = db.query("conversations", new String[]{"_id"},
                    "server_uid = ? ",
                    new String[]{serverUid},
                    null,
                    null,
                    null);
            if (cur != null && cur.moveToNext()) {
                id = cur.getLong(0);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return id;
    }

    /**
     * 创建conversation
     */
    public long getOrCreateConversation(int type, String serverUid, String displayName, long sortTimestamp) {
        // The conversation is looked up by server_uid first and its id is returned unchanged when
        // found, so the name, icon, dnd and sortTimestamp from the arguments apply only to a row
        // created here. Returns -1 when the database is closed, serverUid is empty, or the insert
        // fails.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        if (TextUtils.isEmpty(serverUid)) {
            JCLog.error(TAG, "serverUid should not be null");
            return -1;
        }
        long id = getConversationId(serverUid);
        if (id != -1) {
            return id;
        }

        String recipient;
        String name;
        int dnd;
        String icon;
        // Only CONVERSATION_TYPE_1TO1 takes the contact branch; any other type value is filled
        // from the groups table. For a one-to-one conversation, recipient and dnd come from the
        // server_contact row when one exists, and the name is the caller's displayName, which the
        // addMessage variants pass as null.
        if (type == JCCloudConstants.CONVERSATION_TYPE_1TO1) {
            JCServerContactData serverContactData = queryServerContact(serverUid);
            if (serverContactData != null) {
                recipient = serverContactData.getUserId();
                dnd = serverContactData.isDnd() ? 1 : 0;
            } else {
                recipient = "";
                dnd = 0;
            }
            name = displayName;
            icon = "";
        } else {
            // A group row supplies name and dnd, and the icon is the string form of the
            // GROUP_ICON_PROPERTY_KEY custom property, or "" when that property is missing or
            // empty. Without a stored group, the row starts with an empty name and icon and dnd 0;
            // updateGroup and updateConversationNameIfNeed can fill these in later.
            recipient = "";
            JCGroupData group = queryGroup(serverUid);
            if (group != null) {
                name = group.name;
                dnd = group.dnd ? 1 : 0;
                if (group.getCustomProperties() != null) {
                    Object iconObj = group.getCustomProperties().get(JCCloudConstants.GROUP_ICON_PROPERTY_KEY);
                    icon = iconObj != null && !TextUtils.isEmpty(iconObj.toString()) ? iconObj.toString() : "";
                } else {
                    icon = "";
                }
            } else {
                name = "";
                dnd = 0;
                icon = "";
            }
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("recipient", recipient);
        values.put("name", name);
        values.put("server_uid", serverUid);
        values.put("sort_timestamp", sortTimestamp);
        // create_timestamp is the wall clock at insert, while sort_timestamp is whatever the
        // caller passed. The message-adding paths in this class pass the current time for it as
        // well.
        values.put("create_timestamp", System.currentTimeMillis());
        values.put("dnd", dnd);
        values.put("icon", icon);
        long rowId = db.insert("conversations", null, values);
        if (rowId > -1) {
            // The id is re-read by server_uid rather than taken from rowId, so the value returned
            // matches what getConversationId gives.
            id = getConversationId(serverUid);
            // Add is announced only for a positive id. When the insert returns -1, the method
            // falls through with the -1 from the earlier lookup and nothing is announced.
            if (id > 0) {
                JCCloudManager.getInstance().notifyConversationAdd(id);
            }
        }
        return id;
    }

    /**
     * 删除一个conversation
     */
    public void deleteConversation(long id) {
        // Removes the conversation row and, only when that row existed, all of its messages, then
        // announces the delete. Passing -1 returns at once. The server_conversations row with the
        // same server_uid is not touched here.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (id == -1) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.delete("conversations", "_id =? ", new String[]{String.valueOf(id)});
        if (rows > 0) {
            db.delete("message", "conversation_id =? ", new String[]{String.valueOf(id)});
            JCCloudManager.getInstance().notifyConversationDelete(id);
        }
    }

    /**
     * Empties conversations and, when at least one conversation row was removed, every message as
     * well. The single notification passes -1 in place of a conversation id. With no conversation
     * rows present, the message table is left as it is.
     */
    public void deleteAllConversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.delete("conversations", null, null);
        if (rows > 0) {
            db.delete("message", null, null);
            JCCloudManager.getInstance().notifyConversationDelete(-1);
        }
    }

    /**
     * Rebuilds the cached summary columns of one conversation from the message table. It announces
     * the change only when the row read back differs from item according to
     * JCConversationData.equals. Callers usually pass the row fresh from queryConversation, so
     * item also serves as the before-image. A null item is ignored.
     */
    public void updateConversation(JCConversationData item) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (item == null) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Picks the newest message by timestamp, limited to one row and skipping withdrawal
        // notices (MESSAGE_TYPE_DRAW_BACK), so a notice never becomes the snippet. A withdrawn
        // original, stored as MESSAGE_TYPE_DRAW_BACK_MESSAGE, still can.
        Cursor cur = db.query("message",
                new String[]{"_id",
                        "content",
                        "content_type",
                        "file_path",
                        "timestamp",
                        "server_uid",
                        "server_sender_uid",
                        "display_name"},
                "conversation_id =? and content_type !=? ",
                new String[]{String.valueOf(item.getId()), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK},
                null,
                null,
                "timestamp desc",
                "1");
        if (cur != null && cur.moveToNext()) {
            String messageServerSenderUid = cur.getString(cur.getColumnIndex("server_sender_uid"));
            String messageSenderDisplayName = cur.getString(cur.getColumnIndex("display_name"));

            // In a group conversation, the sender name shown in the list prefers the member's
            // display_name from group_member over the name copied into the message. Member renames
            // therefore appear after the next rebuild.
            if (item.type == JCCloudConstants.CONVERSATION_TYPE_GROUP) {
                JCGroupData group = queryGroup(item.getServerUid());
                if (group != null) {
                    JCGroupMemberData groupMember = queryGroupMember(group.getServerUid(), messageServerSenderUid);
                    if (groupMember != null) {
                        messageSenderDisplayName = groupMember.getDisplayName();
                    }
                }
            }

            // The sort time is the later of the newest message time and the draft time, which
            // keeps a conversation with a fresh draft high in queryConversations. Example: a
            // message at 1000 and a draft at 1500 give 1500; after clearDraft sets the draft time
            // to 0, it falls back to 1000.
            long sortTimestamp = cur.getLong(cur.getColumnIndex("timestamp"));
            JCConversationData conversationData = queryConversation(item.getId());
            if (conversationData.getDraftTimestamp() > sortTimestamp) {
                sortTimestamp = conversationData.getDraftTimestamp();
            }

            // Unread counts every read = 0 row of the conversation except withdrawal notices.
            // markConversationRead and the withdrawal paths set read to 1, which lowers this count
            // on the next rebuild.
            int unread = 0;
            Cursor unreadCur = db.rawQuery("select count(*) from message where conversation_id =?  and read =? "
                            + "and content_type !=? ",
                    new String[]{String.valueOf(item.getId()),
                            "0",
                            JCCloudConstants.MESSAGE_TYPE_DRAW_BACK});
            if (unreadCur != null) {
                if (unreadCur.moveToFirst()) {
                    unread = unreadCur.getInt(0);
                }
                unreadCur.close();
            }

            // The mention count adds at_me = 1 and group_id = 1 to the unread filter. group_id
            // holds the conversation type written by the addMessage variants, and 1 is the value
            // fillConversationMessageData reads as isGroup. Withdrawing a message clears at_me, so
            // it drops out of this count.
            int atUnread = 0;
            Cursor atCur = db.rawQuery("select count(*) from message where "
                            + "conversation_id =?  and "
                            + "read =?  and "
                            + "at_me =? and "
                            + "group_id =? and "
                            + "content_type !=? ",
                    new String[]{String.valueOf(item.getId()), "0", "1", String.valueOf(1), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK});
            if (atCur != null) {
                if (atCur.moveToFirst()) {
                    atUnread = atCur.getInt(0);
                }
                atCur.close();
            }

            ContentValues values = new ContentValues();
            values.put("latest_message_id", cur.getLong(cur.getColumnIndex("_id")));
            values.put("snippet_text", cur.getString(cur.getColumnIndex("content")));
            values.put("content_type", cur.getString(cur.getColumnIndex("content_type")));
            values.put("preview_path", cur.getString(cur.getColumnIndex("file_path")));
            values.put("sort_timestamp", sortTimestamp);
            values.put("unread", unread);
            values.put("at_unread", atUnread);
            values.put("server_sender_uid", messageServerSenderUid);
            values.put("sender_display_name", messageSenderDisplayName);

            // server_uid comes from the newest message rather than from item.
            // updateGroupLastActiveTime returns at once when no groups row has that uid, so the
            // call changes nothing for other conversations.
            String serverUid = cur.getString(cur.getColumnIndex("server_uid"));
            int rows = db.update("conversations", values, "_id =? ", new String[]{String.valueOf(item.getId())});
            if (rows > 0) {
                updateGroupLastActiveTime(serverUid, sortTimestamp);
            }
        } else {
            // No messages remain, so the summary columns are reset, with latest_message_id set to
            // -1. The sort time keeps item's value unless the draft is newer.
            long sortTimestamp = item.sortTimestamp;
            JCConversationData conversationData = queryConversation(item.getId());
            if (conversationData.getDraftTimestamp() > sortTimestamp) {
                sortTimestamp = conversationData.getDraftTimestamp();
            }
            ContentValues values = new ContentValues();
            values.put("latest_message_id", -1L);
            values.put("snippet_text", "");
            values.put("content_type", "");
            values.put("preview_path", "");
            values.put("unread", 0);
            values.put("at_unread", 0);
            values.put("server_sender_uid", "");
            values.put("sender_display_name", "");
            values.put("sort_timestamp", sortTimestamp);
            db.update("conversations", values, "_id=?", new String[]{String.valueOf(item.getId())});
        }

        if (cur != null) {
            cur.close();
        }
        // Read back after the cursor is closed, so the comparison sees every column this call
        // wrote.
        JCConversationData conversation = queryConversation(item.getId());
        if (!item.equals(conversation)) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversation.getId());
        }
    }

    /**
     * Writes the name only when it differs from the stored one (TextUtils.equals treats two nulls
     * as equal), and notifies only when a row changed. Nothing happens when no conversation exists
     * for serverUid.
     */
    public void updateConversationNameIfNeed(String serverUid, String name) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if (conversationData == null) {
            return;
        }
        if (TextUtils.equals(name, conversationData.getName())) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        int rows = db.update("conversations", values, "server_uid =? ", new String[]{serverUid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * Uses the same check-then-write pattern as the name updater, here for the recipient column.
     * getOrCreateConversation fills this column from server_contact, and
     * queryNoUserId1To1Conversations looks for it when it is empty or NULL.
     */
    public void updateConversationRecipientIfNeed(String serverUid, String recipient) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if (conversationData == null) {
            return;
        }
        if (TextUtils.equals(recipient, conversationData.getRecipient())) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recipient", recipient);
        int rows = db.update("conversations", values,
                "server_uid =? ", new String[]{serverUid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * 标记一个conversation为已读
     */
    public void markConversationRead(long id) {
        // Sets read = 1 on every unread message of the conversation, then rebuilds the summary so
        // unread and at_unread drop to zero. Only local rows change here; the server_conversations
        // read marks are moved by the updateServerConversation methods.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (id == -1) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read", 1);
        db.update("message", values, "read =? and "
                        + "conversation_id =? ",
                new String[]{"0", String.valueOf(id)});

        updateConversation(queryConversation(id));
    }

    /**
     * 查询全部conversation
     */
    public List<JCConversationData> queryConversations() {
        // Returns every conversation, rows with higher priority first and, within the same
        // priority, newest sort_timestamp first. The list is empty when there are no
        // conversations; null is returned only when the database is closed.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCConversationData> conversationDataList = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("conversations", DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                null,
                null,
                null,
                null,
                "priority desc, sort_timestamp desc ");
        if (cur != null) {
            while (cur.moveToNext()) {
                conversationDataList.add(fillConversationData(cur));
            }
            cur.close();
        }
        return conversationDataList;
    }

    /**
     * 通过id查询单个conversation
     */
    public JCConversationData queryConversation(long id) {
        // Returns null for -1, for a closed database, or when no row has that _id. Many callers
        // pass the result straight to updateConversation, which ignores null.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        if (id == -1) {
            return null;
        }
        JCConversationData conversationData = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("conversations", DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                "_id =? ",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cur != null) {
            if (cur.moveToNext()) {
                conversationData = fillConversationData(cur);
            }
            cur.close();
        }
        return conversationData;
    }

    /**
     * Skips the write only when both flags already match. Otherwise it writes both and notifies,
     * whether or not the update touched a row. Example: stored priority true and dnd false, called
     * with true and true, writes priority 1 and dnd 1.
     */
    public void updateConversationPriorityAndDndIfNeed(String serverUid, boolean priority, boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCConversationData data = queryConversationByServerUid(serverUid);
        if (data == null) {
            return;
        }
        if (data.priority == priority && data.dnd == dnd) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("priority", priority ? 1 : 0);
        values.put("dnd", dnd ? 1 : 0);
        db.update("conversations", values,
                "_id =? ",
                new String[]{String.valueOf(data.getId())});
        JCCloudManager.getInstance().notifyConversationUpdate(data.getId());
    }

    /**
     * Three empty values are treated as clearing the draft. Otherwise the draft columns and a
     * draft_timestamp of now are written, and updateConversation then lifts sort_timestamp to that
     * time, because it takes the later of the draft time and the last message time.
     */
    public void saveDraft(long conversationId, String snippetText, String contentType, String previewPath) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (TextUtils.isEmpty(snippetText) && TextUtils.isEmpty(contentType) && TextUtils.isEmpty(previewPath)) {
            clearDraft(conversationId);
            return;
        }
        // data is read before the write, so updateConversation compares the pre-draft row with the
        // row it reads back. The draft change itself can therefore trigger the update
        // notification.
        JCConversationData data = queryConversation(conversationId);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("draft_snippet_text", snippetText);
        values.put("draft_content_type", contentType);
        values.put("draft_preview_path", previewPath);
        values.put("draft_timestamp", System.currentTimeMillis());
        int rows = db.update("conversations", values, "_id =? ", new String[]{String.valueOf(conversationId)});
        if (rows > 0) {
            updateConversation(data);
        }
    }

    /**
     * Only draft_snippet_text decides whether there is a draft to clear: when it is empty, the
     * method returns without touching the other draft columns. Expects an open database and an
     * existing conversation, because both are used without the checks saveDraft makes.
     */
    public void clearDraft(long conversationId) {
        JCConversationData data = queryConversation(conversationId);
        if (TextUtils.isEmpty(data.getDraftSnippetText())) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("draft_snippet_text", "");
        values.put("draft_content_type", "");
        values.put("draft_preview_path", "");
        values.put("draft_timestamp", 0);
        int rows = db.update("conversations", values,
                "_id =? ", new String[]{String.valueOf(conversationId)});
        if (rows > 0) {
            updateConversation(data);
        }
    }

    /**
     * Adds up the cached unread column instead of counting messages, so the total reflects the
     * last updateConversation run for each conversation. With ignoreDnd false, conversations whose
     * dnd is not 0 are left out of the sum.
     */
    public int getTotalUnreadMessageCount(boolean ignoreDnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        int count = 0;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = ignoreDnd ?
                db.rawQuery("select sum(unread) from conversations",
                        null) :
                db.rawQuery("select sum(unread) from conversations where dnd =0",
                        null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * A null icon is stored as "", so it compares equal to the empty icon getOrCreateConversation
     * writes. A repeat call with the same value causes no write and no notification.
     */
    public void updateConversationIconIfNeed(String serverUid, String icon) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (icon == null) {
            icon = "";
        }
        JCConversationData data = queryConversationByServerUid(serverUid);
        if (data == null) {
            return;
        }
        if (TextUtils.equals(icon, data.icon)) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("icon", icon);
        int rows = db.update("conversations", values,
                "server_uid =? ", new String[]{serverUid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(data.getId());
        }
    }

    //根据serverUid查询单个conversationData
    public JCConversationData queryConversationByServerUid(String serverUid) {
        // An empty or null serverUid returns null without a query. Otherwise the result is the
        // first row with that server_uid, or null.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        if (TextUtils.isEmpty(serverUid)) {
            return null;
        }
        JCConversationData conversationData = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("conversations", DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                "server_uid =? ",
                new String[]{serverUid},
                null,
                null,
                null);
        if (cur != null) {
            if (cur.moveToNext()) {
                conversationData = fillConversationData(cur);
            }
            cur.close();
        }
        return conversationData;
    }

    /**
     * Package-private dnd setter for the conversation row only. The groups and server_contact rows
     * keep their own dnd, set through updateGroupDnd and updateServerContactDnd.
     */
    void updateConversationDnd(String conversationServerUid, boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (TextUtils.isEmpty(conversationServerUid)) {
            return;
        }
        JCConversationData data = queryConversationByServerUid(conversationServerUid);
        if (data == null) {
            return;
        }
        if (data.isDnd() == dnd) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dnd", dnd ? 1 : 0);
        int rows = db.update("conversations",
                values,
                "server_uid =? ",
                new String[]{conversationServerUid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(data.getId());
        }
    }

    /**
     * Reads columns by name, so the cursor must include every conversation column. priority is
     * read as any non-zero value; dnd is read as exactly 1.
     */
    private JCConversationData fillConversationData(Cursor cur) {
        JCConversationData conversationData = new JCConversationData();
        conversationData.id = cur.getLong(cur.getColumnIndex("_id"));
        conversationData.type = cur.getInt(cur.getColumnIndex("type"));
        conversationData.recipient = cur.getString(cur.getColumnIndex("recipient"));
        conversationData.name = cur.getString(cur.getColumnIndex("name"));
        conversationData.icon = cur.getString(cur.getColumnIndex("icon"));
        conversationData.latestMessageId = cur.getLong(cur.getColumnIndex("latest_message_id"));
        conversationData.snippetText = cur.getString(cur.getColumnIndex("snippet_text"));
        conversationData.contentType = cur.getString(cur.getColumnIndex("content_type"));
        conversationData.previewPath = cur.getString(cur.getColumnIndex("preview_path"));
        conversationData.draftSnippetText = cur.getString(cur.getColumnIndex("draft_snippet_text"));
        conversationData.draftPreviewPath = cur.getString(cur.getColumnIndex("draft_preview_path"));
        conversationData.draftContentType = cur.getString(cur.getColumnIndex("draft_content_type"));
        conversationData.sortTimestamp = cur.getLong(cur.getColumnIndex("sort_timestamp"));
        conversationData.unread = cur.getInt(cur.getColumnIndex("unread"));
        long priority = cur.getLong(cur.getColumnIndex("priority"));
        conversationData.priority = priority != 0;
        conversationData.serverUid = cur.getString(cur.getColumnIndex("server_uid"));
        conversationData.dnd = cur.getInt(cur.getColumnIndex("dnd")) == 1;
        conversationData.serverSenderUid = cur.getString(cur.getColumnIndex("server_sender_uid"));
        conversationData.senderDisplayName = cur.getString(cur.getColumnIndex("sender_display_name"));
        conversationData.draftTimestamp = cur.getLong(cur.getColumnIndex("draft_timestamp"));
        conversationData.createTimestamp = cur.getLong(cur.getColumnIndex("create_timestamp"));
        conversationData.atUnreadCount = cur.getInt(cur.getColumnIndex("at_unread"));
        return conversationData;
    }

    //message相关
    public long getConversationIdByMessageId(long id) {
        // Maps a local message _id to its conversation_id, or returns -1 when no message has that
        // id. Expects an open database, because the helper is used directly.
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        long conversationId = -1;
        Cursor cursor = db.query("message",
                new String[]{"conversation_id"},
                "_id =? ",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationId = cursor.getLong(0);
            }
            cursor.close();
        }
        return conversationId;
    }

    /**
     * Records a call entry in the one-to-one conversation for conversationServerUid, creating that
     * conversation with serverSenderUri as its name if needed. Direction, read flag and timestamp
     * come from the caller. orig_server_message_id is -1, so the reply-count update at the end
     * returns at its range check.
     */
    public long addCallMessage(String conversationServerUid, String senderServerUid, String serverSenderUri, String contentType, String content, int direction, long timestamp, int read) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long conversationId = getOrCreateConversation(JCCloudConstants.CONVERSATION_TYPE_1TO1, conversationServerUid, serverSenderUri, System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", direction);
        values.put("user_id", "");
        values.put("display_name", serverSenderUri);
        values.put("group_id", 0);
        values.put("state", 0);
        values.put("content", content);
        values.put("content_type", contentType);
        values.put("timestamp", timestamp);
        values.put("server_uid", conversationServerUid);
        values.put("server_sender_uid", senderServerUid);
        values.put("orig_server_message_id", -1L);
        values.put("read", read);
        // The returned id is the answer from getLastMessageId, which is the newest _id in the
        // conversation whose server_message_id is not -1, rather than rowId.
        long rowId = db.insert("message", null, values);
        long messageId = -1;
        if (rowId > -1) {
            messageId = getLastMessageId(conversationId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId, queryMessage(messageId));
            updateMessageReplyCount(conversationServerUid, -1);
        }
        return messageId;
    }

    /**
     * Stores a locally sent text message with direction 0, state 0, read 1 and the current time.
     * An orig_server_message_id in attachData marks the message as a reply and is stored as a
     * number; -1 is kept when the value does not parse as a long.
     */
    long addMessage(
            int type,
            String conversationServerUid,
            String senderServerUid,
            String senderDisplayName,
            String contentType,
            String content,
            Map<String, Object> attachData,
            boolean atAll,
            List<String> atServerUidList
            ) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        // A missing conversation is created with a null display name, so a new one-to-one row gets
        // its name later, for example from saveUserServerUid, which fills an empty name.
        long conversationId = getOrCreateConversation(type, conversationServerUid, null, System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        long origServerMessageId = -1;
        if (attachData != null && attachData.containsKey("orig_server_message_id")) {
            try {
                origServerMessageId = Long.parseLong(attachData.get("orig_server_message_id").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", 0);
        values.put("user_id", "");
        values.put("display_name", senderDisplayName);
        // group_id receives the conversation type. fillConversationMessageData later reads
        // group_id == 1 as isGroup, and updateConversation uses the same value 1 in its mention
        // count.
        values.put("group_id", type);
        values.put("state", 0);
        values.put("content", content);
        values.put("content_type", contentType);
        values.put("timestamp", System.currentTimeMillis());
        // extra keeps the whole attachData map as JSON, and at_server_uid_list keeps the mention
        // targets as a JSON array, which fillConversationMessageData parses back into a list.
        values.put("extra", JCUtils.mapToJson(attachData));
        values.put("read", 1);
        values.put("server_uid", conversationServerUid);
        values.put("server_sender_uid", senderServerUid);
        values.put("orig_server_message_id", origServerMessageId);
        values.put("at_all", atAll ? 1 : 0);
        values.put("at_server_uid_list", JsonUtils.listToJsonString(atServerUidList));
        long rowId = db.insert("message", null, values);
        long messageId = -1;
        // After a successful insert, the new id is looked up, the conversation summary is rebuilt,
        // the message is announced, and the reply count of any message it quotes is refreshed.
        if (rowId > -1) {
            messageId = getLastMessageId(conversationId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId, queryMessage(messageId));
            updateMessageReplyCount(conversationServerUid, origServerMessageId);
        }
        return messageId;
    }

    /**
     * File variant of the local send. Paths, thumbnail, size, duration and file_expire go into
     * their own columns, while content holds the literal "file", so keyword searches over content
     * do not see file names.
     */
    long addMessage(
            int type,
            String conversationServerUid,
            String senderServerUid,
            String senderDisplayName,
            String contentType,
            String filePath,
            String thumbPath,
            int size,
            int duration,
            Map<String, Object> attachData,
            int expire,
            boolean atAll,
            List<String> atServerUidList) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long conversationId = getOrCreateConversation(type, conversationServerUid, null, System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        long origServerMessageId = -1;
        // Uses the same reply-id extraction as the text variant. A value that cannot be parsed
        // leaves -1, which stops updateMessageReplyCount.
        if (attachData != null && attachData.containsKey("orig_server_message_id")) {
            try {
                origServerMessageId = Long.parseLong(attachData.get("orig_server_message_id").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", 0);
        values.put("user_id", "");
        values.put("display_name", senderDisplayName);
        values.put("group_id", type);
        values.put("state", 0);
        values.put("file_path", filePath);
        values.put("thumb_path", thumbPath);
        values.put("content", "file");
        values.put("content_type", contentType);
        values.put("timestamp", System.currentTimeMillis());
        values.put("file_expire", expire);
        values.put("total_size", size);
        values.put("duration", duration);
        values.put("extra", JCUtils.mapToJson(attachData));
        values.put("read", 1);
        values.put("server_uid", conversationServerUid);
        values.put("server_sender_uid", senderServerUid);
        values.put("orig_server_message_id", origServerMessageId);
        values.put("at_all", atAll ? 1 : 0);
        values.put("at_server_uid_list", JsonUtils.listToJsonString(atServerUidList));
        long rowId = db.insert("message", null, values);
        long messageId = -1;
        // The post-insert steps run in the same order as in the text variant: id lookup, summary
        // rebuild, add notification, then reply count.
        if (rowId > 0) {
            messageId = getLastMessageId(conversationId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId, queryMessage(messageId));
            updateMessageReplyCount(conversationServerUid, origServerMessageId);
        }
        return messageId;
    }

    /**
     * Stores one message from a JCMessageChannelItem, in either direction. Returns -1 without
     * writing when the item is null, lacks a conversation or sender uid, or has a unique_id that
     * is already stored, so repeated deliveries add no duplicate rows. addNewMessageNotification
     * controls only the summary rebuild and the notifications.
     */
    long addMessage(JCMessageChannelItem item, boolean addNewMessageNotification) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        if (item == null) {
            return -1;
        }
        if (TextUtils.isEmpty(item.getServerUid()) || TextUtils.isEmpty(item.getSenderUid())) {
            JCLog.error(TAG, "addMessage no serverUid or senderUid");
            return -1;
        }
        if (checkMessageExist(item)) {
            JCLog.error(TAG, "addMessage exist");
            return -1;
        }
        long conversationId = getOrCreateConversation(item.getType(), item.getServerUid(), item.getDisplayName(), System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }

        long origServerMessageId = -1;
        if (item.getExtraParams() != null && item.getExtraParams().containsKey("orig_server_message_id")) {
            try {
                origServerMessageId = Long.parseLong(item.getExtraParams().get("orig_server_message_id").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        int state = item.getState();
        int read;
        String userId;
        // Expects a server_conversations row for the conversation, because its marks are read
        // below without a null check.
        JCServerConversationData serverConversationData = queryServerConversation(item.getServerUid());
        // For direction 0 in a one-to-one conversation, the state is taken from the peer's marks.
        // Example: other_read_id 40 and other_recv_id 45 give state 6 for server id 38, state 5
        // for 43, and the item's own state for 50. Direction 0 messages are always stored as read.
        if (item.getDirection() == 0) {
            if (item.getType() == JCCloudConstants.CONVERSATION_TYPE_1TO1) {
                if (item.getServerMessageId() <= serverConversationData.getOtherReadId()) {
                    state = 6;
                } else if (item.getServerMessageId() <= serverConversationData.getOtherRecvId()) {
                    state = 5;
                }
            }
            read = 1;
            userId = "";
        } else {
            read = item.getServerMessageId() > serverConversationData.localReadId
                    && item.getServerMessageId() > serverConversationData.selfReadId ? 0 : 1;
            userId = item.getUserId();
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Replies stored before this original are counted now, excluding withdrawn ones, so
        // reply_count is correct even when a reply arrives first.
        int replyCount = 0;
        //查询回复消息数量
        Cursor cursor = db.rawQuery("select count(*) from message"
                        + " where server_uid=? and "
                        + "orig_server_message_id=? and "
                        + "content_type !=? ",
                new String[]{item.getServerUid(), String.valueOf(item.getServerMessageId()), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK_MESSAGE});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                replyCount = cursor.getInt(0);
            }
            cursor.close();
        }

        // When a withdrawal notice for this server id is already stored, the original is saved
        // directly as withdrawn. This handles a notice that arrives before the message it
        // withdraws.
        String contentType = item.getMessageType();
        if (!TextUtils.equals(contentType, JCCloudConstants.MESSAGE_TYPE_DRAW_BACK) && isMessageDrawBack(item.getServerUid(), item.getServerMessageId())) {
            contentType = JCCloudConstants.MESSAGE_TYPE_DRAW_BACK_MESSAGE;
        }
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", item.getDirection());
        values.put("user_id", userId);
        values.put("display_name", item.getDisplayName());
        values.put("group_id", item.getType());
        values.put("state", state);
        values.put("file_url", item.getFileUri());
        values.put("thumb_url", item.getThumbUri());
        values.put("content", item.getText());
        values.put("content_type", contentType);
        values.put("timestamp", item.getSentTime());
        // unique_id is the column checkMessageExist matches on, so it is the key that turns a
        // redelivery into a no-op.
        values.put("unique_id", item.getMessageId());
        values.put("total_size", item.getFileSize());
        values.put("duration", item.getDuration());
        values.put("extra", JCUtils.mapToJson(item.getExtraParams()));
        values.put("server_message_id", item.getServerMessageId());
        // Both timestamp and server_timestamp take the item's sent time, so these messages are
        // ordered by that time in queryMessages.
        values.put("server_timestamp", item.getSentTime());
        values.put("read", read);
        values.put("server_uid", item.getServerUid());
        values.put("server_sender_uid", item.getSenderUid());
        values.put("orig_server_message_id", origServerMessageId);
        values.put("reply_count", replyCount);
        values.put("at_all", item.isAtAll() ? 1 : 0);
        values.put("at_me", item.isAtMe() ? 1 : 0);
        values.put("at_server_uid_list", JsonUtils.listToJsonString(item.getAtServerUidList()));
        values.put("draw_back_server_message_id", item.getDrawBackMessageId());
        long rowId = db.insert("message", null, values);
        long messageId;
        // The conversation's local minimum server id is refreshed from its stored rows first,
        // whether or not notifications are wanted.
        if (rowId > 0) {
            messageId = getLastMessageId(conversationId);
            updateServerConversationLocalMinRecvIfNeed(item.getServerUid(), getEarliestServerMessageId(conversationId));

            boolean updateDrawBack = false;
            // When the new row is itself a withdrawal notice, the original it names becomes a
            // withdrawn message. It is marked read and its mention flags are cleared, so it leaves
            // the unread and mention counts.
            if (TextUtils.equals(contentType, JCCloudConstants.MESSAGE_TYPE_DRAW_BACK)) {
                JCConversationMessageData conversationMessageData = queryMessageByServerMessageId(item.getServerUid(), item.getDrawBackMessageId());
                if (conversationMessageData != null) {
                    values.clear();
                    values.put("content_type", JCCloudConstants.MESSAGE_TYPE_DRAW_BACK_MESSAGE);
                    values.put("read", 1);
                    values.put("at_all", 0);
                    values.put("at_me", 0);
                    updateDrawBack = db.update("message",
                            values,
                            "server_message_id =? and "
                                    + "server_uid =? ",
                            new String[]{String.valueOf(item.getDrawBackMessageId()), item.getServerUid()}) > 0;
                }
            }
            // With notifications off, the summary is not rebuilt either, so a caller adding in
            // bulk needs to call updateConversation afterwards. When a notice changed its
            // original, listeners get an update of that original instead of an add of the notice.
            if (addNewMessageNotification) {
                updateConversation(queryConversation(conversationId));
                if (updateDrawBack) {
                    JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId,
                            queryMessageByServerMessageId(item.getServerUid(), item.getDrawBackMessageId()));
                } else {
                    JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId, queryMessage(messageId));
                }
            }
            // The reply count of the quoted message is refreshed regardless of
            // addNewMessageNotification.
            updateMessageReplyCount(item.getServerUid(), origServerMessageId);
        } else {
            messageId = -1;
            JCLog.error(TAG, "addMessage item fail");
        }
        return messageId;
    }

    /**
     * Records a withdrawal notice for a message already stored locally. Returns -1 when either the
     * conversation or the target message is missing. The notice is inserted in state 2 and marked
     * read, then the target becomes MESSAGE_TYPE_DRAW_BACK_MESSAGE with read set and its mentions
     * cleared.
     */
    long addDrawBackMessage(
            int type,
            String conversationServerUid,
            String senderServerUid,
            long drawBackServerMessageId,
            String drawBackContent) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        JCConversationData conversation = queryConversationByServerUid(conversationServerUid);
        if (conversation == null) {
            JCLog.error(TAG, "conversation for serverUid %s not exit", conversationServerUid);
            return -1;
        }
        JCConversationMessageData drawBackMessage = queryMessageByServerMessageId(conversationServerUid, drawBackServerMessageId);
        if (drawBackMessage == null) {
            JCLog.error(TAG, "MessageData for drawBackMessageServerId %d null", drawBackServerMessageId);
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversation.getId());
        values.put("direction", 0);
        values.put("group_id", type);
        values.put("state", 2);
        values.put("content", drawBackContent);
        values.put("content_type", JCCloudConstants.MESSAGE_TYPE_DRAW_BACK);
        values.put("timestamp", System.currentTimeMillis());
        values.put("read", 1);
        values.put("server_uid", conversationServerUid);
        values.put("server_sender_uid", senderServerUid);
        values.put("draw_back_server_message_id", drawBackServerMessageId);
        long rowId = db.insert("message", null, values);
        if (rowId > 0) {
            values.clear();
            values.put("content_type", JCCloudConstants.MESSAGE_TYPE_DRAW_BACK_MESSAGE);
            values.put("read", 1);
            values.put("at_all", 0);
            values.put("at_me", 0);
            int rows = db.update("message",
                    values,
                    "server_message_id =? and server_uid =? ",
                    new String[]{String.valueOf(drawBackServerMessageId), conversationServerUid});
            // The summary rebuild and the target's update notification happen only when the target
            // row changed. The return value is getLastMessageId in either case.
            if (rows > 0) {
                updateConversation(queryConversation(conversation.getId()));
                JCCloudManager.getInstance().notifyConversationMessageUpdate(conversation.getId(),
                        queryMessageByServerMessageId(conversationServerUid, drawBackServerMessageId));
            }
            return getLastMessageId(conversation.getId());
        } else {
            return -1;
        }
    }

    /**
     * Recounts the replies to one message and stores the count on that message. Returns early for
     * an empty uid, for a negative id such as the -1 stored on messages without
     * orig_server_message_id, or when the quoted message is not stored locally.
     */
    void updateMessageReplyCount(String conversationServerUid, long relatedServerMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (TextUtils.isEmpty(conversationServerUid)) {
            return;
        }
        if (relatedServerMessageId < 0) {
            return;
        }

        JCConversationMessageData messageData = queryMessageByServerMessageId(conversationServerUid, relatedServerMessageId);
        if (messageData == null) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        //查询回复消息数量
        Cursor cursor = db.rawQuery("select count(*) from message"
                        + " where server_uid =? and "
                        + "orig_server_message_id =? and "
                        + "content_type !=? ",
                new String[]{messageData.serverUid, String.valueOf(messageData.serverMessageId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK_MESSAGE});
        // Withdrawn replies are excluded. Example: three replies, one of them withdrawn, store
        // reply_count 2. The update notification goes out only when the stored count actually
        // changed.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                ContentValues values = new ContentValues();
                values.put("reply_count", count);
                int rows = db.update("message", values,
                        "_id =? ",
                        new String[]{String.valueOf(messageData.id)});
                if (rows > 0) {
                    JCConversationMessageData newMessageData = queryMessageByServerMessageId(conversationServerUid, messageData.getServerMessageId());
                    if (messageData.replyCount != newMessageData.replyCount) {
                        JCCloudManager.getInstance().notifyConversationMessageUpdate(messageData.getConversationId(), newMessageData);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Sets the state of one local message. On success it rebuilds the conversation summary and
     * announces the message; a missing id only logs.
     */
    public void updateMessageState(long id, int state) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", state);
        int rows = db.update("message", values,
                "_id =? ",
                new String[]{String.valueOf(id)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(id);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(id));
        } else {
            JCLog.error(TAG, "updateMessageStatus fail");
        }
    }

    /**
     * Bulk rewrite across all conversations: every message in state 1 becomes state 3 with the
     * given error code. No summaries are rebuilt and no notifications go out. Finding no such rows
     * is logged at info level only.
     */
    void updateSendingMessageFail(int errorCode) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("state", 3);
        values.put("error_code", errorCode);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.update("message", values,
                "state =? ",
                new String[]{String.valueOf(1)});
        if (rows <= 0) {
            JCLog.info(TAG, "updateMessageStatus fail");
        }
    }

    /**
     * Applies the server's answer to a locally stored message, found by item.getCookie() as the
     * local _id, and returns when that id has no message. Rows with direction 0 keep the timestamp
     * from their insert, while other directions take item.getTime().
     */
    public void updateMessage(JCMessageChannelItem item) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        long messageId = item.getCookie();
        long conversationId = getConversationIdByMessageId(messageId);
        if (conversationId == -1) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", item.getState());
        values.put("unique_id", item.getMessageId());
        values.put("file_url", item.getFileUri());
        values.put("thumb_url", item.getThumbUri());
        values.put("server_timestamp", item.getSentTime());
        values.put("server_message_id", item.getServerMessageId());
        if (item.getDirection() != 0) {
            values.put("timestamp", item.getTime());
        }
        int rows = db.update("message", values, "_id=?", new String[]{String.valueOf(messageId)});
        if (rows > 0) {
            // server_message_id may have just been set, so the conversation's local minimum server
            // id is recomputed before the summary.
            updateServerConversationLocalMinRecvIfNeed(item.getServerUid(), getEarliestServerMessageId(conversationId));
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        } else {
            JCLog.error(TAG, "updateMessage fail");
        }
    }

    /**
     * Writes transfer progress to the tranfer_size column. total_size changes only when total is
     * positive, so passing 0 keeps the earlier total. Example: (id, 512, 0) updates only the
     * progress. Each call rebuilds the conversation and notifies.
     */
    public void updateMessageProgress(long id, int progress, int total) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tranfer_size", progress);
        if (total > 0) {
            values.put("total_size", total);
        }
        int rows = db.update("message", values, "_id=?", new String[]{String.valueOf(id)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(id);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(id));
        } else {
            JCLog.error(TAG, "updateMessageProgress fail");
        }
    }

    /**
     * Stores the file path, then rebuilds the summary, which copies the newest message's file_path
     * into preview_path.
     */
    public void updateMessageFilePath(long id, String path) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", path);
        int rows = db.update("message",
                values,
                "_id =? ",
                new String[]{String.valueOf(id)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(id);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(id));
        } else {
            JCLog.error(TAG, "updateMessageFilePath fail");
        }
    }

    /**
     * Same as the file path setter but for thumb_path. The summary's preview_path is taken from
     * file_path, not from this column.
     */
    public void updateMessageThumbPath(long id, String path) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("thumb_path", path);
        int rows = db.update("message",
                values,
                "_id =? ",
                new String[]{String.valueOf(id)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(id);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(id));
        } else {
            JCLog.error(TAG, "updateMessageThumbPath fail");
        }
    }

    /**
     * Writes path and size without a summary rebuild or notification, and ignores whether a row
     * matched. Listeners see the change only after a later update of this message or conversation.
     */
    public void updateMessageFilePathSize(long id, String path, int size) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", path);
        values.put("total_size", size);
        db.update("message",
                values,
                "_id =? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Stores an error code. Unlike the other setters, a missing id is ignored without a log.
     */
    public void updateMessageErrorCode(long id, int code) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("error_code", code);
        int rows = db.update("message", values,
                "_id =? ",
                new String[]{String.valueOf(id)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(id);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(id));
        }
    }

    /**
     * 删除一条消息
     */
    public void deleteMessage(long id) {
        // The message is read before deletion so the notification can carry its content and the
        // reply count of the message it quoted can be recomputed afterwards. Returns when the id
        // belongs to no conversation.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        long conversationId = getConversationIdByMessageId(id);
        if (conversationId == -1) {
            return;
        }
        JCConversationMessageData messageData = queryMessage(id);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.delete("message",
                "_id =? ",
                new String[]{String.valueOf(id)});
        if (rows > 0) {
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageDelete(conversationId, messageData);
            updateMessageReplyCount(messageData.getServerUid(), messageData.origServerMessageId);
        }
    }

    /**
     * 删除多条消息
     */
    public void deleteMessages(List<Long> idList) {
        // Deletes each listed message and notifies for each one, but rebuilds each affected
        // conversation only once at the end, using the set of touched conversation ids. A repeated
        // id is found missing on its second pass and skipped.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        HashSet<Long> changedConversationIds = new HashSet<>();
        for (Long id : idList) {
            long conversationId = getConversationIdByMessageId(id);
            if (conversationId == -1) {
                continue;
            }
            JCConversationMessageData messageData = queryMessage(id);
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            int rows = db.delete("message",
                    "_id =? ",
                    new String[]{String.valueOf(id)});
            if (rows > 0) {
                JCCloudManager.getInstance().notifyConversationMessageDelete(conversationId, messageData);
                changedConversationIds.add(conversationId);
                updateMessageReplyCount(messageData.getServerUid(), messageData.origServerMessageId);
            }
        }
        for (Long conversationId : changedConversationIds) {
            updateConversation(queryConversation(conversationId));
        }
    }

    /**
     * Removes every message of the conversation but keeps the conversations row; the delete
     * notification goes out only when messages were removed. Only snippet_text is reset
     * afterwards, so the other summary columns keep their values until updateConversation next
     * runs for this conversation.
     */
    public void deleteMessagesByConversationId(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.delete("message", "conversation_id =? ", new String[]{String.valueOf(conversationId)});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyConversationDelete(conversationId);
        }

        Cursor cursor = db.query("conversations",
                DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                "_id =? ",
                new String[]{String.valueOf(conversationId)},
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("snippet_text", "");
            db.update("conversations", values, "_id =? ", new String[]{String.valueOf(conversationId)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查找一组消息
     */
    public List<JCConversationMessageData> queryMessages(long conversationId, int limit, long timestamp, boolean before) {
        // Returns messages of one conversation in ascending timestamp order, excluding withdrawal
        // notices. A timestamp of -1 means no anchor. Otherwise, before selects times strictly
        // below the anchor and after selects times strictly above it. A negative limit means no
        // limit.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCConversationMessageData> conversationMessageDataList = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor;
        if (timestamp == -1) {
            if (limit >= 0) {
                // The inner query takes the newest rows and the outer query puts them back in
                // ascending order. Example: times 10 to 50 in steps of 10 with limit 2 return 40
                // and 50.
                cursor = db.rawQuery("select * from (select * from "
                                + "message where conversation_id =? and "
                                + "content_type !=? order by "
                                + "timestamp desc limit ?) order by timestamp asc",
                        new String[]{String.valueOf(conversationId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK, String.valueOf(limit)});
            } else {
                cursor = db.rawQuery("select * from message"
                                + " where conversation_id =? and "
                                + "content_type !=? order by "
                                + "timestamp asc",
                        new String[]{String.valueOf(conversationId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK});
            }
        } else {
            if (before) {
                if (limit >= 0) {
                    // Example: anchor 40 and limit 2 over times 10 to 50 select 30 and 20 in the
                    // inner query, returned as 20 and 30. The anchor itself is excluded.
                    cursor = db.rawQuery("select * from (select * from message"
                                    + " where conversation_id =? and "
                                    + "content_type !=? and "
                                    + "timestamp <? order by "
                                    + "timestamp desc limit ?) order by timestamp asc",
                            new String[]{String.valueOf(conversationId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK, String.valueOf(timestamp), String.valueOf(limit)});
                } else {
                    cursor = db.rawQuery("select * from message"
                                    + " where conversation_id =? and "
                                    + "content_type !=? and "
                                    + "timestamp <? order by "
                                    + "timestamp asc",
                            new String[]{String.valueOf(conversationId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK, String.valueOf(timestamp)});
                }
            } else {
                if (limit >= 0) {
                    // After the anchor, the oldest rows come first directly. Example: anchor 40
                    // and limit 2 over times 10 to 50 return only 50.
                    cursor = db.rawQuery("select * from message"
                            + " where conversation_id =? and "
                            + "content_type !=? and "
                            + "timestamp >? order by "
                            + "timestamp asc limit ?",
                            new String[]{String.valueOf(conversationId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK, String.valueOf(timestamp), String.valueOf(limit)});
                } else {
                    cursor = db.rawQuery("select * from message"
                            + " where conversation_id =? and "
                            + "content_type !=? and "
                            + "timestamp >? order by "
                            + "timestamp asc",
                            new String[]{String.valueOf(conversationId), JCCloudConstants.MESSAGE_TYPE_DRAW_BACK, String.valueOf(timestamp)});
                }
            }
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                conversationMessageDataList.add(fillConversationMessageData(cursor));
            }
            cursor.close();
        }
        return conversationMessageDataList;
    }

    //查找未读的发出消息
    private List<JCConversationMessageData> queryUnreadSendMessages(long conversationId, long othersReadServerMessageId) {
        // Selects sent messages at or below the peer's read mark that are still in state 2 or 5,
        // which updateServerConversationOtherRead moves to state 6. Notices are excluded. Returns
        // null when closed, otherwise a list that may be empty.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCConversationMessageData> conversationMessageDataList = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "conversation_id =? and "
                        + "direction =? and "
                        + "server_message_id <=? and ("
                        + "state =? or "
                        + "state =? ) and "
                        + "content_type !=? ",
                new String[]{
                        String.valueOf(conversationId),
                        String.valueOf(0),
                        String.valueOf(othersReadServerMessageId),
                        String.valueOf(2),
                        String.valueOf(5),
                        JCCloudConstants.MESSAGE_TYPE_DRAW_BACK},
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                conversationMessageDataList.add(fillConversationMessageData(cursor));
            }
            cursor.close();
        }
        return conversationMessageDataList;
    }

    //查找未收的发出消息
    private List<JCConversationMessageData> queryUnrecvSendMessages(long conversationId, long othersRecvServerMessageId) {
        // Selects sent messages at or below the peer's receive mark that are still in state 2,
        // which is the set updateServerConversationOtherRecv moves to state 5.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCConversationMessageData> conversationMessageDataList = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "conversation_id =? and "
                        + "direction =? and "
                        + "server_message_id <=? and "
                        + "state =? and "
                        + "content_type !=? ",
                new String[]{String.valueOf(conversationId),
                        String.valueOf(0),
                        String.valueOf(othersRecvServerMessageId),
                        String.valueOf(2),
                        JCCloudConstants.MESSAGE_TYPE_DRAW_BACK},
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                conversationMessageDataList.add(fillConversationMessageData(cursor));
            }
            cursor.close();
        }
        return conversationMessageDataList;
    }

    /**
     * Loads one message by local _id with every column, or returns null when it is absent or the
     * database is closed.
     */
    public JCConversationMessageData queryMessage(long id) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        JCConversationMessageData conversationMessageData = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "_id =? ",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationMessageData = fillConversationMessageData(cursor);
            }
            cursor.close();
        }
        return conversationMessageData;
    }

    /**
     * True when a withdrawal notice targeting this server message id of the conversation
     * serverUid is stored.
     */
    boolean isMessageDrawBack(String serverUid, long drawBackServerMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        boolean ret = false;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "draw_back_server_message_id =? and "
                        + "server_uid =? and "
                        + "content_type =? ",
                new String[]{String.valueOf(drawBackServerMessageId), serverUid, JCCloudConstants.MESSAGE_TYPE_DRAW_BACK},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ret = true;
            }
            cursor.close();
        }
        return ret;
    }

    //根据serverMessageId查询消息
    private JCConversationMessageData queryMessageByServerMessageId(String serverUid, long serverMessageId) {
        // Finds a stored message by server id within one conversation uid, skipping withdrawal
        // notices, so only ordinary or withdrawn messages are returned. Returns null when none is
        // found.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCConversationMessageData conversationMessageData = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "server_message_id =? and "
                        + "server_uid =? and "
                        + "content_type !=? ",
                new String[]{String.valueOf(serverMessageId), serverUid, JCCloudConstants.MESSAGE_TYPE_DRAW_BACK},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationMessageData = fillConversationMessageData(cursor);
            }
            cursor.close();
        }
        return conversationMessageData;
    }

    /**
     * Maps a cursor positioned on a message row with all columns into JCConversationMessageData. A
     * group_id of exactly 1 means isGroup, the mention flags are true only for 1, and the mention
     * list is parsed from JSON.
     */
    private JCConversationMessageData fillConversationMessageData(Cursor cursor) {
        JCConversationMessageData conversationMessageData = new JCConversationMessageData();
        conversationMessageData.id = cursor.getLong(cursor.getColumnIndex("_id"));
        conversationMessageData.conversationId = cursor.getLong(cursor.getColumnIndex("conversation_id"));
        conversationMessageData.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        conversationMessageData.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        conversationMessageData.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        conversationMessageData.isGroup = cursor.getInt(cursor.getColumnIndex("group_id")) == 1;
        conversationMessageData.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        conversationMessageData.state = cursor.getInt(cursor.getColumnIndex("state"));
        conversationMessageData.content = cursor.getString(cursor.getColumnIndex("content"));
        conversationMessageData.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
        conversationMessageData.read = cursor.getInt(cursor.getColumnIndex("read"));
        conversationMessageData.uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
        conversationMessageData.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"));
        conversationMessageData.thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
        conversationMessageData.thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        conversationMessageData.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        conversationMessageData.fileUrl = cursor.getString(cursor.getColumnIndex("file_url"));
        conversationMessageData.fileExpire = cursor.getInt(cursor.getColumnIndex("file_expire"));
        conversationMessageData.totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
        conversationMessageData.transferSize = cursor.getInt(cursor.getColumnIndex("tranfer_size"));
        conversationMessageData.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        conversationMessageData.extra = cursor.getString(cursor.getColumnIndex("extra"));
        conversationMessageData.serverTimestamp = cursor.getLong(cursor.getColumnIndex("server_timestamp"));
        conversationMessageData.serverMessageId = cursor.getLong(cursor.getColumnIndex("server_message_id"));
        conversationMessageData.serverUid = cursor.getString(cursor.getColumnIndex("server_uid"));
        conversationMessageData.serverSenderUid = cursor.getString(cursor.getColumnIndex("server_sender_uid"));
        conversationMessageData.localExtra1 = cursor.getString(cursor.getColumnIndex("local_extra1"));
        conversationMessageData.localExtra2 = cursor.getString(cursor.getColumnIndex("local_extra2"));
        conversationMessageData.origServerMessageId = cursor.getLong(cursor.getColumnIndex("orig_server_message_id"));
        conversationMessageData.replyCount = cursor.getInt(cursor.getColumnIndex("reply_count"));
        conversationMessageData.atAll = cursor.getInt(cursor.getColumnIndex("at_all")) == 1;
        conversationMessageData.atMe = cursor.getInt(cursor.getColumnIndex("at_me")) == 1;
        conversationMessageData.atServerUidList = JsonUtils.jsonArrayToList(cursor.getString(cursor.getColumnIndex("at_server_uid_list")));
        conversationMessageData.drawBackServerMessageId = cursor.getLong(cursor.getColumnIndex("draw_back_server_message_id"));

        // Merge-forward content is parsed only once the message is in state 2, and reply messages
        // parse their quoted data from extra. Other types leave both fields unset.
        if (TextUtils.equals(JCCloudConstants.MESSAGE_TYPE_MERGE_FORWARD, conversationMessageData.contentType) && conversationMessageData.state == 2) {
            conversationMessageData.mergeForwardData = new JCMergeForwardData().parseMergeForwardJson(JCUtils.getString(conversationMessageData.content));
        } else if (TextUtils.equals(JCCloudConstants.MESSAGE_TYPE_REPLY_MESSAGE, conversationMessageData.contentType)) {
            conversationMessageData.replyMessageData = new JCReplyMessageData().parseReplyJson(conversationMessageData.extra);
        }
        return conversationMessageData;
    }

    /**
     * Returns the newest row by _id, not by timestamp, among rows whose server_message_id is not
     * -1, or -1 when there is none. The add methods use it as the id of the row they just
     * inserted.
     */
    public long getLastMessageId(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long id = -1;
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.query("message",
                new String[]{"_id"},
                "conversation_id =? and "
                        + "server_message_id !=? ",
                new String[]{String.valueOf(conversationId), "-1"},
                null,
                null,
                "_id desc ",
                "1");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Returns the highest server_message_id in the conversation, or -1 when there are no messages.
     * Unlike the earliest lookup, it does not filter out -1.
     */
    public long getLastServerMessageId(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long id = -1;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                new String[]{"server_message_id"},
                "conversation_id =? ",
                new String[]{String.valueOf(conversationId)},
                null,
                null,
                "server_message_id desc ",
                "1");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Returns the lowest server_message_id other than -1, or -1 when there is none. This is the
     * value passed to updateServerConversationLocalMinRecvIfNeed.
     */
    long getEarliestServerMessageId(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long id = -1;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                new String[]{"server_message_id"},
                "conversation_id =? and "
                        + "server_message_id !=-1",
                new String[]{String.valueOf(conversationId)},
                null,
                null,
                "server_message_id asc ",
                " 1 ");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * A message counts as existing when any stored row, in any conversation, has the item's
     * message id as its unique_id.
     */
    private boolean checkMessageExist(JCMessageChannelItem item) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        boolean exist = false;
        long conversationId = -1;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                new String[]{"conversation_id"},
                "unique_id =? ",
                new String[]{String.valueOf(item.getMessageId())},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationId = cursor.getLong(0);
            }
            cursor.close();
        }
        if (conversationId != -1) {
            exist = true;
        }
        return exist;
    }

    /**
     * 通过关键字查找消息
     */
    public List<JCConversationMessageData> searchMessage(String key, List<String> contentTypes, long conversationId) {
        // Keyword search over content, restricted to the given content types, newest first, and
        // optionally limited to one conversation (-1 means all). Returns null when closed, for an
        // empty key or for no types, otherwise a list that may be empty. The key is placed inside
        // % wildcards as it is, so a % or _ in it also acts as a wildcard.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        if (TextUtils.isEmpty(key) || contentTypes == null || contentTypes.isEmpty()) {
            return null;
        }
        // one placeholder per content type for the "in" clause
        StringBuffer contentTypeBuffer = new StringBuffer();
        List<String> args = new ArrayList<>();
        // args must follow the placeholder order of the where clause chosen below: the
        // conversation id only when filtering, then the like pattern, then one value per content
        // type, then the excluded notice type. Example: key hi, types text and image, and
        // conversation 7 give 7, %hi%, text, image and the notice type, with in (?,?).
        if (conversationId != -1) {
            args.add(String.valueOf(conversationId));
        }
        args.add("%" + key + "%");
        for (int i = 0; i < contentTypes.size(); i++) {
            contentTypeBuffer.append("?");
            args.add(String.valueOf(contentTypes.get(i)));
            if (i < contentTypes.size() - 1) {
                contentTypeBuffer.append(",");
            }
        }
        args.add(JCCloudConstants.MESSAGE_TYPE_DRAW_BACK);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor;
        if (conversationId == -1) {
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "content like ? and "
                            + "content_type in (" + contentTypeBuffer + ") and "
                            + "content_type !=? ",
                    args.toArray(new String[0]),
                    null,
                    null,
                    "timestamp desc ");
        } else {
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "conversation_id =? and "
                    + "content like ? and "
                    + "content_type in (" + contentTypeBuffer + ") and "
                    + "content_type !=? ",
                    args.toArray(new String[0]),
                    null,
                    null,
                    "timestamp desc ");
        }

        if (cursor != null) {
            List<JCConversationMessageData> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(fillConversationMessageData(cursor));
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * Groups keyword matches by conversation. Each result pairs the conversation with a matching
     * message and the number of matches in that conversation. Here the content types come before
     * the like pattern in args, because the in clause comes before the like clause in the SQL.
     */
    public List<JCMessageSearchData> searchMessageConversationInfo(String key, List<String> contentTypes) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        if (TextUtils.isEmpty(key) || contentTypes == null || contentTypes.isEmpty()) {
            return null;
        }
        // one placeholder per content type for the "in" clause
        StringBuffer contentTypeBuffer = new StringBuffer();
        List<String> args = new ArrayList<>();
        for (int i = 0; i < contentTypes.size(); i++) {
            contentTypeBuffer.append("?");
            args.add(String.valueOf(contentTypes.get(i)));
            if (i < contentTypes.size() - 1) {
                contentTypeBuffer.append(",");
            }
        }
        args.add("%" + key + "%");
        args.add(JCCloudConstants.MESSAGE_TYPE_DRAW_BACK);
        List<JCMessageSearchData> results = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // The joined row carries only the message columns, since columns with the same name in
        // both tables, such as _id and content_type, would resolve to one of them; the
        // conversation is read by its id.
        Cursor cursor = db.rawQuery("select count(*) as count, message.* from "
                        + "message, conversations"
                        + " where message.conversation_id = conversations._id and "
                        + "message.content_type in (" + contentTypeBuffer + ") and "
                        + "message.content like ? and "
                        + "message.content_type !=? "
                        + "group by message.conversation_id order by message.timestamp desc ",
                args.toArray(new String[0]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCMessageSearchData searchMessageData = new JCMessageSearchData();
                // count is the aggregate column named in the select. conversation_id is read from
                // the message columns to load the conversation.
                searchMessageData.setConversation(queryConversation(cursor.getLong(cursor.getColumnIndex("conversation_id"))));
                searchMessageData.setLastMessageData(fillConversationMessageData(cursor));
                searchMessageData.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                results.add(searchMessageData);
            }
            cursor.close();
        }
        return results;
    }

    /**
     * 通过类型查找消息
     */
    public List<JCConversationMessageData> searchMessageByContentType(List<String> contentTypes, long conversationId) {
        // Same as searchMessage but without a keyword: messages whose content type is in the list,
        // newest first, optionally limited to one conversation, with notices excluded.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        if (contentTypes == null || contentTypes.isEmpty()) {
            return null;
        }
        // one placeholder per content type for the "in" clause
        StringBuffer contentTypeBuffer = new StringBuffer();
        List<String> args = new ArrayList<>();
        if (conversationId != -1) {
            args.add(String.valueOf(conversationId));
        }
        for (int i = 0; i < contentTypes.size(); i++) {
            contentTypeBuffer.append("?");
            args.add(String.valueOf(contentTypes.get(i)));
            if (i < contentTypes.size() - 1) {
                contentTypeBuffer.append(",");
            }
        }
        args.add(JCCloudConstants.MESSAGE_TYPE_DRAW_BACK);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor;
        if (conversationId == -1) {
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "content_type in (" + contentTypeBuffer + ") and "
                            + "content_type !=? ",
                    args.toArray(new String[0]),
                    null,
                    null,
                    "timestamp desc ");
        } else {
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "conversation_id =? and "
                            + "content_type in (" + contentTypeBuffer + ") and "
                            + "content_type !=? ",
                    args.toArray(new String[0]),
                    null,
                    null,
                    "timestamp desc ");
        }
        if (cursor != null) {
            List<JCConversationMessageData> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(fillConversationMessageData(cursor));
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * Stores a local-only string in local_extra1, then rebuilds the summary and announces the
     * message.
     */
    public void updateMessageLocalExtra1(long messageId, String emojiLocalExtra1) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_extra1", emojiLocalExtra1);
        int rows = db.update("message", values,
                "_id =? ",
                new String[]{String.valueOf(messageId)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(messageId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        }
    }

    /**
     * Same as the local_extra1 setter, for the local_extra2 column.
     */
    public void updateMessageLocalExtra2(long messageId, String atLocalExtra2) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_extra2", atLocalExtra2);
        int rows = db.update("message", values,
                "_id =? ",
                new String[]{String.valueOf(messageId)});
        if (rows > 0) {
            long conversationId = getConversationIdByMessageId(messageId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        }
    }

    /**
     * Collects a message and every stored reply to it, oldest reply first. origMessage is null
     * when the original is not stored locally. The reply list has no content-type filter, so
     * withdrawn replies are included.
     */
    public JCReplySearchData searchReplyData(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCReplySearchData replySearchData = new JCReplySearchData();
        JCConversationMessageData msgData = queryMessageByServerMessageId(serverUid, serverMessageId);
        List<JCConversationMessageData> replyList = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "orig_server_message_id =? and "
                        + "server_uid =? ",
                new String[]{String.valueOf(serverMessageId), serverUid},
                null,
                null,
                "timestamp asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                replyList.add(fillConversationMessageData(cursor));
            }
            cursor.close();
        }
        replySearchData.origMessage = msgData;
        replySearchData.replyMessages = replyList;
        return replySearchData;
    }

    //ServerContact相关
    public void saveUserServerUid(String userId, String serverUid) {
        // Links a user id to a server uid. A new server_contact row also fills a matching
        // conversation's empty recipient with the user id, and its empty name too: name "" and
        // recipient "" both become the user id, while a name already set is kept. An existing
        // contact is updated only when the user id differs ignoring case, and the conversation is
        // left alone on that path.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerContactData serverContactData = queryServerContact(serverUid);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (serverContactData == null) {
            ContentValues values = new ContentValues();
            values.put("server_uid", serverUid);
            values.put("user_id", userId);
            long rowId = db.insert("server_contact", null, values);
            if (rowId == -1) {
                JCLog.error(TAG, "db saveServerUid exist");
            }

            JCConversationData conversationData = queryConversationByServerUid(serverUid);
            if (conversationData != null && (TextUtils.isEmpty(conversationData.getRecipient()) || TextUtils.isEmpty(conversationData.getName()))) {
                String name = conversationData.getName();
                if (TextUtils.isEmpty(name)) {
                    name = userId;
                }
                ContentValues conversationValues = new ContentValues();
                conversationValues.put("recipient", userId);
                conversationValues.put("name", name);
                int rows = db.update("conversations", conversationValues, "server_uid =? ", new String[]{serverUid});
                if (rows > 0) {
                    JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
                }
            }
        } else {
            if (userId != null && userId.equalsIgnoreCase(serverContactData.getUserId())) {
                return;
            }
            JCLog.info(TAG, "do update user_id");
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            int rows = db.update("server_contact", values,
                    "server_uid =? ", new String[]{serverUid});
            if (rows <= 0) {
                JCLog.error(TAG, "do update user_id fail");
            }
        }
    }

    /**
     * Reverse lookup with COLLATE NOCASE, so user ids match regardless of ASCII letter case.
     * Returns "" when closed, for empty input, or when no contact matches; with several matches
     * the first one wins.
     */
    public String getServerUidByUserId(String userId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return "";
        }
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        String serverUid = "";
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cur = db.query("server_contact",
                new String[]{"server_uid"},
                "user_id =? COLLATE NOCASE",
                new String[]{userId},
                null,
                null,
                null);
        if (cur != null) {
            if (cur.moveToNext()) {
                serverUid = cur.getString(0);
            }
            cur.close();
        }
        return serverUid;
    }

    /**
     * Exact match on server_uid. Returns "" when the database is closed or no row matches.
     */
    public String getUserIdByServerUid(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return "";
        }
        String userId = "";
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cur = db.query("server_contact",
                new String[]{"user_id"},
                "server_uid =? ",
                new String[]{serverUid},
                null,
                null,
                null);
        if (cur != null) {
            if (cur.moveToNext()) {
                userId = cur.getString(0);
            }
            cur.close();
        }
        return userId;
    }

    /**
     * Only updates an existing config row. db.update never inserts, so without a
     * server_contacts_list_last_update_time row the time is not stored.
     */
    public void setServerContactsQueryTime(long time) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_long_value", time);
        db.update("config",
                values,
                "config_key =? ",
                new String[]{"server_contacts_list_last_update_time"});
    }

    /**
     * Returns 0 when no config row exists and -1 when the database is closed, so callers can tell
     * the two cases apart.
     */
    public long getServerContactsQueryTime() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long time = 0;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("config",
                DatabaseHelper.TABLE_CONFIG.COLUMN_ALL,
                "config_key =? ",
                new String[]{"server_contacts_list_last_update_time"},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                time = cursor.getLong(cursor.getColumnIndex("config_long_value"));
            }
            cursor.close();
        }
        return time;
    }

    /**
     * Applies one contact change. Change type 2 keeps the row but marks it type -1 with dnd 0 and
     * announces a removal; a contact already at type -1 returns false. Other change types insert a
     * new row or overwrite type, display_name, tag and dnd on the existing one. Returns true only
     * when a row was written.
     */
    public boolean dealServerContact(JCAccountContact serverContact) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (serverContact.getChangeType() == 2) {
            if (serverContact == null || serverContact.getType() == -1) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("type", -1);
            values.put("dnd", 0);
            int rows = db.update("server_contact", values,
                    "server_uid =? ",
                    new String[]{serverContact.getServerUid()});
            if (rows > 0) {
                JCCloudManager.getInstance().notifyServerContactRemove(queryServerContact(serverContact.getServerUid()));
                return true;
            }
        } else {
            JCServerContactData data = queryServerContact(serverContact.getServerUid());
            if (data == null) {
                ContentValues values = new ContentValues();
                values.put("server_uid", serverContact.getServerUid());
                values.put("type", serverContact.getType());
                values.put("display_name", serverContact.getDisplayName());
                // tag is read back through JCUtils.jsonToMap2 in fillServerContactData, so the
                // stored value is parsed as JSON on every read.
                values.put("tag", serverContact.getTag());
                values.put("dnd", serverContact.isDnd() ? 1 : 0);
                long rowId = db.insert("server_contact", null, values);
                if (rowId > 0) {
                    JCCloudManager.getInstance().notifyServerContactAdd(queryServerContact(serverContact.getServerUid()));
                    return true;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("type", serverContact.getType());
                values.put("display_name", serverContact.getDisplayName());
                values.put("tag", serverContact.getTag());
                values.put("dnd", serverContact.isDnd() ? 1 : 0);
                int rows = db.update("server_contact",
                        values,
                        "server_uid =? ",
                        new String[]{serverContact.getServerUid()});
                if (rows > 0) {
                    JCCloudManager.getInstance().notifyServerContactUpdate(queryServerContact(serverContact.getServerUid()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same contact change, with a user id. A new row also stores userId, while an existing row
     * keeps its user_id, and also keeps its tag when the incoming tag is empty.
     */
    public boolean dealServerContact(JCAccountContact serverContact, String userId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (serverContact.getChangeType() == 2) {
            if (serverContact == null || serverContact.getType() == -1) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("type", -1);
            values.put("dnd", 0);
            int rows = db.update("server_contact", values,
                    "server_uid =? ",
                    new String[]{serverContact.getServerUid()});
            if (rows > 0) {
                JCCloudManager.getInstance().notifyServerContactRemove(queryServerContact(serverContact.getServerUid()));
                return true;
            }
        } else {
            JCServerContactData data = queryServerContact(serverContact.getServerUid());
            if (data == null) {
                ContentValues values = new ContentValues();
                values.put("server_uid", serverContact.getServerUid());
                values.put("type", serverContact.getType());
                values.put("display_name", serverContact.getDisplayName());
                values.put("tag", serverContact.getTag());
                values.put("dnd", serverContact.isDnd() ? 1 : 0);
                values.put("user_id", userId);
                long rowId = db.insert("server_contact", null, values);
                if (rowId > 0) {
                    JCCloudManager.getInstance().notifyServerContactAdd(queryServerContact(serverContact.getServerUid()));
                    return true;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("type", serverContact.getType());
                values.put("display_name", serverContact.getDisplayName());
                if (!TextUtils.isEmpty(serverContact.getTag())) {
                    values.put("tag", serverContact.getTag());
                }
                values.put("dnd", serverContact.isDnd() ? 1 : 0);
                int rows = db.update("server_contact",
                        values,
                        "server_uid =? ",
                        new String[]{serverContact.getServerUid()});
                if (rows > 0) {
                    JCCloudManager.getInstance().notifyServerContactUpdate(queryServerContact(serverContact.getServerUid()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns without writing when no contact exists or the flag already matches, and announces
     * the contact after a successful write.
     */
    void updateServerContactDnd(String serverUid, boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerContactData data = queryServerContact(serverUid);
        if (data == null) {
            return;
        }
        if (data.dnd == dnd) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dnd", dnd);
        int rows = db.update("server_contact",
                values,
                "server_uid =? ",
                new String[]{serverUid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyServerContactUpdate(queryServerContact(serverUid));
        }
    }

    /**
     * Substring match on display_name with no ordering; the result is always a list while the
     * database is open.
     */
    public ArrayList<JCServerContactData> queryServerContactsByDisplayName(String displayName) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_contact",
                DatabaseHelper.TABLE_SERVER_CONTACT.COLUMN_ALL,
                "display_name like ? ",
                new String[]{"%" + displayName + "%"},
                null,
                null,
                null);
        ArrayList<JCServerContactData> serverContacts = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                serverContacts.add(fillServerContactData(cursor));
            }
            cursor.close();
        }
        return serverContacts;
    }

    public JCServerContactData queryServerContact(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_contact",
                DatabaseHelper.TABLE_SERVER_CONTACT.COLUMN_ALL,
                "server_uid =? ",
                new String[]{serverUid},
                null,
                null,
                null);
        JCServerContactData serverContactData = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                serverContactData = fillServerContactData(cursor);
            }
            cursor.close();
        }
        return serverContactData;
    }

    public List<JCServerContactData> queryServerContacts() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCServerContactData> serverContacts = new ArrayList<>();
        Cursor cursor = db.query("server_contact",
                DatabaseHelper.TABLE_SERVER_CONTACT.COLUMN_ALL,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                serverContacts.add(fillServerContactData(cursor));
            }
            cursor.close();
        }
        return serverContacts;
    }

    /**
     * Package-private mapper for any cursor that carries the server_contact columns by name; dnd
     * is true only when the column holds 1.
     */
    JCServerContactData fillServerContactData(Cursor cursor) {
        JCServerContactData serverContact = new JCServerContactData();
        serverContact.serverUid = cursor.getString(cursor.getColumnIndex("server_uid"));
        serverContact.type = cursor.getInt(cursor.getColumnIndex("type"));
        serverContact.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        serverContact.tag = JCUtils.jsonToMap2(cursor.getString(cursor.getColumnIndex("tag")));
        serverContact.dnd = cursor.getInt(cursor.getColumnIndex("dnd")) == 1;
        serverContact.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        return serverContact;
    }

    //ServerConversation相关
    public void saveServerConversation(JCMessageChannelConversation item) {
        // Stores a snapshot of one server conversation. A new row takes every mark from the item.
        // An existing row always takes the update time, last message time and brief, takes
        // server_total and self_read_id only when the item's value is not -1, and then caps
        // self_read_id at server_total. Example: stored total 100, item total -1 and self read 120
        // keep the total at 100 and store self read as 100.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(item.getServerUid());
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (serverConversationData == null) {
            ContentValues values = new ContentValues();
            values.put("server_uid", item.getServerUid());
            values.put("other_read_id", item.getLastOtherReadMessageId());
            values.put("other_recv_id", item.getLastOtherRecvMessageId());
            values.put("self_read_id", item.getLastSelfReadMessageId());
            values.put("server_total", item.getLastMessageId());
            values.put("update_time", item.getUpdateTime());
            values.put("last_message_time", item.getLastMessageTime());
            values.put("last_message_brief", item.getLastMessageBrief());
            db.insert("server_conversations", null, values);
        } else {
            serverConversationData.setUpdateTime(item.getUpdateTime());
            if (item.getLastMessageId() != -1) {
                serverConversationData.serverTotal = item.getLastMessageId();
            }
            if (item.getLastSelfReadMessageId() != -1) {
                serverConversationData.selfReadId = item.getLastSelfReadMessageId();
            }
            if (serverConversationData.selfReadId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "saveServerConversation self_read_id > server_total");
                serverConversationData.selfReadId = serverConversationData.serverTotal;
            }

            // The peer's marks are left to the updaters below, which clamp them to server_total and
            // move the messages too.
            ContentValues values = new ContentValues();
            values.put("self_read_id", serverConversationData.selfReadId);
            values.put("server_total", serverConversationData.serverTotal);
            values.put("update_time", serverConversationData.updateTime);
            values.put("last_message_time", item.getLastMessageTime());
            values.put("last_message_brief", item.getLastMessageBrief());
            db.update("server_conversations",
                    values,
                    "server_uid =? ",
                    new String[]{String.valueOf(item.getServerUid())});
        }
        // On the update path these calls raise the peer's marks and move the messages up to them.
        // On first insert they compare the inserted values against themselves, so message states
        // are moved only by later calls.
        updateServerConversationOtherRecv(item.getServerUid(), item.getLastOtherRecvMessageId());
        updateServerConversationOtherRead(item.getServerUid(), item.getLastOtherReadMessageId());
    }

    /**
     * Creates a row holding only server_uid when none exists, so the mark updaters, which return
     * when the row is missing, have a row to update.
     */
    public void saveServerConversationByServerUidIfNeed(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData data = queryServerConversation(serverUid);
        if (data == null) {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("server_uid", serverUid);
            long result = db.insert("server_conversations", null, values);
            JCLog.info(TAG, "saveServerConversationByServerUidIfNeed result " + result);
        }
    }

    /**
     * Raises the local read mark and never lowers it. A stored mark above server_total is treated
     * as server_total, and so is a larger serverMessageId. Raising the read mark also raises
     * local_recv_id to at least the same value. Example: total 50, read 20 and recv 25, called
     * with 30, store read 30 and recv 30; called with 22, they store read 22 and keep recv 25.
     */
    public void updateServerConversationLocalRead(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }
        if (serverConversationData.localReadId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updateServerConversationLocalRead serverMessageId > local_read_id");
            serverConversationData.localReadId = serverConversationData.serverTotal;
        }
        if (serverMessageId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updateServerConversationLocalRead serverMessageId > server_total");
            serverMessageId = serverConversationData.serverTotal;
        }

        // The capped values reach the database only together with a raise. With total 50, a stored
        // read of 60 and a call with 55, both values become 50, nothing is raised and nothing is
        // written.
        if (serverConversationData.localReadId < serverMessageId) {
            serverConversationData.localReadId = serverMessageId;
            if (serverConversationData.localRecvId < serverMessageId) {
                serverConversationData.localRecvId = serverMessageId;
            }

            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("local_recv_id", serverConversationData.localRecvId);
            values.put("local_read_id", serverConversationData.localReadId);
            db.update("server_conversations",
                    values,
                    "server_uid =? ",
                    new String[]{String.valueOf(serverUid)});
        }
    }

    /**
     * Same capping and raise-only rule as the local read mark, applied to local_recv_id alone.
     */
    public void updateServerConversationLocalRecv(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }
        if (serverConversationData.localRecvId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updataServerConversationLocalRecv serverMessageId > local_recv_id");
            serverConversationData.localRecvId = serverConversationData.serverTotal;
        }
        if (serverMessageId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updataServerConversationLocalRecv serverMessageId > server_total");
            serverMessageId = serverConversationData.serverTotal;
        }

        if (serverConversationData.localRecvId < serverMessageId) {
            serverConversationData.localRecvId = serverMessageId;
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("local_recv_id", serverConversationData.localRecvId);
            db.update("server_conversations", values,
                    "server_uid =? ",
                    new String[]{String.valueOf(serverUid)});
        }
    }

    /**
     * Raises the peer's read mark, capped at server_total, and raises the peer's receive mark with
     * it. Sent messages of the local conversation at or below the new mark that are in state 2 or
     * 5 then move to state 6, and listeners are told about the conversation and each moved
     * message.
     */
    public void updateServerConversationOtherRead(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }
        if (serverConversationData.otherReadId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updataServerConversationOtherRead other_read_id > server_total");
            serverConversationData.otherReadId = serverConversationData.serverTotal;
        }
        if (serverMessageId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updataServerConversationOtherRead serverMessageId > server_total");
            serverMessageId = serverConversationData.serverTotal;
        }

        if (serverConversationData.otherReadId < serverMessageId) {
            serverConversationData.otherReadId = serverMessageId;
            if (serverConversationData.otherRecvId < serverMessageId) {
                serverConversationData.otherRecvId = serverMessageId;
            }

            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("other_read_id", serverConversationData.otherReadId);
            values.put("other_recv_id", serverConversationData.otherRecvId);
            db.update("server_conversations", values,
                    "server_uid =? ",
                    new String[]{String.valueOf(serverUid)});
            long conversationId = getConversationId(serverUid);
            // The list is read before the update below, because afterwards the rows are in state 6
            // and no longer match the query. Each copy is given state 6 before it is announced.
            List<JCConversationMessageData> sentMessageList = queryUnreadSendMessages(conversationId, serverMessageId);
            values = new ContentValues();
            values.put("state", 6);
            db.update("message",
                    values,
                    "conversation_id =? and "
                            + "direction =? and "
                            + "server_message_id <=? and ("
                            + "state =? or "
                            + "state =? )",
                    new String[]{
                            String.valueOf(conversationId),
                            String.valueOf(0),
                            String.valueOf(serverMessageId),
                            String.valueOf(2),
                            String.valueOf(5)});
            // Without a local conversation, conversationId is -1, the message update matches
            // nothing and no notification is sent, although the marks were still raised.
            if (conversationId != -1) {
                JCCloudManager.getInstance().notifyConversationUpdate(conversationId);
                for (JCConversationMessageData item : sentMessageList) {
                    item.state = 6;
                    JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, item);
                }
            }
        }
    }

    /**
     * Counterpart for the peer's receive mark: capped and raise-only. Sent messages at or below it
     * that are still in state 2 move to state 5. Messages already in state 6 are not touched, so
     * the receive mark never lowers a read state.
     */
    public void updateServerConversationOtherRecv(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }
        if (serverConversationData.otherRecvId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updateServerConversationOtherRecv other_recv_id > server_total");
            serverConversationData.otherRecvId = serverConversationData.serverTotal;
        }
        if (serverMessageId > serverConversationData.serverTotal) {
            JCLog.info(TAG, "updateServerConversationOtherRecv serverMessageId > server_total");
            serverMessageId = serverConversationData.serverTotal;
        }

        if (serverConversationData.otherRecvId < serverMessageId) {
            serverConversationData.otherRecvId = serverMessageId;
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("other_recv_id", serverConversationData.otherRecvId);
            db.update("server_conversations", values,
                    "server_uid =? ",
                    new String[]{String.valueOf(serverUid)});
            long conversationId = getConversationId(serverUid);
            // Read before the update, for the same reason as in the read-mark method: the moved
            // rows would no longer match state 2 afterwards.
            List<JCConversationMessageData> sentMessageList = queryUnrecvSendMessages(conversationId, serverMessageId);
            values = new ContentValues();
            values.put("state", 5);
            db.update("message",
                    values,
                    "conversation_id =? and "
                            + "direction =? and "
                            + "server_message_id <=? and "
                            + "state =? ",
                    new String[]{
                            String.valueOf(conversationId),
                            String.valueOf(0),
                            String.valueOf(serverMessageId),
                            String.valueOf(2)});
            if (conversationId != -1) {
                JCCloudManager.getInstance().notifyConversationUpdate(conversationId);
                for (JCConversationMessageData item : sentMessageList) {
                    item.state = 5;
                    JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, item);
                }
            }
        }
    }

    /**
     * Raise-only update of self_read_id. Unlike the other mark setters, it does not cap the value
     * at server_total here, while saveServerConversation does cap it.
     */
    public void updateServerConversationSelfRead(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }

        if (serverConversationData.getSelfReadId() < serverMessageId) {
            serverConversationData.setSelfReadId(serverMessageId);
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("self_read_id", serverConversationData.getSelfReadId());
            db.update("server_conversations", values,
                    "server_uid =? ",
                    new String[]{serverUid});
        }
    }

    /**
     * Keeps the smallest non-negative server id seen locally. An unset value of -1 is replaced by
     * anything, including -1 again; otherwise only a smaller non-negative id replaces it. Example:
     * -1 then 80 stores 80, then 75 stores 75, and then 90 or -1 changes nothing.
     */
    private void updateServerConversationLocalMinRecvIfNeed(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }

        if ((serverConversationData.getLocalMinServerMessageId() > serverMessageId && serverMessageId >= 0)
                || serverConversationData.getLocalMinServerMessageId() == -1) {
            serverConversationData.setLocalMinServerMessageId(serverMessageId);
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("local_min_server_message_id", serverConversationData.getLocalMinServerMessageId());
            db.update("server_conversations", values,
                    "server_uid =? ",
                    new String[]{serverUid});
        }
    }

    /**
     * Sets the local minimum back to -1, so the next update takes whatever id it is given.
     */
    private void resetServerConversationLocalMinRecv(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_min_server_message_id", -1L);
        db.update("server_conversations", values,
                "server_uid =? ",
                new String[]{serverUid});
    }

    /**
     * Raise-only update of server_total. It is never lowered here, and the other mark setters cap
     * their values against it.
     */
    void updateServerConversationTotalIfNeed(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData == null) {
            return;
        }

        if (serverConversationData.getServerTotal() < serverMessageId) {
            serverConversationData.setServerTotal(serverMessageId);
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("server_total", serverConversationData.getServerTotal());
            db.update("server_conversations", values,
                    "server_uid =? ",
                    new String[]{serverUid});
        }
    }

    public List<JCServerConversationData> queryServerConversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCServerConversationData> serverConversations = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_conversations",
                DatabaseHelper.TABLE_SERVER_CONVERSATION.COLUMN_ALL,
                null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                serverConversations.add(fillServerConversation(cursor));
            }
            cursor.close();
        }
        return serverConversations;
    }

    /**
     * Returns one row by server_uid, or null when it is missing or the database is closed. Most
     * updaters here start with this read and return when it is null.
     */
    public JCServerConversationData queryServerConversation(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCServerConversationData serverConversationData = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_conversations",
                DatabaseHelper.TABLE_SERVER_CONVERSATION.COLUMN_ALL,
                "server_uid =? ",
                new String[]{serverUid},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                serverConversationData = fillServerConversation(cursor);
            }
            cursor.close();
        }
        return serverConversationData;
    }

    /**
     * Maps every server_conversations column, including local_min_server_message_id and the last
     * message brief, into JCServerConversationData.
     */
    private JCServerConversationData fillServerConversation(Cursor cursor) {
        JCServerConversationData serverConversation = new JCServerConversationData();
        serverConversation.serverUid = cursor.getString(cursor.getColumnIndex("server_uid"));
        serverConversation.localReadId = cursor.getLong(cursor.getColumnIndex("local_read_id"));
        serverConversation.localRecvId = cursor.getLong(cursor.getColumnIndex("local_recv_id"));
        serverConversation.otherReadId = cursor.getLong(cursor.getColumnIndex("other_read_id"));
        serverConversation.otherRecvId = cursor.getLong(cursor.getColumnIndex("other_recv_id"));
        serverConversation.selfReadId = cursor.getLong(cursor.getColumnIndex("self_read_id"));
        serverConversation.serverTotal = cursor.getLong(cursor.getColumnIndex("server_total"));
        serverConversation.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        serverConversation.localMinServerMessageId = cursor.getLong(cursor.getColumnIndex("local_min_server_message_id"));
        serverConversation.lastMessageTime = cursor.getLong(cursor.getColumnIndex("last_message_time"));
        serverConversation.lastMessageBrief = cursor.getString(cursor.getColumnIndex("last_message_brief"));
        return serverConversation;
    }

    /**
     * Same update-only config write as the contact time, under the
     * conversation_list_last_update_time key.
     */
    public void setServerConversationQueryTime(long time) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_long_value", time);
        db.update("config",
                values,
                "config_key =? ",
                new String[]{"conversation_list_last_update_time"});
    }

    /**
     * Returns 0 when the config row is missing and -1 when the database is closed.
     */
    public long getServerConversationQueryTime() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long time = 0;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("config",
                DatabaseHelper.TABLE_CONFIG.COLUMN_ALL,
                "config_key =? ",
                new String[]{"conversation_list_last_update_time"},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                time = cursor.getLong(cursor.getColumnIndex("config_long_value"));
            }
            cursor.close();
        }
        return time;
    }

    /**
     * Returns the server_uid of each one-to-one conversation whose recipient is empty or NULL, the
     * column that saveUserServerUid and updateConversationRecipientIfNeed fill in.
     */
    public List<String> queryNoUserId1To1Conversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("conversations",
                new String[]{"server_uid"},
                "type =? and (recipient = '' or recipient is NULL) ",
                new String[]{String.valueOf(JCCloudConstants.CONVERSATION_TYPE_1TO1)},
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            cursor.close();
        }
        return list;
    }

    //Group相关
    long getGroupListLastUpdateTime() {
        // Read from the group_list_last_update_time config row; returns 0 when the row is missing
        // and -1 when the database is closed.
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        long time = 0;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("config",
                DatabaseHelper.TABLE_CONFIG.COLUMN_ALL,
                "config_key =? ",
                new String[]{"group_list_last_update_time"},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                time = cursor.getLong(cursor.getColumnIndex("config_long_value"));
            }
            cursor.close();
        }
        return time;
    }

    /**
     * Update-only, like the other config setters, so nothing is stored when the row is missing.
     */
    void setGroupListLastUpdateTime(long time) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_long_value", time);
        db.update("config",
                values,
                "config_key =? ",
                new String[]{"group_list_last_update_time"});
    }

    /**
     * Inserts a group unless one with the same server uid exists, in which case it returns false.
     * name and nick_name both start from item.getNickName(), and active_time starts at now, so a
     * new group sorts ahead of groups last active earlier.
     */
    boolean addGroup(JCGroupItem item) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }

        if (queryGroup(item.getGroupId()) != null) {
            JCLog.error(TAG, "addGroup already exist");
            return false;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("server_uid", item.getGroupId());
        values.put("name", item.getNickName());
        values.put("nick_name", item.getNickName());
        values.put("tag", item.getTag());
        values.put("dnd", item.isDnd() ? 1 : 0);
        values.put("active_time", System.currentTimeMillis());
        long rowId = db.insert("groups", null, values);
        if (rowId > 0) {
            JCCloudManager.getInstance().notifyGroupAdd(queryGroup(item.getGroupId()));
            return true;
        }
        return false;
    }

    /**
     * Unknown groups are added instead. Change state 2 writes nick_name, tag and dnd. Change state
     * 4 writes name, type and custom_properties and renames the conversation. Any other change
     * state returns false without writing.
     */
    boolean updateGroup(JCGroupItem item) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }

        if (queryGroup(item.getGroupId()) == null) {
            return addGroup(item);
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (item.getChangeState() == 2) {
            ContentValues values = new ContentValues();
            values.put("nick_name", item.getNickName());
            values.put("tag", item.getTag());
            values.put("dnd", item.isDnd() ? 1 : 0);
            int rows = db.update("groups", values,
                    "server_uid =? ",
                    new String[]{item.getGroupId()});
            if (rows > 0) {
                JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(item.getGroupId()));
                return true;
            }
        } else if (item.getChangeState() == 4) {
            // Before the comparison, the icon from the stored custom properties, meaning the
            // values before this update, is pushed to the conversation. The write is skipped when
            // name, type and the JSON form of the custom properties all match.
            JCGroupData data = queryGroup(item.getGroupId());
            if (data != null) {
                if (data.getCustomProperties() != null) {
                    Object iconObj = data.getCustomProperties().get(JCCloudConstants.GROUP_ICON_PROPERTY_KEY);
                    if (iconObj != null && !TextUtils.isEmpty(iconObj.toString())) {
                        updateConversationIconIfNeed(data.getServerUid(), iconObj.toString());
                    }
                }
                if (TextUtils.equals(data.name, item.getName())
                        && data.type == item.getType()
                        && TextUtils.equals(JCUtils.mapToJson(data.customProperties), JCUtils.mapToJson(item.getCustomProperties()))) {
                    return false;
                }
            }
            ContentValues values = new ContentValues();
            values.put("name", item.getName());
            values.put("type", item.getType());
            values.put("custom_properties", JCUtils.mapToJson(item.getCustomProperties()));
            int rows = db.update("groups", values,
                    "server_uid =? ",
                    new String[]{item.getGroupId()});
            if (rows > 0) {
                JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(item.getGroupId()));
                // The conversation name follows the group name only on this path;
                // getOrCreateConversation copies it once, at creation.
                updateConversationNameIfNeed(item.getGroupId(), item.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Changes dnd on the groups row only; the conversation's dnd is set separately through
     * updateConversationDnd.
     */
    void updateGroupDnd(String groupServerUid, boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCGroupData groupData = queryGroup(groupServerUid);
        if (groupData == null) {
            return;
        }
        if (groupData.dnd == dnd) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dnd", dnd ? 1 : 0);
        int rows = db.update("groups", values, "server_uid =? ", new String[]{groupServerUid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(groupServerUid));
        }
    }

    /**
     * Writes update_time unconditionally, without a notification.
     */
    void updateGroupLastUpdateTime(String groupServerUid, long time) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("update_time", time);
        db.update("groups", values,
                "server_uid =? ",
                new String[]{groupServerUid});
    }

    /**
     * Raise-only update of active_time, which orders queryGroups and the group searches.
     * updateConversation calls it with the newest message time, and it returns quietly when no
     * group has that uid.
     */
    void updateGroupLastActiveTime(String groupServerUid, long time) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCGroupData groupData = queryGroup(groupServerUid);
        if (groupData == null) {
            return;
        }
        if (time <= groupData.getActiveTime()) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("active_time", time);
        db.update("groups",
                values,
                "server_uid =? ",
                new String[]{groupServerUid});
    }

    /**
     * Removes the group, its members, its conversation and that conversation's messages, then sets
     * the local minimum server id back to -1. The group is read first so the delete notification
     * carries its data. The member, conversation and message deletes run even when no group row
     * was found.
     */
    void deleteGroup(JCGroupItem item) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCGroupData data = queryGroup(item.getGroupId());
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.delete("groups", "server_uid =? ", new String[]{item.getGroupId()});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyGroupDelete(data);
        }
        db.delete("group_member", "group_server_uid =? ", new String[]{item.getGroupId()});

        long conversationId = getConversationId(item.getGroupId());
        if (conversationId != -1) {
            db.delete("conversations", "_id =? ", new String[]{String.valueOf(conversationId)});
            db.delete("message", "conversation_id =? ", new String[]{String.valueOf(conversationId)});
            JCCloudManager.getInstance().notifyConversationDelete(conversationId);
        }

        resetServerConversationLocalMinRecv(item.getGroupId());
    }

    /**
     * Clears only the groups table, with no notification; members, conversations and messages stay
     * in place.
     */
    void deleteAllGroups() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete("groups", null, null);
    }

    /**
     * Adds a member unless the group id or member uid is empty or the pair already exists. After
     * the insert, the member and group are announced and the group conversation is rebuilt,
     * because updateConversation takes sender names from group_member.
     */
    void addGroupMember(JCGroupMember itemMember){
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (TextUtils.isEmpty(itemMember.groupId) || TextUtils.isEmpty(itemMember.uid)) {
            JCLog.error(TAG, "addGroupMember member groupId or uid empty");
            return;
        }
        if (queryGroupMember(itemMember.groupId, itemMember.uid) != null) {
            JCLog.info(TAG, "addMember exist");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("member_server_uid", itemMember.uid);
        values.put("user_id", itemMember.userId);
        values.put("display_name", itemMember.displayName);
        values.put("role", itemMember.memberType);
        values.put("group_server_uid", itemMember.groupId);
        long rowId = db.insert("group_member", null, values);
        if (rowId  > 0) {
            JCCloudManager.getInstance().notifyGroupMemberAdd(queryGroupMember(itemMember.groupId, itemMember.uid));
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(itemMember.groupId));
            JCConversationData conversationData = queryConversationByServerUid(itemMember.groupId);
            if (conversationData != null) {
                updateConversation(conversationData);
            }
        }
    }

    /**
     * Unknown members are added. Known members get display_name and role rewritten, while user_id
     * keeps the value first stored.
     */
    void updateOrAddGroupMember(JCGroupMember itemMember) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if (queryGroupMember(itemMember.groupId, itemMember.uid) == null) {
            addGroupMember(itemMember);
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("display_name", itemMember.displayName);
        values.put("role", itemMember.memberType);
        int rows = db.update("group_member", values,
                "group_server_uid =? and member_server_uid=?",
                new String[]{itemMember.groupId, itemMember.uid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyGroupMemberUpdate(queryGroupMember(itemMember.groupId, itemMember.uid));
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(itemMember.groupId));
            JCConversationData conversationData = queryConversationByServerUid(itemMember.groupId);
            if (conversationData != null) {
                updateConversation(conversationData);
            }
        }
    }

    /**
     * Deletes one member and announces it with the row read before deletion, then announces the
     * group. The conversation summary is not rebuilt here.
     */
    void deleteGroupMember(JCGroupMember itemMember) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCGroupMemberData data = queryGroupMember(itemMember.groupId, itemMember.uid);
        if (data == null) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = db.delete("group_member",
                "group_server_uid =? and member_server_uid =? ",
                new String[]{itemMember.groupId, itemMember.uid});
        if (rows > 0) {
            JCCloudManager.getInstance().notifyGroupMemberDelete(data);
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(itemMember.groupId));
        }
    }

    /**
     * Deletes all members of one group, without notifications.
     */
    void deleteAllGroupMembers(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete("group_member", "group_server_uid =? ", new String[]{serverUid});
    }

    /**
     * Returns all groups, most recently active first.
     */
    public List<JCGroupData> queryGroups() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCGroupData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("groups", DatabaseHelper.TABLE_GROUP.COLUMN_ALL, null, null, null, null, "active_time desc");
        if (cur != null) {
            while (cur.moveToNext()) {
                list.add(fillGroupData(cur));
            }
            cur.close();
        }
        return list;
    }

    public JCGroupData queryGroup(String groupServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCGroupData data = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("groups", DatabaseHelper.TABLE_GROUP.COLUMN_ALL, "server_uid =? ",
                new String[]{groupServerUid}, null, null, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                data = fillGroupData(cur);
            }
            cur.close();
        }
        return data;
    }

    public List<JCGroupMemberData> queryGroupMembers(String groupServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCGroupMemberData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("group_member", DatabaseHelper.TABLE_GROUP_MEMBER.COLUMN_ALL,
                "group_server_uid =? ",
                new String[]{groupServerUid},
                null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                list.add(fillGroupMemberData(cur));
            }
            cur.close();
        }
        return list;
    }

    /**
     * Returns the first row for the member and group pair, or null; the duplicate check in
     * addGroupMember relies on this lookup.
     */
    public JCGroupMemberData queryGroupMember(String groupServerUid, String memberServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCGroupMemberData data = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cur = db.query("group_member", DatabaseHelper.TABLE_GROUP_MEMBER.COLUMN_ALL,
                "member_server_uid =? and "
                        + "group_server_uid =? ",
                new String[]{memberServerUid, groupServerUid},
                null, null, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                data = fillGroupMemberData(cur);
            }
            cur.close();
        }
        return data;
    }

    /**
     * Returns the groups in which the given member has role 257, most recently active first,
     * through a join on group_server_uid.
     */
    public List<JCGroupData> queryOwnedGroups(String selfMemberServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCGroupData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select groups.*"
                        + " from groups, group_member"
                        + " where groups.server_uid = group_member.group_server_uid"
                        + " and group_member.member_server_uid =? and "
                        + "group_member.role =? order by active_time desc",
                new String[]{selfMemberServerUid, String.valueOf(257)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fillGroupData(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Complement of queryOwnedGroups: groups where the member's role is anything other than 257. A
     * group without a member row for this uid appears in neither list.
     */
    public List<JCGroupData> queryJoinedGroups(String selfMemberServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCGroupData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select groups.*"
                        + " from groups, group_member"
                        + " where groups.server_uid = group_member.group_server_uid"
                        + " and group_member.member_server_uid =? and "
                        + "group_member.role !=? order by active_time desc",
                new String[]{selfMemberServerUid, String.valueOf(257)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fillGroupData(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Searches groups by name, optionally by nick_name too, and by member display names. Member
     * matches are grouped by group_server_uid, so at most one member per group is kept and
     * attached to that group's result. Groups matched only by name carry a null member.
     */
    public List<JCGroupSearchData> searchGroup(String key, boolean searchGroupNickName) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCGroupSearchData> searchList = new ArrayList<>();
        Map<String, JCGroupMemberData> searchMap = new HashMap<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor memberCursor = db.query("group_member", DatabaseHelper.TABLE_GROUP_MEMBER.COLUMN_ALL,
                "display_name like ?", new String[]{String.format("%%%s%%", key)},
                "group_server_uid",
                null, null);
        if (memberCursor != null) {
            while (memberCursor.moveToNext()) {
                JCGroupMemberData groupMemberData = fillGroupMemberData(memberCursor);
                searchMap.put(groupMemberData.getGroupServerUid(), groupMemberData);
            }
            memberCursor.close();
        }

        // one placeholder per matched group for the "in" clause
        StringBuffer buffer = new StringBuffer();
        List<String> groupServerUids = new ArrayList<>();
        if (searchMap.size() > 0) {
            Set<String> keys = searchMap.keySet();
            int count = 0;
            for (String groupServerUid : keys) {
                buffer.append("?");
                groupServerUids.add(String.valueOf(groupServerUid));
                if (count < keys.size() - 1) {
                    buffer.append(",");
                }
                count++;
            }
        }
        String keyLike = "%" + key + "%";
        String where;
        List<String> wheres = new ArrayList<>();
        if (searchGroupNickName) {
            where = "name like ? or "
                    + "nick_name like ? or "
                    + "server_uid in (" + buffer + ")";
            wheres.add(keyLike);
            wheres.add(keyLike);
        } else {
            where = "name like ? or "
                    + "server_uid in (" + buffer + ")";
            wheres.add(keyLike);
        }
        // Member group uids go after the like values, matching the order of the placeholders in
        // the where string.
        wheres.addAll(groupServerUids);
        Cursor groupCursor = db.query("groups", DatabaseHelper.TABLE_GROUP.COLUMN_ALL,
                where,
                wheres.toArray(new String[0]),
                null, null, "active_time desc");
        if (groupCursor != null) {
            while (groupCursor.moveToNext()) {
                JCGroupSearchData data = new JCGroupSearchData();
                data.group = fillGroupData(groupCursor);
                data.member = searchMap.get(data.group.getServerUid());
                searchList.add(data);
            }
            groupCursor.close();
        }
        return searchList;
    }

    /**
     * custom_properties is parsed from JSON, and dnd is true only when the column holds 1.
     */
    private JCGroupData fillGroupData(Cursor cursor) {
        JCGroupData data = new JCGroupData();
        data.id = cursor.getLong(cursor.getColumnIndex("_id"));
        data.serverUid = cursor.getString(cursor.getColumnIndex("server_uid"));
        data.name = cursor.getString(cursor.getColumnIndex("name"));
        data.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        data.icon = cursor.getString(cursor.getColumnIndex("icon"));
        data.type = cursor.getInt(cursor.getColumnIndex("type"));
        data.customProperties = JCUtils.jsonToMap2(cursor.getString(cursor.getColumnIndex("custom_properties")));
        data.tag = cursor.getString(cursor.getColumnIndex("tag"));
        data.dnd = cursor.getInt(cursor.getColumnIndex("dnd")) == 1;
        data.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        data.activeTime = cursor.getLong(cursor.getColumnIndex("active_time"));
        return data;
    }

    private JCGroupMemberData fillGroupMemberData(Cursor cursor) {
        JCGroupMemberData data = new JCGroupMemberData();
        data.id = cursor.getLong(cursor.getColumnIndex("_id"));
        data.memberServerUid = cursor.getString(cursor.getColumnIndex("member_server_uid"));
        data.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        data.icon = cursor.getString(cursor.getColumnIndex("icon"));
        data.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        data.role = cursor.getInt(cursor.getColumnIndex("role"));
        data.status = cursor.getInt(cursor.getColumnIndex("status"));
        data.groupServerUid = cursor.getString(cursor.getColumnIndex("group_server_uid"));
        return data;
    }

    /**
     * Stores an invite or application once per apply id; a second call with the same inviteId is
     * ignored. type is 0 for an invite and 1 otherwise. Each new entry starts in
     * GROUP_NOTIFICATION_STATE_NOT_DEAL, and no notification is sent.
     */
    public void addInvite(int inviteId, String groupId, String groupName, String memberId,
                          String memberName, String info, boolean isInvite) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCGroupNotificationData groupNotification = queryGroupNotification(inviteId);
        if (groupNotification != null) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", isInvite ? 0 : 1);
        values.put("apply_id", inviteId);
        values.put("group_server_uid", groupId);
        values.put("group_name", groupName);
        values.put("member_server_uid", memberId);
        values.put("member_name", memberName);
        values.put("info", info);
        values.put("timestamp", System.currentTimeMillis());
        values.put("state", JCCloudConstants.GROUP_NOTIFICATION_STATE_NOT_DEAL);
        db.insert("group_notification", null, values);
    }

    /**
     * Returns all group notifications. There is no ORDER BY, so the order is whatever SQLite
     * returns.
     */
    public List<JCGroupNotificationData> queryGroupNotifications() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCGroupNotificationData> groupNotificationDataList = new ArrayList<>();
        Cursor cursor = db.query("group_notification", DatabaseHelper.TABLE_GROUP_NOTIFICATION.COLUMN_ALL, null, null, null, null,null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                groupNotificationDataList.add(fillGroupNotificationData(cursor));
            }
            cursor.close();
        }
        return groupNotificationDataList;
    }

    /**
     * Lookup by apply_id, which addInvite uses to skip duplicates.
     */
    public JCGroupNotificationData queryGroupNotification(int inviteId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCGroupNotificationData data = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("group_notification", DatabaseHelper.TABLE_GROUP_NOTIFICATION.COLUMN_ALL,
                "apply_id =? ",
                new String[]{String.valueOf(inviteId)},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                data = fillGroupNotificationData(cursor);
            }
            cursor.close();
        }
        return data;
    }

    private JCGroupNotificationData fillGroupNotificationData(Cursor cursor) {
        JCGroupNotificationData data = new JCGroupNotificationData();
        data.id = cursor.getLong(cursor.getColumnIndex("_id"));
        data.type = cursor.getInt(cursor.getColumnIndex("type"));
        data.applyId = cursor.getInt(cursor.getColumnIndex("apply_id"));
        data.groupServerUid = cursor.getString(cursor.getColumnIndex("group_server_uid"));
        data.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
        data.memberServerUid = cursor.getString(cursor.getColumnIndex("member_server_uid"));
        data.memberName = cursor.getString(cursor.getColumnIndex("member_name"));
        data.info = cursor.getString(cursor.getColumnIndex("info"));
        data.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        data.state = cursor.getInt(cursor.getColumnIndex("state"));
        return data;
    }

    /**
     * Returns the display name of the contact whose user_id matches ignoring ASCII case, or "" for
     * empty input, a closed database, or no match.
     */
    public String getDisplayNameByUserId(String userId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return "";
        }
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        String displayName = "";
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cur = db.query("server_contact",
                new String[]{"display_name"},
                "user_id =? COLLATE NOCASE",
                new String[]{userId},
                null,
                null,
                null);
        if (cur != null) {
            if (cur.moveToNext()) {
                displayName = cur.getString(0);
            }
            cur.close();
        }
        return displayName;
    }
}
