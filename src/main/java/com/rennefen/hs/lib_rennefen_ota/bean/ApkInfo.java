/*
 * Gson fills the private fields from the version reply and offers no setters for data. The version
 * check fills needUpdate, which the JSON does not carry, and overwrites msg.
 */
package com.rennefen.hs.lib_rennefen_ota.bean;

import com.google.gson.GsonBuilder;

/**
 * 云端最新版本信息，由 Gson 从版本接口返回的 JSON 解析。
 * needUpdate 不在 JSON 中，由版本检查填写；msg 会被版本检查覆盖。
 */
public class ApkInfo {

    /**
     * Text from the reply; a later setMsg replaces it.
     */
    private String msg;

    private Data data;

    /**
     * Stays false unless setNeedUpdate is called.
     */
    private boolean needUpdate;

    /**
     * 为 null 时表示接口没有返回版本数据
     */
    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call and writes every field, including needUpdate and the
        // nested data. disableHtmlEscaping keeps characters such as & and = in the url as they are
        // instead of escaping them.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    /**
     * 版本数据；versionCode 在 JSON 中可以是数字或数字字符串
     */
    public static class Data {

        private String versionName;

        /**
         * Stays 0 when the JSON has no versionCode.
         */
        private int versionCode;

        private String url;

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * 新版本 APK 的下载地址
         */
        public String getUrl() {
            return url;
        }
    }
}
