/*
 * Reads the version code of this app's own installed package.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageUtils {

    /**
     * 获取本应用已安装的版本号（versionCode），读取失败时返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getLocalVersionCode(Context context) {
        try {
            // Flags of 0 ask for no extra package details. The deprecated int field holds the
            // lower 32 bits of the long version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception comes only if the package manager cannot find this app's own package
            // name.
            Log.d("RennefenOTA", "getLocalVersionCode: " + e.getMessage());
            return 0;
        }
    }
}
