/*
 * Holds a picture's path and name, both required and non-null.
 */
package com.rennefen.helmet.x20.lib_zenrimex.chat.bean

data class GroupMsgBean(
    val picturePath: String,
    val pictureName:String
)
