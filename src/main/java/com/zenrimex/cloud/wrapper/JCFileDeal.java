/*
 * Carries one file transfer for a chat message: either an upload or a download of the message's
 * main file or of its thumbnail. The transfer side reads isUpload, getFilePathOrUrl and
 * getSavePath to learn what to move, then reports back through setProgress and setResult. Both
 * report methods hand their work to JCCloudManager.dispatchIm, and from there they write progress,
 * paths, error codes and states through JCCloudDatabase or JCMessageWrapper. A successful
 * thumbnail upload leaves its URL on the message object, and a later main-file upload result reads
 * the thumbnail URL back from that object.
 */
package com.zenrimex.cloud.wrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class JCFileDeal implements JCFileDealCallback {

    /**
     * Source-only marker for the download-type argument. It lists no values, so
     * DOWNLOAD_STATE_UPDATE_ALL and DOWNLOAD_STATE_UPDATE_PROGRESS are simply the values that
     * setResult checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadType {
    }

    /**
     * With UPDATE_ALL, a download result also writes the message state. With any other value, such
     * as UPDATE_PROGRESS, only progress, file path and error code are written.
     */
    static final int DOWNLOAD_STATE_UPDATE_ALL = 0;
    static final int DOWNLOAD_STATE_UPDATE_PROGRESS = 1;

    private boolean isUpload;
    private boolean isThumb;
    private String savePath;
    private int downloadType;
    private JCConversationMessageData messageData;

    /**
     * 上传的时候的构造函数
     */
    JCFileDeal(JCConversationMessageData messageData, boolean isThumb) {
        // In the upload form, savePath stays null and downloadType stays 0. setResult never reads
        // downloadType on the upload path.
        this.messageData = messageData;
        this.isThumb = isThumb;
        isUpload = true;
    }

    /**
     * 下载的时候的构造函数
     */
    JCFileDeal(JCConversationMessageData messageData, boolean isThumb, String savePath, @DownloadType int downloadType) {
        this.messageData = messageData;
        this.isThumb = isThumb;
        this.savePath = savePath;
        this.downloadType = downloadType;
        isUpload = false;
    }

    @Override
    public boolean isUpload() {
        return isUpload;
    }

    @Override
    public String getFilePathOrUrl() {
        // Uploads read local paths from the message and downloads read remote URLs. messageData
        // must be non-null here and in setResult, whereas getMessageId returns -1 when it is null.
        if (isUpload) {
            if (isThumb) {
                return messageData.thumbPath;
            } else {
                return messageData.filePath;
            }
        } else {
            if (isThumb) {
                return messageData.thumbUrl;
            } else {
                return messageData.fileUrl;
            }
        }
    }

    @Override
    public long getMessageId() {
        return messageData != null ? messageData.getId() : -1;
    }

    @Override
    public void setProgress(int progress, int total) {
        // Thumbnail progress is dropped in both directions, so only the main file's progress
        // reaches the database.
        JCCloudManager.getInstance().dispatchIm(() -> {
            if (isUpload) {
                if (!isThumb) {
                    JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), progress, total);
                }
            } else {
                if (!isThumb) {
                    JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), progress, total);
                }
            }
        });
    }

    @Override
    public void setResult(boolean success, String filePathOrUrl, int errorCode) {
        JCCloudManager.getInstance().dispatchIm(() -> {
            if (isUpload) {
                if (isThumb) {//上传缩略图
                    if (success) {
                        // A successful thumbnail upload writes nothing to storage. It only keeps
                        // the URL on the message object, and only while a cloud manager callback
                        // is set, so that the main-file result can pass it along.
                        if (JCCloudManager.getInstance().getCloudManagerCallback() != null) {
                            messageData.setThumbUrl(filePathOrUrl);
                        }
                    } else {
                        // When a thumbnail upload fails, this clears the file URLs and stores
                        // error code 2 and state 3, whatever the errorCode argument says.
                        JCMessageWrapper.setFileUrl(getMessageId(), false, null, null);
                        JCCloudDatabase.getInstance().updateMessageErrorCode(getMessageId(), 2);
                        JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 3);
                    }
                } else {
                    if (success) {
                        // Progress is set to totalSize out of totalSize, so the stored progress
                        // reads as complete even if the last reported progress fell short.
                        JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), messageData.totalSize,
                                messageData.totalSize);
                        JCMessageWrapper.setFileUrl(getMessageId(), true, filePathOrUrl, messageData.getThumbUrl());
                    } else {
                        JCMessageWrapper.setFileUrl(getMessageId(), false, null, messageData.getThumbUrl());
                        JCCloudDatabase.getInstance().updateMessageErrorCode(getMessageId(), errorCode);
                        JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 3);
                    }
                }
            } else {
                // A failed thumbnail download writes nothing.
                if (isThumb) {
                    if (success) {
                        JCCloudDatabase.getInstance().updateMessageThumbPath(getMessageId(),
                                filePathOrUrl);
                    }
                } else {
                    if (success) {
                        JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), messageData.totalSize,
                                messageData.totalSize);
                        JCCloudDatabase.getInstance().updateMessageFilePath(getMessageId(),
                                filePathOrUrl);
                        if (downloadType == DOWNLOAD_STATE_UPDATE_ALL) {
                            JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 2);
                        }
                    } else {
                        JCCloudDatabase.getInstance().updateMessageErrorCode(getMessageId(), errorCode);
                        if (downloadType == DOWNLOAD_STATE_UPDATE_ALL) {
                            JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 3);
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getSavePath() {
        return savePath;
    }
}
