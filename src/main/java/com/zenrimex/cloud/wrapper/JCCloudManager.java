/*
 * One manager per process creates the cloud client with its group, message channel and storage
 * modules, and routes their callbacks. Database work is handed to a single-thread executor, so
 * reads and writes run one after another. Every change for the JCCloudManagerCallback is posted
 * back through a Handler on the main looper. The order is initialize, then a successful login,
 * which opens the account's database and refreshes conversations; the end of that refresh starts
 * the message sync. uninitialize destroys the client, stops the sync and queues the database close
 * behind any pending database work.
 */
package com.zenrimex.cloud.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCGroup;
import com.zenrimex.cloud.JCGroupCallback;
import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMessageChannel;
import com.zenrimex.cloud.JCMessageChannelCallback;
import com.zenrimex.cloud.JCMessageChannelConversation;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.JCStorageCallback;
import com.zenrimex.cloud.JCStorageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hub of the cloud wrapper: holds the client and its group, message channel and storage modules,
 * opens the account's database at login, turns the modules' results into database rows, and
 * passes the database's changes to the JCCloudManagerCallback on the main thread. Database work
 * runs on the IM dispatcher, one task at a time.
 */
public class JCCloudManager {
    private static final String TAG = "JCCloudManager";

    /**
     * Created lazily by getInstance and never reset, so initialize after uninitialize reuses the
     * same object and its executor.
     */
    private static JCCloudManager mInstance;

    /**
     * Package-private. initialize sets them and uninitialize leaves them in place.
     */
    JCClient mClient;
    JCGroup mGroup;
    JCMessageChannel mMessageChannel;
    JCStorage mStorage;
    /**
     * Folder for downloaded thumbnails of received messages.
     */
    String mThumbSaveDir;

    /**
     * The application context, kept for opening the database after login.
     */
    private Context mContext;
    /**
     * Set by initialize. The notify tasks read it on the main thread and drop the event when it is
     * null.
     */
    private JCCloudManagerCallback mCallback;
    /**
     * Set only after every module exists, so a failed client creation leaves it false and a later
     * initialize tries again.
     */
    private boolean mInit;
    /**
     * Only touched inside dispatchIm tasks in this class, so it gets received and fetched messages
     * one at a time, in the order they were queued.
     */
    private JCMessageRecvCache mMessageRecvCache;
    /**
     * Posts deliveries to the main looper, whatever thread they start on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread: tasks run in the order they are submitted and never overlap. This is what
     * serialises the database calls here. The executor is never shut down, so it outlives
     * uninitialize.
     */
    private final ExecutorService mImExecutor = Executors.newSingleThreadExecutor();

    /**
     * The first call creates the instance under the class lock. Once the instance exists, the
     * outer check skips the lock.
     */
    public static JCCloudManager getInstance() {
        if (mInstance == null) {
            synchronized (JCCloudManager.class) {
                if (mInstance == null) {
                    mInstance = new JCCloudManager();
                }
            }
        }
        return mInstance;
    }

    private JCCloudManager() {
    }

    /**
     * Creates the client with the three modules. The callback gets the client's events as well;
     * after a successful login the account's database is opened and its conversations are
     * fetched from the server.
     */
    public boolean initialize(Context context, String appKey, JCCloudManagerCallback callback) {
        // A second call returns true and ignores the new context, key and callback.
        if (mInit) {
            return true;
        }
        // The application context is kept so the process-wide object holds no activity.
        mContext = context.getApplicationContext();
        mCallback = callback;
        // The anonymous callback fields are built with the object, so they exist here even though
        // they are declared further down.
        mClient = JCClient.create(mContext, appKey, mClientCallback, new JCClient.CreateParam(mContext));
        // On this path mContext and mCallback are already set, but mInit stays false.
        if (mClient == null) {
            JCLog.error(TAG, "JCClient create fail");
            return false;
        }
        mGroup = JCGroup.create(mClient, mGroupCallback);
        mMessageChannel = JCMessageChannel.create(mClient, mMessageChannelCallback);
        mStorage = JCStorage.create(mClient, mStorageCallback);
        // Only the path is built; nothing here creates the folder.
        mThumbSaveDir = new File(mContext.getFilesDir(), "cloud_thumb").getPath();
        // Each successful initialize starts with an empty cache.
        mMessageRecvCache = new JCMessageRecvCache();
        mInit = true;
        return true;
    }

