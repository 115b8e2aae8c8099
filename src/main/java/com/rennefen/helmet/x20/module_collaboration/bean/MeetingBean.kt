/*
 * Immutable value bundling an Int code with an optional value, flag, text, account id and bitmap;
 * only code is required.
 */
package com.rennefen.helmet.x20.module_collaboration.bean

import android.graphics.Bitmap

data class MeetingBean(
    val code: Int,
    val value: Int = 0,
    val flag: Boolean = false,
    val content: String? = null,
    val accountId: String? = null,
    val bitmap: Bitmap? = null
)
