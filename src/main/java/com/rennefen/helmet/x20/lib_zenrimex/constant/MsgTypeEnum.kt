package com.rennefen.helmet.x20.lib_zenrimex.constant

/**
 * 消息类型
 */
enum class MsgTypeEnum(val value: Int, val sendMessageTip: String) {
    /**
     * undef uses -1 so it never collides with a real type code starting at 0.
     */
    undef(-1, "Unknown"),/// 未知类型消息
    text(0, ""),/// 文本类型消息
    image(1,"图片"),/// 图像消息
    video(2,"视频"),   /// 视频消息
    ;
}