    /**
     * Ends the client, stops the message sync and closes the database. The modules stay in place,
     * so work still queued finds them; their requests fail once the client is gone.
     */
    public void uninitialize() {
        if (!mInit) {
            return;
        }
        // Cleared first, so sendMessage stops at once and a post-login refresh still queued skips
        // its request.
        mInit = false;
        JCClient.destroy();
        JCMessageFetchManager.getInstance().stopSync();
        // The close is queued behind earlier database tasks instead of running now, so tasks
        // already submitted still find the database open.
        dispatchIm(() -> JCCloudDatabase.getInstance().close());
    }

    public boolean isInit() {
        return mInit;
    }

    public JCCloudManagerCallback getCloudManagerCallback() {
        return mCallback;
    }

    /**
     * Stores a message of this user in the conversation serverUid (a user's server uid for
     * CONVERSATION_TYPE_1TO1, a group id for CONVERSATION_TYPE_GROUP) and sends it. The row is
     * reported through onConversationMessageAdd and its state (1 sending, 2 sent, 3 failed)
     * through onConversationMessageUpdate.
     */
    public void sendMessage(int type, String serverUid, String contentType, String content) {
        // Before initialize, or after uninitialize, the message is neither stored nor sent.
        if (!mInit) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        // The sender's uid and display name are read from the client on the worker thread.
        // addMessage gives the new row id, or -1 when the row was not stored; only a stored row is
        // passed on to JCMessageWrapper, by its id.
        dispatchIm(() -> {
            long id = JCCloudDatabase.getInstance().addMessage(type, serverUid, mClient.getServerUid(),
                    mClient.getDisplayName(), contentType, content, null, false, null);
            if (id != -1) {
                JCMessageWrapper.sendMessage(id, null, null);
            }
        });
    }

    /**
     * Queues work for the IM thread in call order.
     */
    void dispatchIm(Runnable runnable) {
        mImExecutor.execute(runnable);
    }

    /**
     * Always posts, even from the main thread, so the runnable runs later and never inside the
     * caller.
     */
    void dispatchMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * Tells the server that messages up to serverMessageId have arrived, unless the local
     * received mark is there already.
     */
    void markRecvIfNeed(String serverUid, long serverMessageId) {
        // Nothing is marked when there is no stored server conversation for serverUid. Example:
        // with a local received id of 40, a call with 40 returns at once. A call with 41 updates
        // the total where needed, moves the local mark to 41 and tells the server.
        JCServerConversationData data = JCCloudDatabase.getInstance().queryServerConversation(serverUid);
        if (data == null || serverMessageId <= data.getLocalRecvId()) {
            return;
        }
        // The database marks move before the server call, so a repeat call with the same id stops
        // at the check above.
        JCCloudDatabase.getInstance().updateServerConversationTotalIfNeed(serverUid, serverMessageId);
        JCCloudDatabase.getInstance().updateServerConversationLocalRecv(serverUid, serverMessageId);
        mMessageChannel.markRecvMessage(serverUid, serverMessageId);
    }

    // ---- changes passed to the callback on the main thread ----

