/*
 * The response envelope from feedbackKt; only code and result have no default.
 */
package com.rennefen.helmet.x20.module_collaboration.net

data class ResultBean(
    val success: Boolean = false,
    val message: String? = null,
    val code: Int,
    val result: Result?,
    val timestamp: Long = 0
)
