package com.lantavia.websecurity;

import android.content.Context;
import android.content.SharedPreferences;

import app.obdetix.FentaRelManager;

import com.lantavia.security.BDApplication;

import weldedor.AccessibilityServiceListener;

/**
 * Web protection's on/off switch (the user's choice, kept across restarts). While it is on and the
 * licensed web protection module is on, the browsers' address bars are read from the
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

    private static SharedPreferences prefs() {
        return BDApplication.instance.getSharedPreferences("web_security", Context.MODE_PRIVATE);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
        refresh();
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    /** Starts or stops reading the browsers after the switch or the licensed module changed. */
    public synchronized void refresh() {
        boolean on = isEnabled() && FentaRelManager.getInstance().isEnabled();
        if (on && listener == null) {
            listener = new AccessibilityServiceListener(BDApplication.instance);
            listener.register();
        } else if (!on && listener != null) {
            listener.unregister();
            listener = null;
        }
    }

    /** The browsers whose address bar web protection reads. */
    public java.util.List<weldedor.BrowserInfo> getSupportedBrowsers() {
        return weldedor.BrowserRegistry.getInstance(BDApplication.instance).getBrowserInfos();
    }

    public synchronized boolean isActive() {
        return listener != null;
    }
}
