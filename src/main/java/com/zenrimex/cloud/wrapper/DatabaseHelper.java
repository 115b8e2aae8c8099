/*
 * Opens a per-account SQLite file through SQLiteOpenHelper and, the first time that file is
 * created, builds eight tables and seeds three config timestamps. The nested classes hold only
 * strings, and onCreate is the one place that runs their CREATE_SQL, so a new table needs both a
 * nested class and a line there. SQLiteOpenHelper decides whether onCreate or onUpgrade runs by
 * comparing the file's stored version with DB_VERSION. It makes that check on the first
 * getReadableDatabase or getWritableDatabase call. Because every CREATE uses IF NOT EXISTS,
 * editing a column string changes only files created afterwards.
 */
package com.zenrimex.cloud.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite schema for one account. Each nested TABLE_ class holds a table name, its column names,
 * its CREATE statement and a COLUMN_ALL projection.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores this number in the file's user_version. If the stored version is
     * lower, it calls onUpgrade with (stored, DB_VERSION). If the stored version is higher, it
     * calls onDowngrade, whose SQLiteOpenHelper default throws. A brand-new file counts as version
     * 0 and gets onCreate instead.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME_SUFFIX = "_cloud.db";

    /**
     * Nothing is opened here; the file is created or opened on the first getReadableDatabase or
     * getWritableDatabase call. Java string concatenation turns a null uid into the name
     * "null_cloud.db", so every caller passing null shares that one file.
     */
    public DatabaseHelper(Context context, String uid) {
        // The file name is the account's server uid plus "_cloud.db", so each account gets its own
        // database file. A uid "abc" opens "abc_cloud.db".
        super(context, uid + DB_NAME_SUFFIX, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only for a new file, inside a transaction. If any statement here
     * throws, nothing is kept, and the next open runs onCreate again from the start.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The config table must exist before the three inserts below, which is why it is created
        // ahead of the other tables.
        db.execSQL(TABLE_CONFIG.CREATE_SQL);
        ContentValues values = new ContentValues();
        values.put(TABLE_CONFIG.COLUMN_KEY, TABLE_CONFIG.KEY_GROUP_LAST_UPDATE_TIME);
        // The explicit 0 overrides the column's DEFAULT(-1). These three seeded keys therefore
        // start at 0, while a key inserted later without a long value reads -1.
        values.put(TABLE_CONFIG.COLUMN_LONG_VALUE, 0L);
        // config_key has no UNIQUE constraint, so inserting a key that already has a row adds a
        // second row for it rather than replacing the first.
        db.insert(TABLE_CONFIG.TABLE_NAME, null, values);
        // The same ContentValues is reused for each key; clearing it leaves only the next
        // key/value pair in it.
        values.clear();

        values.put(TABLE_CONFIG.COLUMN_KEY, TABLE_CONFIG.KEY_CONVERSATION_LIST_LAST_UPDATE_TIME);
        values.put(TABLE_CONFIG.COLUMN_LONG_VALUE, 0L);
        db.insert(TABLE_CONFIG.TABLE_NAME, null, values);
        values.clear();

        values.put(TABLE_CONFIG.COLUMN_KEY, TABLE_CONFIG.KEY_SERVER_CONTACT_LAST_UPDATE_TIME);
        values.put(TABLE_CONFIG.COLUMN_LONG_VALUE, 0L);
        db.insert(TABLE_CONFIG.TABLE_NAME, null, values);

        // These tables declare no foreign keys between them, so their creation order carries no
        // dependency; only config has to come before its seed rows.
        db.execSQL(TABLE_CONVERSATION.CREATE_SQL);
        db.execSQL(TABLE_MESSAGE.CREATE_SQL);
        db.execSQL(TABLE_SERVER_CONVERSATION.CREATE_SQL);
        db.execSQL(TABLE_SERVER_CONTACT.CREATE_SQL);
        db.execSQL(TABLE_GROUP.CREATE_SQL);
        db.execSQL(TABLE_GROUP_MEMBER.CREATE_SQL);
        db.execSQL(TABLE_GROUP_NOTIFICATION.CREATE_SQL);
    }

    /**
     * Receives the stored version and DB_VERSION when the stored one is lower. The loop visits
     * each intermediate version once, so going from 1 to 3 gives i = 1, then i = 2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion; i < newVersion; i++) {

        }
    }

    /**
     * Key/value rows: each row names a setting in config_key and keeps its value in
     * config_text_value or config_long_value. The three KEY_ constants are the keys onCreate
     * seeds.
     */
    public static class TABLE_CONFIG {
        public static final String TABLE_NAME = "config";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_KEY = "config_key";
        public static final String COLUMN_TEXT_VALUE = "config_text_value";
        public static final String COLUMN_LONG_VALUE = "config_long_value";
        public static final String KEY_GROUP_LAST_UPDATE_TIME = "group_list_last_update_time";
        public static final String KEY_CONVERSATION_LIST_LAST_UPDATE_TIME = "conversation_list_last_update_time";
        public static final String KEY_SERVER_CONTACT_LAST_UPDATE_TIME = "server_contacts_list_last_update_time";
        /**
         * The table name is written literally here instead of through TABLE_NAME, so renaming the
         * table means editing both places. IF NOT EXISTS makes the statement a no-op on a file
         * that already has the table.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS config ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_KEY + " TEXT, "
                + COLUMN_TEXT_VALUE + " TEXT, "
                + COLUMN_LONG_VALUE +" INTEGER DEFAULT(-1))";
        /**
         * Same order as CREATE_SQL, so in a cursor queried with this projection, index 3 is
         * config_long_value.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_ID,
                COLUMN_KEY,
                COLUMN_TEXT_VALUE,
                COLUMN_LONG_VALUE
        };
    }

    /**
     * One row per local conversation. Its _id is AUTOINCREMENT, so SQLite never hands out the id
     * of a deleted row again.
     */
    public static class TABLE_CONVERSATION {
        public static final String TABLE_NAME = "conversations";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_RECIPIENT = "recipient";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        /**
         * The Java name and the stored column differ; raw SQL must use latest_message_id.
         */
        public static final String COLUMN_LAST_MESSAGE_ID = "latest_message_id";
        public static final String COLUMN_SNIPPET_TEXT = "snippet_text";
        public static final String COLUMN_CONTENT_TYPE = "content_type";
        public static final String COLUMN_PREVIEW_PATH = "preview_path";
        public static final String COLUMN_DRAFT_SNIPPET_TEXT = "draft_snippet_text";
        public static final String COLUMN_DRAFT_PREVIEW_PATH = "draft_preview_path";
        public static final String COLUMN_DRAFT_CONTENT_TYPE = "draft_content_type";
        public static final String COLUMN_DRAFT_TIMESTAMP = "draft_timestamp";
        public static final String COLUMN_SORT_TIMESTAMP = "sort_timestamp";
        public static final String COLUMN_UNREAD = "unread";
        public static final String COLUMN_AT_UNREAD = "at_unread";
        public static final String COLUMN_PRIORITY = "priority";
        public static final String COLUMN_SERVER_UID = "server_uid";
        public static final String COLUMN_DND = "dnd";
        public static final String COLUMN_SERVER_SENDER_UID = "server_sender_uid";
        public static final String COLUMN_SENDER_DISPLAY_NAME = "sender_display_name";
        /**
         * at_unread is the table's last column even though its constant sits beside unread.
         * Timestamp, counter, priority and dnd columns default to 0, while type and every TEXT
         * column are NULL when an insert omits them.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TYPE + " INTEGER, "
                + COLUMN_RECIPIENT + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_ICON + " TEXT, "
                + COLUMN_CREATE_TIMESTAMP + " INTEGER DEFAULT(0), "
                + COLUMN_LAST_MESSAGE_ID + " INTEGER DEFAULT(0), "
                + COLUMN_SNIPPET_TEXT + " TEXT, "
                + COLUMN_CONTENT_TYPE + " TEXT, "
                + COLUMN_PREVIEW_PATH + " TEXT, "
                + COLUMN_DRAFT_SNIPPET_TEXT + " TEXT, "
                + COLUMN_DRAFT_PREVIEW_PATH + " TEXT, "
                + COLUMN_DRAFT_CONTENT_TYPE + " TEXT, "
                + COLUMN_DRAFT_TIMESTAMP + " INTEGER DEFAULT(0), "
                + COLUMN_SORT_TIMESTAMP + " INTEGER DEFAULT(0), "
                + COLUMN_UNREAD + " INTEGER DEFAULT(0), "
                + COLUMN_PRIORITY + " INTEGER DEFAULT(0), "
                + COLUMN_SERVER_UID + " TEXT, "
                + COLUMN_DND + " INTEGER DEFAULT(0), "
                + COLUMN_SERVER_SENDER_UID + " TEXT, "
                + COLUMN_SENDER_DISPLAY_NAME + " TEXT, "
                + COLUMN_AT_UNREAD + " INTEGER DEFAULT(0))";

        /**
         * Holds every column of the table, but not in CREATE order. In a cursor from this
         * projection, latest_message_id is at index 3 and name at index 14, so positional reads
         * must follow this array or use getColumnIndex.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_ID,
                COLUMN_TYPE,
                COLUMN_RECIPIENT,
                COLUMN_LAST_MESSAGE_ID,
                COLUMN_SNIPPET_TEXT,
                COLUMN_CONTENT_TYPE,
                COLUMN_PREVIEW_PATH,
                COLUMN_SORT_TIMESTAMP,
                COLUMN_UNREAD,
                COLUMN_DRAFT_SNIPPET_TEXT,
                COLUMN_DRAFT_PREVIEW_PATH,
                COLUMN_DRAFT_CONTENT_TYPE,
                COLUMN_DRAFT_TIMESTAMP,
                COLUMN_PRIORITY,
                COLUMN_NAME,
                COLUMN_ICON,
                COLUMN_CREATE_TIMESTAMP,
                COLUMN_SERVER_UID,
                COLUMN_DND,
                COLUMN_SERVER_SENDER_UID,
                COLUMN_SENDER_DISPLAY_NAME,
                COLUMN_AT_UNREAD
        };
    }

    /**
     * One row per message. conversation_id is a plain INTEGER with no FOREIGN KEY or ON DELETE
     * clause, so SQLite removes no message rows when a conversations row is deleted.
     */
    public static class TABLE_MESSAGE {
        public static final String TABLE_NAME = "message";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CONVERSATION_ID = "conversation_id";
        public static final String COLUMN_DIRECTION = "direction";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_DISPLAY_NAME = "display_name";
        /**
         * Stored as a column named group_id and declared INTEGER(1). SQLite ignores the (1), so
         * the column keeps any integer written to it, not only 0 or 1, and defaults to 0.
         */
        public static final String COLUMN_IS_GROUP = "group_id";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_CONTENT_TYPE = "content_type";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_READ = "read";
        public static final String COLUMN_UNIQUE_ID = "unique_id";
        public static final String COLUMN_ERROR_CODE = "error_code";
        public static final String COLUMN_THUMB_PATH = "thumb_path";
        public static final String COLUMN_THUMB_URL = "thumb_url";
        public static final String COLUMN_FILE_PATH = "file_path";
        public static final String COLUMN_FILE_URL = "file_url";
        public static final String COLUMN_FILE_EXPIRE = "file_expire";
        public static final String COLUMN_TOTAL_SIZE = "total_size";
        /**
         * The stored column name is the string on this line, and raw SQL must use it exactly as
         * written.
         */
        public static final String COLUMN_TRANSFER_SIZE = "tranfer_size";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_EXTRA = "extra";
        public static final String COLUMN_SERVER_TIMESTAMP = "server_timestamp";
        public static final String COLUMN_SERVER_MESSAGE_ID = "server_message_id";
        public static final String COLUMN_SERVER_UID = "server_uid";
        public static final String COLUMN_LOCAL_EXTRA1 = "local_extra1";
        public static final String COLUMN_LOCAL_EXTRA2 = "local_extra2";
        public static final String COLUMN_SERVER_SENDER_UID = "server_sender_uid";
        /**
         * Defaults to -1 rather than 0, so a message inserted without this value reads -1 here
         * while server_message_id reads 0.
         */
        public static final String COLUMN_ORIG_SERVER_MESSAGE_ID = "orig_server_message_id";
        public static final String COLUMN_REPLY_COUNT = "reply_count";
        public static final String COLUMN_AT_ALL = "at_all";
        public static final String COLUMN_AT_ME = "at_me";
        public static final String COLUMN_AT_SERVER_UID_LIST = "at_server_uid_list";
        public static final String COLUMN_DRAW_BACK_SERVER_MESSAGE_ID = "draw_back_server_message_id";

        /**
         * conversation_id and direction have no default, and every other numeric column defaults
         * to 0 except orig_server_message_id. error_code and draw_back_server_message_id are TEXT,
         * so SQLite converts an integer written there, such as 5, into the text '5'.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CONVERSATION_ID + " INTEGER, "
                + COLUMN_DIRECTION + " INTEGER, "
                + COLUMN_USER_ID + " TEXT, "
                + COLUMN_DISPLAY_NAME + " TEXT, "
                + COLUMN_IS_GROUP + " INTEGER(1)" + " DEFAULT(0), "
                + COLUMN_TIMESTAMP + " INTEGER DEFAULT(0), "
                + COLUMN_STATE + " INTEGER DEFAULT(0), "
                + COLUMN_CONTENT_TYPE + " TEXT, "
                + COLUMN_CONTENT + " TEXT, "
                + COLUMN_READ + " INTEGER DEFAULT(0), "
                + COLUMN_UNIQUE_ID + " TEXT, "
                + COLUMN_ERROR_CODE + " TEXT, "
                + COLUMN_THUMB_PATH + " TEXT, "
                + COLUMN_THUMB_URL + " TEXT, "
                + COLUMN_FILE_PATH + " TEXT, "
                + COLUMN_FILE_URL + " TEXT, "
                + COLUMN_FILE_EXPIRE + " INTEGER DEFAULT(0), "
                + COLUMN_TOTAL_SIZE + " INTEGER DEFAULT(0), "
                + COLUMN_TRANSFER_SIZE + " INTEGER DEFAULT(0), "
                + COLUMN_DURATION + " INTEGER DEFAULT(0), "
                + COLUMN_EXTRA + " TEXT, "
                + COLUMN_SERVER_TIMESTAMP + " INTEGER DEFAULT(0), "
                + COLUMN_SERVER_MESSAGE_ID + " INTEGER DEFAULT(0), "
                + COLUMN_SERVER_UID + " TEXT, "
                + COLUMN_LOCAL_EXTRA1 + " TEXT, "
                + COLUMN_LOCAL_EXTRA2 + " TEXT, "
                + COLUMN_SERVER_SENDER_UID + " TEXT, "
                + COLUMN_ORIG_SERVER_MESSAGE_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_REPLY_COUNT + " INTEGER DEFAULT(0), "
                + COLUMN_AT_ALL + " INTEGER DEFAULT(0), "
                + COLUMN_AT_ME + " INTEGER DEFAULT(0), "
                + COLUMN_AT_SERVER_UID_LIST + " TEXT, "
                + COLUMN_DRAW_BACK_SERVER_MESSAGE_ID + " TEXT)";

        /**
         * Contains every message column, in an order unrelated to CREATE_SQL. For example, content
         * is index 2 here but the tenth column of the table, so positional cursor reads must
         * follow this array.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_ID,
                COLUMN_CONVERSATION_ID,
                COLUMN_CONTENT,
                COLUMN_CONTENT_TYPE,
                COLUMN_FILE_PATH,
                COLUMN_FILE_URL,
                COLUMN_TIMESTAMP,
                COLUMN_READ,
                COLUMN_DIRECTION,
                COLUMN_USER_ID,
                COLUMN_DISPLAY_NAME,
                COLUMN_IS_GROUP,
                COLUMN_STATE,
                COLUMN_EXTRA,
                COLUMN_DURATION,
                COLUMN_THUMB_PATH,
                COLUMN_THUMB_URL,
                COLUMN_FILE_EXPIRE,
                COLUMN_TOTAL_SIZE,
                COLUMN_SERVER_MESSAGE_ID,
                COLUMN_UNIQUE_ID,
                COLUMN_SERVER_TIMESTAMP,
                COLUMN_TRANSFER_SIZE,
                COLUMN_ERROR_CODE,
                COLUMN_SERVER_UID,
                COLUMN_SERVER_SENDER_UID,
                COLUMN_LOCAL_EXTRA1,
                COLUMN_LOCAL_EXTRA2,
                COLUMN_ORIG_SERVER_MESSAGE_ID,
                COLUMN_REPLY_COUNT,
                COLUMN_AT_ALL,
                COLUMN_AT_ME,
                COLUMN_AT_SERVER_UID_LIST,
                COLUMN_DRAW_BACK_SERVER_MESSAGE_ID
        };
    }

    /**
     * Per-conversation server counters keyed by server_uid, with no local _id column.
     */
    public static class TABLE_SERVER_CONVERSATION {
        public static final String TABLE_NAME = "server_conversations";
        public static final String COLUMN_SERVER_UID = "server_uid";
        public static final String COLUMN_LOCAL_READ_ID = "local_read_id";
        public static final String COLUMN_LOCAL_RECV_ID = "local_recv_id";
        public static final String COLUMN_OTHER_RECV_ID = "other_recv_id";
        public static final String COLUMN_OTHER_READ_ID = "other_read_id";
        public static final String COLUMN_SELF_READ_ID = "self_read_id";
        public static final String COLUMN_SERVER_TOTAL = "server_total";
        public static final String COLUMN_UPDATE_TIME = "update_time";
        public static final String COLUMN_LOCAL_MIN_SERVER_MESSAGE_ID = "local_min_server_message_id";
        public static final String COLUMN_LAST_MESSAGE_TIME = "last_message_time";
        public static final String COLUMN_LAST_MESSAGE_BRIEF = "last_message_brief";
        /**
         * server_uid is a TEXT PRIMARY KEY, so a plain insert of an existing uid fails and
         * SQLiteDatabase.insert returns -1. Changes to a row go through update or a replace
         * conflict mode. A new row with only server_uid set reads -1 for local_read_id and 0 for
         * update_time.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_SERVER_UID + " TEXT PRIMARY KEY, "
                + COLUMN_LOCAL_READ_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_LOCAL_RECV_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_OTHER_RECV_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_OTHER_READ_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_SELF_READ_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_SERVER_TOTAL + " INTEGER DEFAULT(-1), "
                + COLUMN_UPDATE_TIME + " INTEGER DEFAULT(0), "
                + COLUMN_LOCAL_MIN_SERVER_MESSAGE_ID + " INTEGER DEFAULT(-1), "
                + COLUMN_LAST_MESSAGE_TIME + " INTEGER DEFAULT(0), "
                + COLUMN_LAST_MESSAGE_BRIEF + " TEXT)";
        /**
         * Swaps other_read_id and other_recv_id relative to CREATE_SQL: index 3 here is
         * other_read_id, while the table stores other_recv_id as its fourth column.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_SERVER_UID,
                COLUMN_LOCAL_READ_ID,
                COLUMN_LOCAL_RECV_ID,
                COLUMN_OTHER_READ_ID,
                COLUMN_OTHER_RECV_ID,
                COLUMN_SELF_READ_ID,
                COLUMN_SERVER_TOTAL,
                COLUMN_UPDATE_TIME,
                COLUMN_LOCAL_MIN_SERVER_MESSAGE_ID,
                COLUMN_LAST_MESSAGE_TIME,
                COLUMN_LAST_MESSAGE_BRIEF
        };
    }

    /**
     * One row per server-side contact, keyed by server_uid as a TEXT PRIMARY KEY.
     */
    public static class TABLE_SERVER_CONTACT {
        public static final String TABLE_NAME = "server_contact";
        public static final String COLUMN_SERVER_UID = "server_uid";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DISPLAY_NAME = "display_name";
        public static final String COLUMN_TAG = "tag";
        /**
         * COLLATE NOCASE makes comparisons and ORDER BY on user_id ignore ASCII letter case, so
         * user_id = 'Alice' matches a stored 'alice'. Letters outside ASCII are still compared
         * exactly.
         */
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_DND = "dnd";
        /**
         * type and dnd carry a DEFAULT but no declared type, which gives them BLOB affinity in
         * SQLite. Values are stored exactly as bound, so a text '1' stays text and does not equal
         * the integer 1 in a WHERE clause.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_SERVER_UID + " TEXT PRIMARY KEY, "
                + COLUMN_TYPE + " DEFAULT(-1), "
                + COLUMN_DISPLAY_NAME + " TEXT, "
                + COLUMN_TAG + " TEXT, "
                + COLUMN_USER_ID + " TEXT COLLATE NOCASE, "
                + COLUMN_DND + " DEFAULT(0))";
        /**
         * Same order as CREATE_SQL, so index 4 is user_id.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_SERVER_UID,
                COLUMN_TYPE,
                COLUMN_DISPLAY_NAME,
                COLUMN_TAG,
                COLUMN_USER_ID,
                COLUMN_DND
        };
    }

    /**
     * One row per group, with server_uid held in a separate TEXT column that carries no uniqueness
     * constraint.
     */
    public static class TABLE_GROUP {
        public static final String TABLE_NAME = "groups";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_SERVER_UID = "server_uid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_NICK_NAME = "nick_name";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_CUSTOM_PROPERTIES = "custom_properties";
        public static final String COLUMN_TAG = "tag";
        public static final String COLUMN_DND = "dnd";
        public static final String COLUMN_UPDATE_TIME = "update_time";
        public static final String COLUMN_ACTIVE_TIME = "active_time";
        /**
         * Unlike conversations and message, _id here is a TEXT PRIMARY KEY without AUTOINCREMENT.
         * The caller supplies it, and a second plain insert with the same _id is rejected. type
         * defaults to -1, and dnd and both time columns default to 0.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_ID +" TEXT PRIMARY KEY, "
                + COLUMN_SERVER_UID + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_NICK_NAME + " TEXT, "
                + COLUMN_ICON + " TEXT, "
                + COLUMN_TYPE + " INTEGER DEFAULT(-1), "
                + COLUMN_CUSTOM_PROPERTIES + " TEXT, "
                + COLUMN_TAG + " TEXT, "
                + COLUMN_DND + " INTEGER DEFAULT(0), "
                + COLUMN_UPDATE_TIME + " INTEGER DEFAULT(0), "
                + COLUMN_ACTIVE_TIME + " INTEGER DEFAULT(0))";
        /**
         * Same order as CREATE_SQL, so index 6 is custom_properties.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_ID,
                COLUMN_SERVER_UID,
                COLUMN_NAME,
                COLUMN_NICK_NAME,
                COLUMN_ICON,
                COLUMN_TYPE,
                COLUMN_CUSTOM_PROPERTIES,
                COLUMN_TAG,
                COLUMN_DND,
                COLUMN_UPDATE_TIME,
                COLUMN_ACTIVE_TIME
        };
    }

    /**
     * Each row ties one member_server_uid to one group_server_uid by text value; there is no
     * foreign key to groups.
     */
    public static class TABLE_GROUP_MEMBER {
        public static final String TABLE_NAME = "group_member";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MEMBER_SERVER_UID = "member_server_uid";
        public static final String COLUMN_GROUP_SERVER_UID = "group_server_uid";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_DISPLAY_NAME = "display_name";
        public static final String COLUMN_ROLE = "role";
        public static final String COLUMN_STATUS = "status";
        /**
         * group_server_uid is the table's last column even though its constant is declared second,
         * and COLUMN_ALL puts it at index 7. _id is caller-supplied TEXT, and role and status are
         * NULL when an insert omits them.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_ID +" TEXT PRIMARY KEY, "
                + COLUMN_MEMBER_SERVER_UID + " TEXT, "
                + COLUMN_USER_ID + " TEXT, "
                + COLUMN_ICON + " TEXT, "
                + COLUMN_DISPLAY_NAME + " TEXT, "
                + COLUMN_ROLE + " INTEGER, "
                + COLUMN_STATUS + " INTEGER, "
                + COLUMN_GROUP_SERVER_UID+ " TEXT)";
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_ID,
                COLUMN_MEMBER_SERVER_UID,
                COLUMN_USER_ID,
                COLUMN_ICON,
                COLUMN_DISPLAY_NAME,
                COLUMN_ROLE,
                COLUMN_STATUS,
                COLUMN_GROUP_SERVER_UID
        };
    }

    /**
     * Invite records with a caller-supplied TEXT _id.
     */
    public static class TABLE_GROUP_NOTIFICATION {
        public static final String TABLE_NAME = "group_notification";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_APPLY_ID = "apply_id";
        public static final String COLUMN_GROUP_SERVER_UID = "group_server_uid";
        public static final String COLUMN_GROUP_NAME = "group_name";
        public static final String COLUMN_MEMBER_SERVER_UID = "member_server_uid";
        public static final String COLUMN_MEMBER_NAME = "member_name";
        public static final String COLUMN_INFO = "info";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_STATE = "state";
        /**
         * No column here has a DEFAULT, so anything an insert leaves out, including timestamp and
         * state, is stored as NULL.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COLUMN_ID +" TEXT PRIMARY KEY, "
                + COLUMN_TYPE + " INTEGER, "
                + COLUMN_APPLY_ID + " INTEGER, "
                + COLUMN_GROUP_SERVER_UID + " TEXT, "
                + COLUMN_GROUP_NAME + " TEXT, "
                + COLUMN_MEMBER_SERVER_UID + " TEXT, "
                + COLUMN_MEMBER_NAME + " TEXT, "
                + COLUMN_INFO + " TEXT, "
                + COLUMN_TIMESTAMP + " INTEGER, "
                + COLUMN_STATE + " INTEGER)";
        /**
         * Same order as CREATE_SQL, so index 8 is timestamp and index 9 is state.
         */
        public static String[] COLUMN_ALL = new String[]{
                COLUMN_ID,
                COLUMN_TYPE,
                COLUMN_APPLY_ID,
                COLUMN_GROUP_SERVER_UID,
                COLUMN_GROUP_NAME,
                COLUMN_MEMBER_SERVER_UID,
                COLUMN_MEMBER_NAME,
                COLUMN_INFO,
                COLUMN_TIMESTAMP,
                COLUMN_STATE
        };
    }
}
