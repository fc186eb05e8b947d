/*
 * Base for sensors that compare current OS state with a value saved in shared preferences under a
 * key each subclass gives. apply stores the context and content resolver, opens the preferences,
 * and calls the subclass sync with first set to true on the first apply and false after that.
 * disableRestart runs sync(false) again, but only once apply has run. runSync does nothing when
 * canSend is false and reports any exception that sync throws.
 */
package com.lantavia.lambada.sensors;

import android.content.ContentResolver;
import android.content.SharedPreferences;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import error.reporting.ExceptionReporter;
import app.telemetry.LmbEventType;

import java.util.Set;

/**
 * Abstract class which holds a state between instances of the app
 * and uses that state to report changes in the OS.
 */

public abstract class PermissionSensor extends BaseSensor {

    private static final String TAG7 = Log2.getTag(PermissionSensor.class);
    private ContentResolver resolver;
    private SharedPreferences prefs;
    private AppContext context;
    private final String prefKey;

    /**
     * True until the first apply finishes, which is how sync is told to load its saved state
     * exactly once.
     */
    private volatile boolean initialized = true;

    protected PermissionSensor(Set<LmbEventType> eventTypes, String prefKey) {
        super(eventTypes);
        this.prefKey = prefKey;
    }

    /**
     * A null value is ignored; values that are neither a String nor a Set are not written,
     * although apply is still called on the empty edit.
     */
    protected void saveValue(Object valToSave) {
        if (valToSave == null) {
            return;
        }
        SharedPreferences.Editor prefsEditor = prefs.edit();

        if (valToSave instanceof String) {
            prefsEditor.putString(prefKey, valToSave.toString());
        } else if (valToSave instanceof Set) {
            prefsEditor.putStringSet(prefKey, (Set<String>) valToSave);
        }

        prefsEditor.apply();
    }

    ContentResolver getResolver() {
        return resolver;
    }

    AppContext getContext() {
        // Before apply has set a context, this falls back to the shared AppContext instance.
        return context == null ? AppContext.getInstance() : context;
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Opens the preferences once; it needs context, so it must run after apply sets it.
     */
    private void ensurePrefs() {
        if (prefs == null) {
            prefs = context.getPreferences("LAMBADA_SPECIAL_PERMS_SHARED_PREFERENCES");
        }
    }

    private void runSync(boolean first) {
        if (!canSend()) {
            return;
        }
        try {
            sync(first);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            Log2.debug(TAG7, e.getMessage());
        }
    }

    abstract void sync(boolean first);

    @Override
    public void apply(AppContext ctx) {
        context = ctx;
        resolver = ctx.getContentResolver();
        ensurePrefs();
        runSync(initialized);
        initialized = false;
    }

    @Override
    public void revert(AppContext ctx) {
        resolver = null;
    }

    /**
     * Returns early until apply has run, so sync is never called with first false before the saved
     * state has been loaded.
     */
    @Override
    public synchronized void disableRestart() {
        if (initialized) {
            return;
        }

        runSync(false);
    }

}
