/*
 * Turns an integer reason code into a Chinese description for display. Each code from 0 to 29 has
 * its own fixed text, and any other value gets a generic other-error text. Codes 1 to 13 describe
 * local SDK, parameter, network, login and account problems, codes 14 to 20 server-side failures,
 * and codes 21 to 29 verification code and Token checks.
 */
package com.rennefen.helmet.x20.lib_zenrimex.util;

public class ToolUtils {


    public static String getClientReasonFromJCSDK(int reason) {
        // Default kept for any code with no case below, including negative values and anything
        // above 29.
        String result = "其他错误";
        switch(reason) {
            case 0:
                // Code 0 maps to a normal-state text, so a caller gets a readable string even when
                // nothing failed.
                result = "正常";
                break;
            case 1:
                result = "sdk 未初始化";
                break;
            case 2:
                result = "无效参数";
                break;
            case 3:
                result = "函数调用失败";
                break;
            case 4:
                result = "当前状态无法再次登录";
                break;
            case 5:
                result = "登录超时";
                break;
            case 6:
                result = "网络异常";
                break;
            case 7:
                result = "appkey 错误";
                break;
            case 8:
                result = "账号密码错误";
                break;
            case 9:
                result = "无该用户";
                break;
            case 10:
                result = "强制登出";
                break;
            case 11:
                result = "登录其他设备";
                break;
            case 12:
                result = "本地请求失败";
                break;
            case 13:
                result = "发消息失败";
                break;
            case 14:
                result = "服务器忙";
                break;
            case 15:
                result = "服务器不可达";
                break;
            case 16:
                result = "服务器拒绝(无权限访问)";
                break;
            case 17:
                result = "服务器不可用";
                break;
            case 18:
                result = "DNS 查询错误";
                break;
            case 19:
                result = "服务器内部错误";
                break;
            case 20:
                result = "无资源";
                break;
            case 21:
                result = "没有回应验证码";
                break;
            case 22:
                result = "无效验证码";
                break;
            case 23:
                result = "Token 不匹配";
                break;
            case 24:
                result = "Token 长度无效";
                break;
            case 25:
                result = "找不到对应的 AppSecret";
                break;
            case 26:
                result = "Token 解析错误";
                break;
            case 27:
                result = "Token 携带的 Appkey 校验错误";
                break;
            case 28:
                result = "Token 与账号不匹配";
                break;
            // Being the last case, it needs no break; a case added after it would need one before
            // it to avoid falling through.
            case 29:
                result = "Token 已过期";
        }

        return result;
    }
}
