package com.rennefen.helmet.x20.module_collaboration.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Registers a [NetworkCallback] for the default network, which reports the NETWORK_* codes of that
 * class on the main thread.
 */
class ConnectivityEngine(context: Context) {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private var networkCallback: NetworkCallback? = null

    /**
     * Replaces any listener registered before.
     */
    fun registerNetworkChangeListener(listener: (Int, Network?) -> Unit) {
        // The old callback is removed first, so only one listener ever receives changes.
        unregisterNetworkChangeListener()
        val callback = NetworkCallback(connectivityManager, listener)
        connectivityManager.registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }

    fun unregisterNetworkChangeListener() {
        networkCallback?.let {
            // Unregistering a callback that is no longer registered throws, so the field is
            // cleared right after.
            connectivityManager.unregisterNetworkCallback(it)
        }
        networkCallback = null
    }
}
