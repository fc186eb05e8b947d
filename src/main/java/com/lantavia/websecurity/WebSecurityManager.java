package com.lantavia.websecurity;

import com.lantavia.security.BDApplication;

import weldedor.AccessibilityServiceListener;

/**
 * Switches web protection on and off: while on, the browsers' address bars are read from the
 * accessibility events and each URL is checked.
 */
public final class WebSecurityManager {
    private static final WebSecurityManager instance = new WebSecurityManager();
    private AccessibilityServiceListener listener;

    private WebSecurityManager() {
    }

    public static WebSecurityManager getInstance() {
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        if (enabled && listener == null) {
            listener = new AccessibilityServiceListener(BDApplication.instance);
            listener.register();
        } else if (!enabled && listener != null) {
            listener.unregister();
            listener = null;
        }
    }

    public synchronized boolean isActive() {
        return listener != null;
    }
}
