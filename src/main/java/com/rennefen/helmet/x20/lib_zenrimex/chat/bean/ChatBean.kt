package com.rennefen.helmet.x20.lib_zenrimex.chat.bean

import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgDirectionEnum
import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgTypeEnum

/**
 * One chat message of the room. Sent as JSON in the room message "7777"; the receiver marks its
 * copy as In.
 */
data class ChatBean(
    var date: String? = null,
    var msg: String? = null,
    var direction: MsgDirectionEnum = MsgDirectionEnum.Out,
    var state: Int = 0,
    var customRole: Int = 0,
    var userId: String? = null,
    var uuid: String? = null,
    var msgType: MsgTypeEnum = MsgTypeEnum.text,
    var displayName: String? = null
)
