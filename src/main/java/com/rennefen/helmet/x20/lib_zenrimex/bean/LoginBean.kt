/*
 * Login response envelope: status, message, code, timestamp and the Result payload.
 */
package com.rennefen.helmet.x20.lib_zenrimex.bean

data class LoginBean(
    val success: Boolean = false,
    val message: String? = null,
    val code: Int,
    val result: Result,
    val timestamp: Long = 0
)
