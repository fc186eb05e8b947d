package app.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import app.account.SubscriptionState
import app.logging.EpaasLogger
import com.lantavia.security.AppConfig
import com.lantavia.security.NetworkInfo2
import com.lantavia.security.apps.AppStateMonitor
import com.lantavia.security.material.MainActivity
import com.ssd.android.vipre.R
import com.ssd.android.vipre.R.id as ViewIds
import events.InvalidCredentialsEvent
import events.LogoutEvent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import vpn.VpnRestrictions

class Shortcuts private constructor(appContext: Context) {
    /**
     * Held weakly; every use goes through get() and skips its work when the context is gone.
     */
    private var appContext: WeakReference<Context>? = WeakReference(appContext)

    /**
     * A function reference, so handleShortcutEvent can call it like a lambda.
     */
    private val shortcutSwitchHandler = this::handleShortcutSwitch

    /**
     * buildShortcuts must fill the map before initShortcuts reads it, so this order is required.
     */
    init {
        buildShortcuts()
        withShortcutManager(this::initShortcuts)
        EventBus.getDefault().register(this)

        // Runs on a background dispatcher for as long as the flow emits. Each emission pairs an
        // app id with that app's subscription state.
        CoroutineScope(Dispatchers.Default).launch {
            AppStateMonitor.getInstance().getStateUpdates().collect {
                handleShortcutEvent(it)
            }
        }
    }

    @Subscribe
    fun onInvalidCredentials(event: InvalidCredentialsEvent) {
        EpaasLogger.INSTANCE.logDebugCaller("LOG_GEO Shortcuts Received eventbus: onInvalidCredentials")
        withShortcutManager(this::disposeShortcuts)
    }

    @Subscribe
    fun onLogout(event: LogoutEvent) {
        EpaasLogger.INSTANCE.logDebugCaller("LOG_GEO Shortcuts Received eventbus: onLogout")
        withShortcutManager(this::disposeShortcuts)
    }

    /**
     * An ACTIVE VPN state still goes through refreshVpnShortcut, which also checks that VPN is
     * available. Any other state, including null, removes the shortcut.
     */
    private fun handleShortcutSwitch(state: SubscriptionState?, shortcut: String) {
        if (state == SubscriptionState.ACTIVE) {
            if ("VPN" == shortcut) {
                refreshVpnShortcut()
            } else {
                addShortcut(shortcut)
            }
        } else {
            removeShortcut(shortcut)
        }
    }

    /**
     * Only the connect app id (mapped to MALWARE) and the VPN app id (mapped to VPN) are handled;
     * other ids or a null event are ignored. For example, (vpnAppFullId, ACTIVE) leads to
     * refreshVpnShortcut.
     */
    private fun handleShortcutEvent(event: Pair<String?, SubscriptionState?>?) {
        EpaasLogger.INSTANCE.logDebugCaller("LOG_GEO Shortcuts Am primit ${event?.second}")
        if (event?.first == AppConfig.connectAppFullId) {
            shortcutSwitchHandler(event?.second, "MALWARE")
        } else if (event?.first == AppConfig.vpnAppFullId) {
            shortcutSwitchHandler(event?.second, "VPN")
        }
    }

    private fun removeShortcut(shortcut: String) {
        // This does nothing when the key is missing, as VPN is when it was never built, or when
        // the entry is already disabled.
        shortcuts[shortcut]?.let { s ->
            if (!s.isEnabled) return
            getShortcutManager()?.removeDynamicShortcuts(listOf(s.id()))
            s.setEnabled(false)
        }
    }

    private fun addShortcut(shortcut: String) {
        // The isEnabled guard keeps an already published shortcut from being added again.
        shortcuts[shortcut]?.let { s ->
            if (s.isEnabled) return
            getShortcutManager()?.addDynamicShortcuts(listOfNotNull(
                appContext?.get()?.let { s.buildShortcutInfo(it) }
            ))
            s.setEnabled(true)
        }

    }

