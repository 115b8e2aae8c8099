/*
 * Turns ConnectivityManager network events into one of four status codes, which it posts with the
 * network to the given callback on the main looper. onAvailable classifies a new network by
 * transport and, from API 23, by validation. An unvalidated cellular network is reported as
 * unavailable and remembered, so onCapabilitiesChanged can report it as mobile once it validates.
 * onLost reports a disconnect only for the network onAvailable last took, or when none was taken.
 * The isCalledOnLost and isCalledOnAvailable flags are shared by both methods and suppress repeat
 * reports between a connect and a disconnect.
 */
package com.rennefen.helmet.x20.module_collaboration.network

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

class NetworkCallback(private val connectivityManager: ConnectivityManager, private val callback: (Int, Network?) -> Unit) : ConnectivityManager.NetworkCallback() {

    /**
     * Every callback invocation is posted here, so callback runs on the main looper whatever
     * thread delivers the events.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Starts true, so the first onAvailable is always handled rather than taken as a repeat.
     */
    private var isCalledOnLost = true
    /**
     * Starts true, so an onLost that arrives before any onAvailable still posts
     * NETWORK_DISCONNECT.
     */
    private var isCalledOnAvailable = true

    // The network last handled by onAvailable, and a cellular one reported before its validation.
    private var availableNetwork: Network? = null
    private var unvalidatedNetwork: Network? = null

    companion object {
        const val TAG = "NetworkCallback"

        // 无网络
        const val NETWORK_DISCONNECT = -1

        // 当前使用的网络为 WiFi
        const val NETWORK_CURRENT_WIFI = 2

        // 当前使用的网络为移动网络
        const val NETWORK_CURRENT_MOBILE = 3

        // 网络已连接，但是无网络
        const val NETWORK_NETWORK_UNAVAILABLE = 4
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // This can be null; the event is then ignored, and flags and availableNetwork stay
        // unchanged.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        if (networkCapabilities != null) {
            val isWifi = networkCapabilities.hasTransport(TRANSPORT_WIFI)
            val isCellular = networkCapabilities.hasTransport(TRANSPORT_CELLULAR)
            val isVPN = networkCapabilities.hasTransport(TRANSPORT_VPN)
            val isInternet = networkCapabilities.hasCapability(NET_CAPABILITY_INTERNET)
            // 确保网络事件还没被处理过
            isCalledOnAvailable = true
            // Only one onAvailable is handled per network between two onLost calls. Another network
            // coming up meanwhile (WiFi handing over to cellular) is handled and replaces it.
            if (!isCalledOnLost && network == availableNetwork) {
                return
            }
            // This is cleared even when the when below reports nothing, for example on a VPN-only
            // network. Later onAvailable calls for it then stay silent until onLost runs.
            isCalledOnLost = false
            // onLost compares against this: after WiFi A is replaced by cellular B, onLost(A) is
            // dropped and only onLost(B) reports a disconnect.
            availableNetwork = network
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                Log.d(
                    TAG, "onAvailable：isInternet = $isInternet, " +
                            "isValidated = $isValidated, " +
                            "isWifi = $isWifi, " +
                            "isCellular = $isCellular, " +
                            "isVPN = $isVPN"
                )
                // Cellular is matched before isWifi, so a network with both transports is reported
                // by validation, while plain WiFi is reported whether or not it is validated.
                when {
                    isValidated && isCellular -> {
                        uiHandler.post { callback.invoke(NETWORK_CURRENT_MOBILE, network) }
                    }
                    !isValidated && isCellular -> {
                        // Only one unvalidated network is remembered; a later one overwrites it.
                        unvalidatedNetwork = network
                        uiHandler.post { callback.invoke(NETWORK_NETWORK_UNAVAILABLE, network) }
                    }
                    isWifi -> {
                        uiHandler.post { callback.invoke(NETWORK_CURRENT_WIFI, network) }
                    }
                    else -> {}
                }
                Log.d(TAG, "onAvailable: 网络已连接")
            } else {
                // Validation is not checked before API 23, so cellular is reported as mobile at
                // once, unvalidatedNetwork is never set, and a network with both transports counts
                // as WiFi.
                Log.d(
                    TAG, "onAvailable：isInternet = $isInternet, " +
                            "isWifi = $isWifi, " +
                            "isCellular = $isCellular, " +
                            "isVPN = $isVPN"
                )
                if (isWifi) {
                    uiHandler.post { callback.invoke(NETWORK_CURRENT_WIFI, network) }
                } else if (isCellular) {
                    uiHandler.post { callback.invoke(NETWORK_CURRENT_MOBILE, network) }
                }
                Log.d(TAG, "onAvailable: 网络已连接")
            }
        }
    }

    /**
     * Mostly logs. Validation of a cellular network reported as unavailable is passed to callback
     * once, as mobile.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        val isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        if (isValidated) {
            if (networkCapabilities.hasTransport(TRANSPORT_WIFI)) {
                Log.d(TAG, "onCapabilitiesChanged: 当前在使用WiFi上网")
            } else if (networkCapabilities.hasTransport(TRANSPORT_CELLULAR)) {
                Log.d(TAG, "onCapabilitiesChanged: 当前在使用数据网络上网")
                // Clearing the field before posting means later capability events for the same
                // validated network post nothing more.
                if (network == unvalidatedNetwork) {
                    unvalidatedNetwork = null
                    uiHandler.post { callback.invoke(NETWORK_CURRENT_MOBILE, network) }
                }
            } else if ((networkCapabilities.hasTransport(TRANSPORT_VPN) || networkCapabilities.hasTransport(TRANSPORT_BLUETOOTH))) {
                Log.d(TAG, "onCapabilitiesChanged: 当前在使用其他网络")
            }
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // The loss of a network already replaced by another one is not a disconnect.
        if (availableNetwork != null && network != availableNetwork) {
            return
        }
        // Set even when the disconnect is suppressed below, so the next onAvailable for this
        // network is handled again; availableNetwork is not cleared, so losing some other network
        // afterwards still returns early.
        isCalledOnLost = true
        if (!isCalledOnAvailable) {
            return
        }
        // A second onLost before another onAvailable therefore posts nothing; onAvailable sets the
        // flag again.
        isCalledOnAvailable = false
        uiHandler.post { callback.invoke(NETWORK_DISCONNECT, network) }
        Log.d(TAG, "onLost: 网络断开连接")
    }

    /**
     * Losing, unavailable, blocked-status and link-property events only log or defer to the base
     * class, and none of them reaches callback.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        Log.d(TAG, "onLosing: 网络正在断开连接")
        super.onLosing(network, maxMsToLive)
    }

    override fun onUnavailable() {
        Log.d(TAG, "onUnavailable:  网络连接超时或者网络连接不可达")
        super.onUnavailable()
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        super.onBlockedStatusChanged(network, blocked)
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
    }

}
