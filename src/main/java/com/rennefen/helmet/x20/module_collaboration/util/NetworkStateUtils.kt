package com.rennefen.helmet.x20.module_collaboration.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkStateUtils {

    /**
     * True when the active network offers internet access. It is not checked that the network
     * really reaches the internet (validated), so a captive portal still counts as connected.
     */
    fun hasNetworkCapability(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetwork is null and no capabilities come back, which gives
        // false.
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // == true turns a null into false.
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
