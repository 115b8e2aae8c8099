/*
 * Describes each updatable app as a constant with an update title, a saved file name, a temporary
 * file name used while downloading, a system install directory and a further name string.
 */
package com.rennefen.hs.lib_rennefen_ota.Enum;

public enum Module {
    /**
     * In every constant the temp name is the save name plus .temp, all four share one system path,
     * and second_url repeats the title.
     */
    launcher("社区核酸采集宝", "社区核酸采集宝.apk", "社区核酸采集宝.apk.temp", "/system/app/launcher/", "社区核酸采集宝"),

    collaborationTest("远程协作APP应用", "远程协作APP应用.apk", "远程协作APP应用.apk.temp", "/system/app/launcher/", "远程协作APP应用"),

    collaborationProduct("远程协作APP", "远程协作APP.apk", "远程协作APP.apk.temp", "/system/app/launcher/", "远程协作APP"),

    collaborationHuawei("远程协作华为版APP", "远程协作华为版APP.apk", "远程协作华为版APP.apk.temp", "/system/app/launcher/", "远程协作华为版APP");

    public String title;//更新标题
    public String download_save_name; //下载文件名
    public String download_temp_name;  //下载的临时文件名（防止下载时中断）
    public String systemAppPath;  //系统级安装路径
    public String second_url;

    /**
     * The name and downName parameters fill download_save_name and download_temp_name.
     */
    Module(String title, String name, String downName, String systemAppPath, String second_url) {
        this.title = title;
        download_save_name = name;
        download_temp_name = downName;
        this.systemAppPath = systemAppPath;
        this.second_url = second_url;
    }
}
