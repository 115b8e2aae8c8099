/*
 * Static connectivity check for the OTA module, built on the older NetworkInfo API.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /**
     * 判断当前是否有已连接的网络；只看连接状态，不检查能否访问外网
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // A null answer means there is no default network and counts as unavailable. A network
        // that is still connecting is not yet connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
