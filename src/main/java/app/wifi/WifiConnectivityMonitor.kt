/*
 * Tracks whether a Wi-Fi network with internet capability is available, and its BSSID, as a single
 * StateFlow shared through one lazily created instance. The constructor registers a network
 * callback with requestNetwork. The callback's onAvailable and onLost launch coroutines on a
 * Default-dispatcher scope, and each emits a fresh WifiConnection. Collectors only see
 * wifiConnectionFlow, which starts as Wi-Fi off with the unknown BSSID.
 */
package app.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.bd.android.connect.login.LoginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WifiConnectivityMonitor private constructor(context: Context) {
    // "02:00:00:00:00:00" stands for an unknown BSSID
    data class WifiConnection(val wifiOn: Boolean, val bssid: String) {
        /**
         * Any BSSID other than the placeholder counts as known.
         */
        fun hasKnownBssid(): Boolean {
            return (bssid != "02:00:00:00:00:00")
        }
    }

    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Because StateFlow skips values equal to the current one, and WifiConnection is a data class,
     * emitting an identical connection does not notify collectors.
     */
    private val wifiConnectionState = MutableStateFlow(WifiConnection(false, "02:00:00:00:00:00"))

    val wifiConnectionFlow: StateFlow<WifiConnection>
        get() = wifiConnectionState

    /**
     * A network must offer both internet capability and Wi-Fi transport to reach the callback.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()
    private val networkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                scope.launch {
                    wifiConnectionState.emit(
                        WifiConnection(
                            true,
                            wifiManager.connectionInfo.bssid
                                ?: "02:00:00:00:00:00"
                        )
                    )
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                scope.launch {
                    wifiConnectionState.emit(WifiConnection(false, "02:00:00:00:00:00"))
                }
            }
        }

    private val connectivityManager =
        ContextCompat.getSystemService(context, ConnectivityManager::class.java) as ConnectivityManager
    /**
     * wifiManager is declared after the callback but is read only when a callback fires, and that
     * happens only after init has run.
     */
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * init runs after every property initializer above, so both managers and the callback exist
     * before registration.
     */
    init {
        try {
            connectivityManager.requestNetwork(networkRequest, networkCallback)
        } catch (e : SecurityException) {
            LoginManager.getInstance().getLogger()
                ?.log("Security exception could not start connectivity manager for Android: ${Build.VERSION.SDK_INT}")
        }
    }

    companion object {
        private var instance: WifiConnectivityMonitor? = null

        /**
         * Only the first caller's context builds the instance, and later contexts are ignored.
         */
        fun getInstance(context: Context) : WifiConnectivityMonitor {
            return instance
                ?: WifiConnectivityMonitor(context).also { instance = it }
        }
    }
}