    private fun refreshVpnShortcut() {
        if (NetworkInfo2.isVpnAvailable()) {
            addShortcut("VPN")
        } else {
            removeShortcut("VPN")
        }
    }

    /**
     * Both entries are marked enabled and published together. When the map has no VPN key, only
     * MALWARE is published. setDynamicShortcuts replaces whatever dynamic shortcuts were published
     * before.
     */
    private fun initShortcuts(manager: ShortcutManager) {
        val activeShortcuts = ArrayList<ShortcutInfo>()

        appContext?.get()?.let { ctx ->
            shortcuts["MALWARE"]?.let {
                it.setEnabled(true)
                activeShortcuts.add(it.buildShortcutInfo(ctx))
            }

            shortcuts["VPN"]?.let {
                it.setEnabled(true)
                activeShortcuts.add(it.buildShortcutInfo(ctx))
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            manager.setDynamicShortcuts(activeShortcuts)
        }
    }

    private fun disposeShortcuts(manager: ShortcutManager) {
        // Every entry is marked disabled, so a later ACTIVE event publishes it again through
        // addShortcut.
        manager.removeAllDynamicShortcuts()
        shortcuts.values.forEach { it.setEnabled(false) }
    }

    private fun buildShortcuts() {
        // This base intent opens MainActivity as single-top in a new task and carries the
        // from-shortcut extra. The scan and connect intents copy it and add their own tab and
        // start extras.
        val permissionIntent = Intent(appContext?.get(), MainActivity::class.java)
        permissionIntent.action = Intent.ACTION_VIEW
        permissionIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        permissionIntent.putExtra(fromShortcutExtra, true)

        val scanIntent = Intent(permissionIntent)
        scanIntent.putExtra("start_with_scan", true)
        scanIntent.putExtra("tab", ViewIds.navigation_malware)
        scanIntent.putExtra("feature", -1)

        shortcuts["MALWARE"] = ShortcutEntry(
            R.string.shortcut_scan, R.string.shortcut_scan, R.string.shortcut_scan,
            R.drawable.malwarescanner_shortcut,
            scanIntent
        )

        // A VPN entry is created only when VPN is available and not restricted. Otherwise the map
        // has no "VPN" key and every later VPN add or remove does nothing.
        if (NetworkInfo2.isVpnAvailable()) {
            if (!VpnRestrictions.isRestricted(appContext?.get())) {
                val connectIntent = Intent(permissionIntent)
                connectIntent.putExtra("start_with_connect", true)
                connectIntent.putExtra("tab", ViewIds.feature_vpn)
                connectIntent.putExtra("feature", -1)

                shortcuts["VPN"] = ShortcutEntry(
                    R.string.shortcut_vpn, R.string.shortcut_vpn, R.string.shortcut_vpn,
                    R.drawable.vpn_shortcut,
                    connectIntent
                )
            }
        }
    }

    private fun getShortcutManager(): ShortcutManager? {
        return appContext?.get()?.getSystemService(ShortcutManager::class.java)
    }

    private fun withShortcutManager(block: (mgr: ShortcutManager) -> Unit) {
        getShortcutManager()?.let(block)
    }

    companion object {
        /**
         * Lives in the companion, so it is shared rather than per instance. Being a LinkedHashMap,
         * it keeps insertion order: MALWARE, then VPN.
         */
        private val shortcuts = LinkedHashMap<String, ShortcutEntry>()

        private var instance: Shortcuts? = null
        private val fromShortcutExtra = "FROM_SHORTCUT"

        /**
         * Only the first call on API 25 or later creates the instance, from the application
         * context. Later calls, and calls on older devices, do nothing.
         */
        fun initialize(app: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && instance == null) {
                instance = Shortcuts(app.applicationContext)
            }
        }

        /**
         * Exposes the extra key so receivers can check whether an intent came from a shortcut.
         */
        fun getFromShortcutFlag() : String {
            return fromShortcutExtra
        }
    }
}
