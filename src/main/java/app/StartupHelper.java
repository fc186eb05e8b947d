package app;

import android.content.Context;

import app.shortcuts.Shortcuts;

/**
 * Start-up work of the main process that needs nothing but the application context: the launcher
 * shortcuts are set up here, once per process.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void init(Context context) {
        Shortcuts.Companion.initialize(context);
    }
}
