package com.lantavia.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Device checks used by the dashboard cards.
 */
public final class SecurityUtils {
    private SecurityUtils() {
    }

    /**
     * True when the active network can reach the internet.
     */
    public static boolean isConnected() {
        Context context = BDApplication.instance;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
