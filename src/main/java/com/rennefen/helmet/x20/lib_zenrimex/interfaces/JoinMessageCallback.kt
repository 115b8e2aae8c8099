/*
 * Declares hooks for the login-permission check and the join outcome.
 */
package com.rennefen.helmet.x20.lib_zenrimex.interfaces

/**
 *   @description     对当前建立会议的处理。
 */
interface JoinMessageCallback {
    fun onCheckLoginPermission(result: Boolean)
    fun onJoinSuccess(result: Boolean, reason: Int, channelId: String)
}
