package com.lantavia.websecurity;

import android.content.Intent;
import android.net.Uri;

import com.lantavia.security.BDApplication;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens a page the user chose to visit despite the web protection alert; the page's host is not
 * blocked again while the app runs.
 */
public final class SiteNavigator {
    private static final SiteNavigator instance = new SiteNavigator();
    private final Set<String> allowedHosts = ConcurrentHashMap.newKeySet();

    private SiteNavigator() {
    }

    public static SiteNavigator getInstance() {
        return instance;
    }

    public void navigateTo(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() != null) {
            allowedHosts.add(uri.getHost().toLowerCase());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BDApplication.instance.startActivity(intent);
        } catch (RuntimeException e) {
            // No browser takes the page.
        }
    }

    boolean isAllowed(String host) {
        return host != null && allowedHosts.contains(host.toLowerCase());
    }
}
