/*
 * Pairs a required url with an optional file name and account id; temp1 to temp5 default to null.
 */
package com.rennefen.helmet.x20.lib_zenrimex.chat.bean

data class FrozenMsgBean(
    val url: String,
    val fileName: String?,
    val accountId: String?,
    val temp1: String? = null,
    val temp2: String? = null,
    val temp3: String? = null,
    val temp4: String? = null,
    val temp5: String? = null
)
