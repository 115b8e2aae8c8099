/*
 * Walks every server conversation in turn and pulls its missing messages from the message channel
 * in pages of FETCH_PER_COUNT. startSync loads the conversation list on the IM dispatch thread and
 * then posts run to the main looper. run picks the next conversation and fetchMessages issues one
 * request. The channel's answer comes back through fetchResult, which saves progress and calls run
 * again. Only one walk runs at a time: a startSync during a walk sets mDirty, and stopSync then
 * starts a fresh walk.
 */
package com.zenrimex.cloud.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.zenrimex.cloud.JCLog;

import java.util.List;

/**
 * 注意：单例模式
 */
class JCMessageFetchManager {
    private static final String TAG = "JCMessageFetchManager";

    private static JCMessageFetchManager mInstance = null;

    /**
     * run is posted through this handler, so the walk goes on on the main thread after database
     * work on the IM dispatch thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Snapshot of the database conversations, taken once per walk.
     */
    private List<JCServerConversationData> mServerConversations;
    /**
     * Conversation being fetched now; null means run should move to the next one.
     */
    private JCServerConversationData mConversation;
    /**
     * Server message id that the next page request starts from.
     */
    private long mFetchMessageId;

    private boolean mStart;
    /**
     * Id of the fetch still awaited; -1 when none is awaited, so fetchResult rejects every id.
     */
    private int mOperationId = -1;
    /**
     * Index into mServerConversations of the next conversation run will take.
     */
    private int mRunPos = 0;
    /**
     * Set when startSync is called during a walk, so stopSync starts exactly one more walk.
     */
    private boolean mDirty = false;

    private static final int FETCH_PER_COUNT = 10;

    /**
     * Creates the single instance on first call, with a class lock checked twice.
     */
    public static JCMessageFetchManager getInstance() {
        if (null == mInstance) {
            synchronized (JCMessageFetchManager.class) {
                if (null == mInstance) {
                    mInstance = new JCMessageFetchManager();
                }
            }
        }
        return mInstance;
    }

    private JCMessageFetchManager() {

    }

    public void startSync() {
        // A second start does not overlap the running walk; it only asks for a rerun once the walk
        // ends.
        if (mStart) {
            mDirty = true;
            return;
        }
        mStart = true;
        JCLog.info(TAG, "JCMessageFetchManager startSync");

        JCCloudManager.getInstance().dispatchIm(() -> {
            mServerConversations = JCCloudDatabase.getInstance().queryServerConversations();
            mMainHandler.post(this::run);
        });
    }

    /**
     * Resets all walk state. Clearing mOperationId makes later fetchResult calls for the old
     * request return false.
     */
    public void stopSync() {
        JCLog.info(TAG, "JCMessageFetchManager stopSync");
        mStart = false;
        mOperationId = -1;
        mServerConversations = null;
        mRunPos = 0;
        mConversation = null;
        if (mDirty) {
            mDirty = false;
            startSync();
        }
    }

    /**
     * Returns false when the id is not the awaited fetch, so the caller can see it was not
     * handled. A matching id returns true even after the walk was stopped.
     */
    public boolean fetchResult(int operationId, boolean result) {
        if (operationId != mOperationId) {
            return false;
        }
        if (mStart) {
            if (result) {
                // Advances to the last id of the page and clamps to the server total, e.g. total
                // 25, at 21 gives 30 and is clamped to 25.
                mFetchMessageId += FETCH_PER_COUNT - 1;
                if (mConversation.getServerTotal() < mFetchMessageId) {
                    mFetchMessageId = mConversation.getServerTotal();
                }
                // Copied into finals for the lambda, because mConversation may be cleared before
                // the database task runs.
                final String serverUid = mConversation.getServerUid();
                final long lastRecvId = mFetchMessageId;
                JCCloudManager.getInstance().dispatchIm(() -> {
                    JCCloudDatabase.getInstance().updateServerConversationLocalRecv(serverUid, lastRecvId);
                });
                JCCloudManager.getInstance().mMessageChannel.markRecvMessage(mConversation.getServerUid(), mFetchMessageId);
                // Reaching the total ends this conversation; a null mConversation makes run() move on to
                // the next one.
                if (mConversation.getServerTotal() == mFetchMessageId) {
                    JCLog.info(TAG, "JCMessageFetchManager fetch over %s", mConversation.getServerUid());
                    mConversation = null;
                }
                // The next page starts after the last received id.
                mFetchMessageId++;
                run();
            } else {
                // A failed page drops the rest of this conversation, without a retry, and moves to
                // the next one.
                mConversation = null;
                run();
            }
        }
        return true;
    }

    private void run() {
        if (!mStart) {
            stopSync();
            return;
        }
        if (null != mConversation) {
            fetchMessages();
            return;
        }
        // Stops when the list is missing or used up; for example, with 3 conversations and mRunPos
        // 3, size 3 is less than 4.
        if (null == mServerConversations || mServerConversations.size() < mRunPos + 1) {
            stopSync();
            return;
        }
        mOperationId = -1;
        mConversation = mServerConversations.get(mRunPos);
        // Resumes after the higher of the local received id and the self read id. For example,
        // localRecv 5 and selfRead 8 start at 9, and 8 is stored as both local read and local
        // received.
        if (mConversation.getLocalRecvId() >= mConversation.getSelfReadId()) {
            mFetchMessageId = mConversation.getLocalRecvId() + 1;
        } else {
            mFetchMessageId = mConversation.getSelfReadId() + 1;
            final String serverUid = mConversation.getServerUid();
            final long selfReadId = mConversation.getSelfReadId();
            JCCloudManager.getInstance().dispatchIm(() -> {
                JCCloudDatabase.getInstance().updateServerConversationLocalRead(serverUid, selfReadId);
                JCCloudDatabase.getInstance().updateServerConversationLocalRecv(serverUid, selfReadId);
            });
        }
        // Advanced before fetching, so a later run with mConversation null goes to the following
        // conversation.
        mRunPos++;
        fetchMessages();
    }

    private void fetchMessages() {
        // Fetches only while the start id is within the server total; with total 25 and start 26
        // the conversation counts as done.
        if (mConversation.getServerTotal() >= mFetchMessageId) {
            JCLog.info(TAG, "JCMessageFetchManager begin fetch %s %d", mConversation.getServerUid(), mFetchMessageId);
            mOperationId = JCCloudManager.getInstance().mMessageChannel.fetchMessages(mConversation.getServerUid(), mFetchMessageId, FETCH_PER_COUNT, false);
            // -1 means the channel issued no request, so the whole walk ends rather than waiting
            // for a result that will not come.
            if (mOperationId == -1) {
                JCLog.info(TAG, "JCMessageFetchManager fetch call fail");
                stopSync();
            }
        } else {
            JCLog.info(TAG, "JCMessageFetchManager fetch over %s", mConversation.getServerUid());
            mConversation = null;
            // Posted rather than called directly, so this call returns before the next
            // conversation is handled.
            mMainHandler.post(this::run);
        }
    }
}
