/*
 * Declares a listener for call messages delivered as plain strings and for channel query results
 * that carry an operation id and a reason code.
 */
package com.rennefen.helmet.x20.lib_zenrimex.interfaces;

import com.zenrimex.cloud.JCMediaChannelQueryInfo;

public interface AnswerMessageCallback {
    void onCallMessageCallback(String message);
    void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo);
}
