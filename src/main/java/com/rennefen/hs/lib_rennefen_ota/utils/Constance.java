/*
 * Holds global OTA settings: a test-version switch, the version type matched against Module
 * titles, the version-check URL prefix and the APK save directory.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import android.os.Environment;

import java.io.File;

public class Constance {

    public static boolean isTestVersion = true;
    public static String versionType = "\u8fdc\u7a0b\u534f\u4f5cAPP\u5e94\u7528";

    public interface OTA{
        //查询最新版本，需拼接typeName
        String host_check_version_url = "https://updates.example:9000/api/v1/apps/latest?typeName=";
        String apk_save_path = Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
