package com.bd.android.shared.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.util.concurrent.CopyOnWriteArrayList;

import listeners.AccessibilityListener;

/**
 * The app's accessibility service. It forwards its callbacks to the registered listeners; a
 * listener added while the service is running is told about the connection at once.
 */
public class BdAccessibilityService extends AccessibilityService {
    private static final CopyOnWriteArrayList<AccessibilityListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile BdAccessibilityService connected;

    public static void addListener(AccessibilityListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        BdAccessibilityService service = connected;
        if (service != null) {
            listener.onServiceConnected(service);
        }
    }

    public static void removeListener(AccessibilityListener listener) {
        listeners.remove(listener);
    }

    /**
     * True when this service is switched on in the accessibility settings.
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledServices)) {
            return false;
        }
        ComponentName own = new ComponentName(context, BdAccessibilityService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabledServices);
        for (String service : splitter) {
            ComponentName name = ComponentName.unflattenFromString(service);
            if (own.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isEnabled(context);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = this;
        for (AccessibilityListener listener : listeners) {
            listener.onServiceConnected(this);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        for (AccessibilityListener listener : listeners) {
            if (listener.isRedirectEnabled()) {
                listener.onAccessibilityEvent(event);
            }
        }
    }

    @Override
    public void onInterrupt() {
        for (AccessibilityListener listener : listeners) {
            listener.onInterrupt();
        }
    }

    @Override
    public void onDestroy() {
        if (connected == this) {
            connected = null;
        }
        super.onDestroy();
    }
}
