/*
 * Tags a message as outgoing (value 0) or incoming (value 1).
 */
package com.rennefen.helmet.x20.lib_zenrimex.constant

/**
 * 消息方向
 */
enum class MsgDirectionEnum(val value: Int) {
    Out(0),  /// 发往对方的消息
    In(1), /// 对方发来的消息
}
