package com.zenrimex.cloud.wrapper;

import com.zenrimex.cloud.JCLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends stored messages through the message channel and moves message files. Called on the IM
 * dispatcher.
 */
class JCMessageWrapper {
    private static final String TAG = "JCMessageWrapper";

    /**
     * One thread, so thumbnail downloads run one at a time in submission order and never block the
     * IM dispatcher.
     */
    private static final ExecutorService mTransferExecutor = Executors.newSingleThreadExecutor();

    /**
     * Sends the stored message with its file and thumbnail URLs (null for a text message). The row
     * goes to state 1 until the channel reports the result; a send that cannot start fails the
     * row at once with error code 2.
     */
    static void sendMessage(long messageId, String fileUrl, String thumbUrl) {
        JCConversationMessageData message = JCCloudDatabase.getInstance().queryMessage(messageId);
        if (message == null) {
            JCLog.error(TAG, "sendMessage no message %d", messageId);
            return;
        }
        // Set before the channel call, so a result reported during or right after the call is not
        // overwritten by this update.
        JCCloudDatabase.getInstance().updateMessageState(messageId, 1);
        // Channel type is 1 for a group and 0 otherwise; the row id goes along with the message.
        int ret = JCCloudManager.getInstance().mMessageChannel.sendMessage(message.isGroup ? 1 : 0, message.serverUid,
                message.contentType, message.content, fileUrl, thumbUrl, messageId);
        // A negative return means the send never started, so the row is failed here with error
        // code 2 and state 3.
        if (ret < 0) {
            JCCloudDatabase.getInstance().updateMessageErrorCode(messageId, 2);
            JCCloudDatabase.getInstance().updateMessageState(messageId, 3);
        }
    }

    /**
     * Result of a message file upload: a stored file is sent with the message. A failure is
     * written to the row by the caller.
     */
    static void setFileUrl(long messageId, boolean success, String fileUrl, String thumbUrl) {
        if (success) {
            sendMessage(messageId, fileUrl, thumbUrl);
        }
    }

    /**
     * Downloads a received message's thumbnail to savePath; the row gets the path once it is
     * there (thumbnail progress is not stored).
     */
    static void downloadThumbFile(long id, String uri, String savePath) {
        JCConversationMessageData message = JCCloudDatabase.getInstance().queryMessage(id);
        if (message == null) {
            return;
        }
        // Built from the row as read now; the task below works from this snapshot.
        JCFileDeal deal = new JCFileDeal(message, true, savePath, JCFileDeal.DOWNLOAD_STATE_UPDATE_PROGRESS);
        mTransferExecutor.execute(() -> {
            File file = new File(deal.getSavePath());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // Creates missing folders of the save path, since the copy fails when the
                    // parent folder does not exist.
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream()) {
                        // REPLACE_EXISTING lets a repeated download overwrite an earlier file
                        // instead of failing.
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } finally {
                    // Runs on every path, including a non-200 status.
                    connection.disconnect();
                }
                // Reported only after the connection is closed; 0 is the error code for success.
                deal.setResult(true, file.getPath(), 0);
            } catch (IOException e) {
                JCLog.error(TAG, "downloadThumbFile %s failed: %s", uri, e);
                // Any IO error, a non-200 status included, reports failure with code 2 and no
                // path.
                deal.setResult(false, null, 2);
            }
        });
    }
}
