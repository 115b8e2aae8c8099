/*
 * The feedback request body; type is 1 unless the caller sets it.
 */
package com.rennefen.helmet.x20.module_collaboration.net

data class MessageVo(
    val message: String?,
    val phone: String?,
    val type: Int = 1
)
