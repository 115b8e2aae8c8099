/*
 * Names twenty event kinds, each bound to a distinct numeric string code that getValue returns.
 * The codes are held as strings, so matching a received code means comparing text, for example
 * with equals against getValue of each constant from values().
 */
package com.rennefen.helmet.x20.lib_zenrimex.constant;

public enum EventValue {
    /**
     * 邀请码
     */
    MESSAGE_INVITATION("8888"),
    /**
     * 即时短信ID
     */
    MESSAGE_TEXT_ID("7777"),
    /**
     * 收到终端呼叫邀请后，未应答直接拒绝
     */
    MESSAGE_TERM_CALL("10001"),
    /**
     * 收到对端会话邀请后，呼叫长时间无应答
     */
    MESSAGE_MISSED_CALL("10002"),
    /**
     * 对端结束会话
     */
    MESSAGE_REASON_OVER("10003"),
    /**
     * 邀请代表接受到了
     */
    MESSAGE_INVITE_PEOPLE("20000"),
    /**
     * 主持人接受到了
     */
    MESSAGE_PRESIDE_OVER("20001"),
    /**
     * 刷新焦距
     */
    MESSAGE_REFRESH_CAMERA_FOCAL_PLUS("30001"),
    /**
     * 刷新焦距
     */
    MESSAGE_REFRESH_CAMERA_FOCAL_REDUCE("30002"),
    /**
     * 涂鸦开启
     */
    DOODLE_EVENT_START_CODE("40001"),
    /**
     * 涂鸦结束
     */
    DOODLE_EVENT_STOP_CODE("40002"),
    /**
     * 登录信息
     */
    MESSAGE_LOGIN_ONLINE("50001"),
    /**
     * 退出登录
     */
    MESSAGE_LOGOUT_ONLINE("50002"),
    /**
     * 主叫申请 XX 音视频 权限
     */
    MESSAGE_REQUESTS_PERMISSIONS("60001"),
    /**
     * 被叫同意权限申请
     */
    MESSAGE_AGREE_PERMISSIONS("60002"),
    /**
     * 被叫拒绝权限申请
     */
    MESSAGE_REFUSE_PERMISSIONS("60003"),
    /**
     * 截屏开启
     */
    SCREENSHOT_EVENT_START_CODE("70001"),
    /**
     * 截屏结束
     */
    SCREENSHOT_EVENT_STOP_CODE("70002"),
    /**
     * 冻结查询
     */
    MESSAGE_FROZEN_ENQUIRE_CODE("80001"),
    /**
     * 冻结结果
     */
    MESSAGE_FROZEN_RESULT_CODE("80002");

    /**
     * The code is set once in the constructor and is final, so a constant's code cannot change at
     * run time.
     */
    private final String value;

    EventValue(String value) {
        this.value = value;
    }

    /**
     * Returns the code as text, for example "10001" for MESSAGE_TERM_CALL, so it should be
     * compared with equals rather than ==.
     */
    public String getValue() {
        return value;
    }
}
