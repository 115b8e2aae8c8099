/*
 * Defines what a transfer needs from a file job: its direction, source path or URL, and save path,
 * plus callbacks for progress and the final result.
 */
package com.zenrimex.cloud.wrapper;

interface JCFileDealCallback {
    boolean isUpload();

    String getFilePathOrUrl();

    long getMessageId();

    void setProgress(int progress, int total);

    void setResult(boolean success, String filePathOrUrl, int errorCode);

    String getSavePath();
}
