package com.lantavia.security.material;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Names of the app's display (night) modes, as reported to analytics.
 */
public final class ThemeMode {

    private ThemeMode() {
    }

    /** The name of an AppCompatDelegate night mode; "unknown" for other values. */
    public static String getThemeName(int mode) {
        switch (mode) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                return "light";
            case AppCompatDelegate.MODE_NIGHT_YES:
                return "dark";
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                return "system";
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY:
                return "battery_saver";
            default:
                return "unknown";
        }
    }
}