    void notifyConversationAdd(long conversationId) {
        // Each notify method posts to the main thread and reads mCallback only when the post runs.
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onConversationAdd(conversationId);
            }
        });
    }

    void notifyConversationUpdate(long conversationId) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onConversationUpdate(conversationId);
            }
        });
    }

    /**
     * An id of -1 stands for all conversations.
     */
    void notifyConversationDelete(long conversationId) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onConversationDelete(conversationId);
            }
        });
    }

    void notifyConversationMessageAdd(long conversationId, JCConversationMessageData messageData) {
        dispatchMain(() -> {
            if (mCallback != null) {
                // The callback takes a list, so the single row is wrapped in an immutable
                // one-element list.
                mCallback.onConversationMessageAdd(conversationId, Collections.singletonList(messageData));
            }
        });
    }

    void notifyConversationMessageUpdate(long conversationId, JCConversationMessageData messageData) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onConversationMessageUpdate(conversationId, messageData);
            }
        });
    }

    void notifyConversationMessageDelete(long conversationId, JCConversationMessageData messageData) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onConversationMessageDelete(conversationId, messageData);
            }
        });
    }

    void notifyGroupAdd(JCGroupData group) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onGroupAdd(group);
            }
        });
    }

    void notifyGroupUpdate(JCGroupData group) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onGroupUpdate(group);
            }
        });
    }

    void notifyGroupDelete(JCGroupData group) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onGroupDelete(group);
            }
        });
    }

    void notifyGroupMemberAdd(JCGroupMemberData member) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onGroupMemberAdd(member);
            }
        });
    }

    void notifyGroupMemberUpdate(JCGroupMemberData member) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onGroupMemberUpdate(member);
            }
        });
    }

    void notifyGroupMemberDelete(JCGroupMemberData member) {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onGroupMemberDelete(member);
            }
        });
    }

    /**
     * The callback has one event for every server contact change.
     */
    void notifyServerContactAdd(JCServerContactData contact) {
        notifyServerContactChange();
    }

    void notifyServerContactUpdate(JCServerContactData contact) {
        notifyServerContactChange();
    }

    void notifyServerContactRemove(JCServerContactData contact) {
        notifyServerContactChange();
    }

    /**
     * The changed contact is not passed on, so the listener gets no detail and must query the
     * contacts itself.
     */
    private void notifyServerContactChange() {
        dispatchMain(() -> {
            if (mCallback != null) {
                mCallback.onServerContactChange();
            }
        });
    }

    // ---- SDK events (main thread) ----

    private final JCClientCallback mClientCallback = new JCClientCallback() {
        @Override
        public void onLogin(boolean result, int reason) {
            if (result) {
                // The database is per account; the conversations changed since the last fetch
                // are asked for once it is open, and their messages are then synced.
                String uid = mClient.getServerUid();
                // The uid is read on the main thread before the task is queued.
                dispatchIm(() -> {
                    // Opening is queued like every other database task, so tasks queued after it
                    // see this account's database.
                    JCCloudDatabase.getInstance().open(mContext, uid);
                    long queryTime = JCCloudDatabase.getInstance().getServerConversationQueryTime();
                    // The refresh request goes back to the main thread. mInit is checked there
                    // because uninitialize may have run while the database was opening.
                    dispatchMain(() -> {
                        if (mInit) {
                            mMessageChannel.refreshConversation(null, queryTime);
                        }
                    });
                });
            }
            // The listener is called without waiting for the database to open.
            if (mCallback != null) {
                mCallback.onLogin(result, reason);
            }
        }

        // The remaining client events are handed on unchanged, on the thread they arrive on.
        @Override
        public void onLogout(int reason) {
            if (mCallback != null) {
                mCallback.onLogout(reason);
            }
        }

        @Override
        public void onClientStateChange(int oldState, int newState) {
            if (mCallback != null) {
                mCallback.onClientStateChange(oldState, newState);
            }
        }

        @Override
        public void onOnlineMessageSendResult(int operationId, boolean result) {
            if (mCallback != null) {
                mCallback.onOnlineMessageSendResult(operationId, result);
            }
        }

        @Override
        public void onOnlineMessageReceive(String userId, String content) {
            if (mCallback != null) {
                mCallback.onOnlineMessageReceive(userId, content);
            }
        }
    };

    private final JCGroupCallback mGroupCallback = new JCGroupCallback() {
        @Override
        public void onGroupOperation(int operationId, boolean result, int reason, String groupId) {
            // Group operations are settled directly on the callback's thread, with the group id
            // passed along.
            JCOperationCacheDeal.getInstance().dealOperation(operationId, result, reason, groupId);
        }

        @Override
        public void onFetchGroups(int operationId, boolean result, int reason, List<JCGroupItem> groups, long updateTime) {
            // The rows and the settle call run in one IM task, so whoever waits on operationId
            // finds the database already changed.
            dispatchIm(() -> {
                if (result) {
                    for (JCGroupItem group : groups) {
                        // Items with change state 3 are deleted; any other state is saved through
                        // saveGroup.
                        if (group.getChangeState() == 3) {
                            JCCloudDatabase.getInstance().deleteGroup(group);
                        } else {
                            saveGroup(group);
                        }
                    }
                    // Stored only on success; a failed fetch leaves the stored time as it was.
                    JCCloudDatabase.getInstance().setGroupListLastUpdateTime(updateTime);
                }
                // Settled on failure too, with no group id.
                JCOperationCacheDeal.getInstance().dealOperation(operationId, result, reason, null);
            });
        }

        @Override
        public void onFetchGroupInfo(int operationId, boolean result, int reason, JCGroupItem group,
                                     List<JCGroupMember> members, long updateTime) {
            dispatchIm(() -> {
                if (result) {
                    saveGroup(group);
                    // Local members the server no longer lists are removed.
                    List<String> uids = new ArrayList<>();
                    for (JCGroupMember member : members) {
                        uids.add(member.uid);
                    }
                    for (JCGroupMemberData local : JCCloudDatabase.getInstance().queryGroupMembers(group.getGroupId())) {
                        if (!uids.contains(local.memberServerUid)) {
                            // deleteGroupMember takes a JCGroupMember, so one is rebuilt from the
                            // stored row with change state 3.
                            JCCloudDatabase.getInstance().deleteGroupMember(new JCGroupMember(group.getGroupId(),
                                    local.userId, local.memberServerUid, local.displayName, local.role, 3));
                        }
                    }
                    // Removals come before these writes, so a member the server lists is never
                    // deleted after it was written.
                    for (JCGroupMember member : members) {
                        JCCloudDatabase.getInstance().updateOrAddGroupMember(member);
                    }
                    JCCloudDatabase.getInstance().updateGroupLastUpdateTime(group.getGroupId(), updateTime);
                }
                // On failure group may be null, so its id is read only when it is present.
                JCOperationCacheDeal.getInstance().dealOperation(operationId, result, reason, group == null ? null : group.getGroupId());
            });
        }

        /**
         * A new group is added first (as createGroup does) so that the shared fields are then
         * written by the update.
         */
        private void saveGroup(JCGroupItem group) {
            if (JCCloudDatabase.getInstance().queryGroup(group.getGroupId()) == null) {
                JCCloudDatabase.getInstance().addGroup(new JCGroupItem(group.getGroupId(), group.getName(), "", false, 1));
            }
            JCCloudDatabase.getInstance().updateGroup(group);
        }
    };

    private final JCMessageChannelCallback mMessageChannelCallback = new JCMessageChannelCallback() {
        @Override
        public void onMessageSendUpdate(JCMessageChannelItem item) {
            dispatchIm(() -> {
                // State 2 makes sure a server conversation row exists and raises its total to the
                // new server message id. The message row is written for every state.
                if (item.getState() == 2) {
                    JCCloudDatabase.getInstance().saveServerConversationByServerUidIfNeed(item.getServerUid());
                    JCCloudDatabase.getInstance().updateServerConversationTotalIfNeed(item.getServerUid(),
                            item.getServerMessageId());
                }
                JCCloudDatabase.getInstance().updateMessage(item);
            });
        }

        @Override
        public void onMessageRecv(JCMessageChannelItem item) {
            // Pushed messages reach the database only through the cache, on the IM thread.
            dispatchIm(() -> mMessageRecvCache.addMessage(item));
        }

        @Override
        public void onFetchMessageResult(int operationId, boolean result, List<JCMessageChannelItem> items) {
            // Fetched messages are saved through the receive cache like pushed ones, so a fetch
            // that fills a gap also saves the messages waiting behind it.
            dispatchIm(() -> {
                for (JCMessageChannelItem item : items) {
                    mMessageRecvCache.addMessage(item);
                }
                // Posted from inside the IM task after every item is in the cache, so the fetch
                // manager hears of the end only after all items were handed over.
                dispatchMain(() -> JCMessageFetchManager.getInstance().fetchResult(operationId, result));
            });
        }

        @Override
        public void onRefreshConversation(int operationId, boolean result, List<JCMessageChannelConversation> conversations,
                                          long updateTime) {
            dispatchIm(() -> {
                if (result) {
                    for (JCMessageChannelConversation conversation : conversations) {
                        // Conversations are saved only when the refresh succeeded.
                        JCCloudDatabase.getInstance().saveServerConversation(conversation);
                    }
                    // The query time only moves forward. A reply with update time 900 against a
                    // stored 1000 keeps 1000.
                    if (updateTime > JCCloudDatabase.getInstance().getServerConversationQueryTime()) {
                        JCCloudDatabase.getInstance().setServerConversationQueryTime(updateTime);
                    }
                }
                // startSync is posted even when the refresh failed.
                dispatchMain(() -> JCMessageFetchManager.getInstance().startSync());
            });
        }
    };

    private final JCStorageCallback mStorageCallback = new JCStorageCallback() {
        @Override
        public void onFileUpdate(JCStorageItem item) {
            // Runs on the callback's thread, not the IM thread. Only state 2 counts as success,
            // the reason is always 0, and the storage item itself is passed along.
            JCOperationCacheDeal.getInstance().dealOperation(item.getOperationId(), item.getState() == 2, 0, item);
            // A transfer that has ended reports no more.
            if (item.getState() == 2 || item.getState() == 3) {
                JCOperationCacheDeal.getInstance().removeNotAutoDelOperation(item.getOperationId());
            }
        }
    };
}
