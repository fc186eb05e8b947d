/*
 * Advertises this device over network service discovery while a user is logged in, and ties a
 * listening socket to the life of that registration. startAdvertising opens a server socket on a
 * free port, builds a service record with device and product attributes, and registers it. The
 * registration callback then either starts the listener on that socket or closes it. Login, logout
 * and invalid-credential events from the event bus unregister the service, and a login
 * re-advertises with the last saved device type and products. Caught errors are logged and passed
 * to the optional reporter.
 */
package app.nsd

import events.InvalidCredentialsEvent
import events.LoginEvent
import events.LogoutEvent
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.bd.android.connect.login.LoginUtils
import com.bd.android.shared.AppLog
import deviceinfo.DeviceInfo
import deviceinfo.ProductInfo
import logging.ErrorListener
import java.io.IOException
import java.net.ServerSocket
import nsdservice.NsdServiceApi
import nsdservice.ServiceApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NsdDiscoverableHelper private constructor(context: Context) {
    /**
     * Forwards to AppLog.v and is also handed to the service API and the listener, so all three
     * log through the same sink.
     */
    private val logger: (String, String) -> Unit = { tag, msg -> AppLog.v(tag, msg) }
    private lateinit var serviceApi: ServiceApi
    private var reporter: ErrorListener? = null
    private var socket: ServerSocket? = null
    private lateinit var deviceType: String
    private lateinit var products: List<ProductInfo>
    private var listenerThread: FoldMapBuilder? = null
    /**
     * Receives the registration outcome from the service API: success attaches a listener to the
     * socket opened in startAdvertising, failure closes that socket and clears the listener.
     */
    private val registrationCallback: (Boolean) -> Unit = {
        log("onServiceRegistered($it)")
        if (it) startListening() else closeSocket()
    }

    /**
     * If getting or casting the NSD system service fails, serviceApi stays uninitialized and no
     * event subscription is made; startAdvertising checks for that case.
     */
    init {
        try {
            val nsdManager =
                context.getSystemService(Context.NSD_SERVICE) as NsdManager
            serviceApi = NsdServiceApi(nsdManager, registrationCallback, logger)
            EventBus.getDefault().register(this)
        } catch (e: RuntimeException) {
            log("LOG_GEO = NsdDiscoverableHelper: init rte=${e.localizedMessage} rte=${e.message}")
            reporter?.onError(e)
        }
    }

    /**
     * Closes the socket only if it is still open, and clears both fields even when close throws,
     * so no stale socket or listener remains.
     */
    private fun closeSocket() {
        try {
            socket?.takeIf { !it.isClosed }?.close()
        } catch (e: IOException) {
            log("LOG_GEO = closeSocketConnection: ${e.localizedMessage} ${e.message}")
            reporter?.onError(e)
        }
        socket = null
        listenerThread?.interrupt()
        listenerThread = null
    }

    /**
     * Needs socket to be set, which startAdvertising does right after register; the listener gets
     * the same device type and products placed in the service record.
     */
    private fun startListening() {
        listenerThread = FoldMapBuilder(
            socket!!,
            logger
        ).apply { advertise(deviceType, products) }
    }

    fun startAdvertising(
        deviceType: String,
        products: List<ProductInfo>
    ) {
        // Saved before the early returns so that onLogin can re-advertise with them even when this
        // call stopped because nobody was logged in.
        this.deviceType = deviceType
        this.products = products

        if (!LoginUtils.isLoggedIn()) return
        // The service API is missing when the NSD manager could not be obtained
        if (!::serviceApi.isInitialized) return
        if (serviceApi.isRegistered()) return

        // Drops any socket and listener left from an earlier registration before a new port is
        // opened.
        closeSocket()
        try {
            // Port 0 lets the system choose a free port, and that port is what the record
            // advertises.
            val serverSocket = ServerSocket(0)
            val serviceInfo = NsdServiceInfo().apply {
                serviceName = "Example Guard"
                serviceType = "_exampleguard-app._tcp"
                port = serverSocket.localPort

                DeviceInfo().apply {
                    setAttribute("host", host)
                    setAttribute("devmod", devmod)
                    setAttribute("devtype", deviceType)
                    setAttribute("devcnid", devcnid)
                    setAttribute("osver", osver)
                    setAttribute("ostype", ostype)
                }

                // Each product gets indexed keys; two products give appid0, appver0, appid1 and
                // appver1.
                products.forEachIndexed { index, productInfo ->
                    setAttribute("appid$index", productInfo.appId)
                    setAttribute("appver$index", productInfo.appVersion)
                }
            }

            serviceApi.register(serviceInfo)
            // Stored only after register returns without throwing; if an exception occurs, the new
            // socket is not kept here.
            socket = serverSocket
        } catch (e: RuntimeException) {
            log("LOG_GEO = NsdDiscoverableHelper: rte=${e.localizedMessage} rte=${e.message}")
            reporter?.onError(e)
        } catch (e: Exception) {
            log("LOG_GEO = NsdDiscoverableHelper: ex=${e.localizedMessage} ex=${e.message}")
            reporter?.onError(e)
        }
    }

    /**
     * Returns this so the call can be chained after the companion lookup.
     */
    fun setReporter(errorListener: ErrorListener): NsdDiscoverableHelper {
        reporter = errorListener
        return this
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvalidCredentials(event: InvalidCredentialsEvent) {
        unregisterService()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        // Unregistering first keeps the isRegistered check in startAdvertising from skipping the
        // new registration.
        unregisterService()
        startAdvertising(deviceType, products)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        unregisterService()
    }

    private fun log(message: String) = logger("NsdDiscoverableHelper", message)

    private fun unregisterService() = serviceApi.unregister()

    /**
     * The constructor is private, so instances can only be created through this companion.
     */
    companion object : SingletonHolder<NsdDiscoverableHelper, Context>(::NsdDiscoverableHelper)
}
