package com.bd.android.shared;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.ErrorListener;

/**
 * The shared library's licence activator: it answers which licensed features may run, from the
 * module settings given by setSettingsProvider (no provider, no feature), and tells its listeners
 * when that answer may have changed. It also keeps the notification flags the app set it up with.
 */
public final class SharedUtils {
    private static SharedUtils instance;

    private final int flags;
    private volatile boolean enabled;
    private volatile SettingsProvider settingsProvider;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private SharedUtils(boolean enabled, int flags) {
        this.enabled = enabled;
        this.flags = flags;
    }

    /**
     * Sets up the shared settings and the process-wide instance; a later call replaces the
     * instance, keeping the registered listeners and the settings provider. Nothing reads the
     * client id or the error listener, so they are not kept.
     */
    public static synchronized SharedUtils init(Context context, String clientId, boolean enabled, int flags, ErrorListener errorListener) {
        SharedSettings.init(context);
        SharedUtils created = new SharedUtils(enabled, flags);
        if (instance != null) {
            created.listeners.addAll(instance.listeners);
            created.settingsProvider = instance.settingsProvider;
        }
        instance = created;
        return created;
    }

    /**
     * A separate configuration for a module (it is not the process-wide instance).
     */
    public static SharedUtils createConfig(Context context, String clientId, boolean enabled, int flags, ErrorListener errorListener) {
        return new SharedUtils(enabled, flags);
    }

    /** Null before init. */
    public static synchronized SharedUtils getInstance() {
        return instance;
    }

    /** True when the notification flag (a bit of the flags given to init) is set. */
    public boolean isFlagSet(int flag) {
        return (flags & flag) != 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True when the library is enabled and the licence grants the feature (a feature bit, e.g.
     * 2048 for app lock).
     */
    public boolean isFeatureEnabled(int feature) {
        SettingsProvider provider = settingsProvider;
        return enabled && provider != null && provider.isFeatureEnabled(feature);
    }

    /**
     * Sets where licensed features are read from; the listeners are then told (status 200) to
     * read them again.
     */
    public void setSettingsProvider(SettingsProvider provider) {
        this.settingsProvider = provider;
        for (Listener listener : listeners) {
            listener.onResult(200);
        }
    }

    public void registerListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Told the status of a licence change: 200 or -204 mean the features may have changed. */
    public interface Listener {
        void onResult(int statusCode);
    }

    /** Answers whether the licence grants a feature bit. */
    public interface SettingsProvider {
        boolean isFeatureEnabled(int feature);
    }
}
