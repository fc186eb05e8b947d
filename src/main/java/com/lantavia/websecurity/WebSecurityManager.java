package com.lantavia.websecurity;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantavia.security.BDApplication;

/**
 * The web security module's on/off state, kept across restarts.
 */
public final class WebSecurityManager {
    private static final WebSecurityManager instance = new WebSecurityManager();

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
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }
}
