/*
 * Adapts SDK client events to a RoomMessageCallback. Login results are forwarded with the reason
 * code mapped through ToolUtils. Logout and online messages pass straight through, and client
 * state changes and send results are dropped.
 */
package com.rennefen.helmet.x20.lib_zenrimex.impl

import android.util.Log
import com.zenrimex.cloud.JCClientCallback
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.util.ToolUtils

/**
 *   @description     JCClientCallback回调的接口
 */

class JCClientCallbackImpl(private val callbackMessage: RoomMessageCallback) : JCClientCallback {

    override fun onLogin(result: Boolean, reason: Int) {
        // This runs for failed logins too, with result false; only this event has its reason
        // converted, while onLogout forwards the raw integer.
        callbackMessage.onLoginSuccess(result, ToolUtils.getClientReasonFromJCSDK(reason))
    }

    override fun onLogout(reason: Int) {
        callbackMessage.onLogout(reason)
    }

    override fun onClientStateChange(oldState: Int, newState: Int) {

    }

    override fun onOnlineMessageSendResult(operationId: Int, result: Boolean) {

    }

    override fun onOnlineMessageReceive(userId: String?, content: String?) {
        // Logged before forwarding, so the entry appears even if the receiver throws.
        Log.d("online_message_log", "onOnlineMessageReceive:userId ：${userId} , content : ${content}")
        callbackMessage.onOnlineMessageReceive(userId, content)
    }
}
