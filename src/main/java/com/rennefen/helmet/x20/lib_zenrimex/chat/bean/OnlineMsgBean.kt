/*
 * Every field has a default, customState 0 and the rest null, so a no-argument instance is valid;
 * Serializable permits Java serialization.
 */
package com.rennefen.helmet.x20.lib_zenrimex.chat.bean

import java.io.Serializable

data class OnlineMsgBean(
        val msgType: String? = null,
        val accountId: String? = null,
        val displayName: String? = null,
        val content: String? = null,
        val customState:Int?=0,
        val roomId: String? = null) : Serializable
