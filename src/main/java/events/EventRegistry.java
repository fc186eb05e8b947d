package events;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.AccessibilityRegistration;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.lambada.shared.context.AppContext;

import listeners.AccessibilityListener;

import monitoring.ScreenInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide registry of the components that take accessibility events (listeners and sensor
 * registrations), plus the accessibility settings the server controls: the package whitelist and
 * the enabled flag, kept in the "acc_registry" preferences. While a listener is registered, the
 * registry takes the events of the app's accessibility service and hands each one to every
 * listener, unless the server switched accessibility off.
 */
public final class EventRegistry implements AccessibilityListener {
    private static final String PREFS = "acc_registry";
    private static final String KEY_WHITELIST = "ACC_WHITELIST";
    private static final String KEY_ENABLED = "ACC_ENABLED";
    private static final String KEY_EVER_MONITORED = "ACC_EVER_MONITORED";

    private static final EventRegistry INSTANCE = new EventRegistry();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AccessibilityRegistration> registrations = new CopyOnWriteArrayList<>();
    private volatile BdAccessibilityService service;

    private EventRegistry() {
    }

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered twice is kept once. Registering marks accessibility as having been
     * monitored at least once.
     */
    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        BdAccessibilityService.addListener(this);
        prefs(AppContext.getInstance()).edit().putBoolean(KEY_EVER_MONITORED, true).apply();
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            BdAccessibilityService.removeListener(this);
        }
    }

    public void addListener(AccessibilityRegistration registration) {
        if (!registrations.contains(registration)) {
            registrations.add(registration);
        }
    }

    public void removeListener(AccessibilityRegistration registration) {
        registrations.remove(registration);
    }

    public void setAccessibilityWhitelist(Context context, Set<String> packages) {
        prefs(context).edit().putStringSet(KEY_WHITELIST, new HashSet<>(packages)).apply();
    }

    public void setAccessibilityEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * True when accessibility monitoring is on (enabled and some component registered) while the
     * screen is on: the last screen-on came after the last screen-off.
     */
    public boolean isMonitoredForeground(ScreenInfo screenInfo) {
        boolean monitoring = !listeners.isEmpty() || !registrations.isEmpty();
        return monitoring && isEnabled() && screenInfo.getLastOn() > screenInfo.getLastOff();
    }

    public boolean hasEverBeenMonitored(Context context) {
        return prefs(context).getBoolean(KEY_EVER_MONITORED, false);
    }

    @Override
    public boolean isRedirectEnabled() {
        return !listeners.isEmpty() && isEnabled();
    }

    @Override
    public void onServiceConnected(BdAccessibilityService service) {
        this.service = service;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String packageName = event.getPackageName() != null ? event.getPackageName().toString() : null;
        String className = event.getClassName() != null ? event.getClassName().toString() : null;
        AccessibilityNodeInfo node = event.getSource();
        for (EventListener listener : listeners) {
            // The service is running, since it delivered the event.
            listener.onEvent(service, packageName, className, event, node, true);
        }
    }

    private boolean isEnabled() {
        return prefs(AppContext.getInstance()).getBoolean(KEY_ENABLED, true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
