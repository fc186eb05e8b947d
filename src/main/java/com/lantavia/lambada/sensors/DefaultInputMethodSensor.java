/*
 * Watches the secure setting default_input_method with a content observer. When its package part
 * changes, it sends LMB_PERM_DEFAULT_KEYBOARD with the previous package as the old value. apply
 * calls the superclass apply, runs one query marked as init, then registers the observer; revert
 * unregisters before calling the superclass revert. The overridden sync is empty, so changes
 * arrive only through the initial query and observer callbacks. The last package is read from
 * preferences during the init query and saved on every change.
 */
package com.lantavia.lambada.sensors;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import error.reporting.ExceptionReporter;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;

public class DefaultInputMethodSensor
extends PermissionSensor {
    private static final String TAG = Log2.tag(DefaultInputMethodSensor.class);
    private static DefaultInputMethodSensor instance;
    private String lastInputMethod = "";
    private SettingsContentObserver settingsObserver;

    public static synchronized DefaultInputMethodSensor getInstance() {
        if (instance == null) {
            instance = new DefaultInputMethodSensor();
        }
        return instance;
    }

    private DefaultInputMethodSensor() {
        super(new HashSet<LmbEventType>(Arrays.asList(LmbEventType.LMB_PERM_DEFAULT_KEYBOARD)), "LAMBADA_DEFAULT_INPUT_KEY");
    }

    private void queryInputMethod(Uri uri, boolean onInit) {
        if (this.getContext() == null) {
            return;
        }
        ContentResolver contentResolver = this.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            // Notifications for any other URI, and empty or null cursors, are dropped. If the init
            // query lands here, the stored value is never loaded, and the next change reports ""
            // as the old value.
            if (cursor != null && cursor.moveToFirst() && uri.equals(Settings.Secure.getUriFor("default_input_method"))) {
                this.processCursor(cursor, onInit);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void processCursor(Cursor cursor, boolean onInit) {
        if (onInit) {
            this.lastInputMethod = this.getPrefs().getString("LAMBADA_DEFAULT_INPUT_KEY", "");
        }
        // Column index 2 is read as the setting value. For example, with "" stored and the value
        // "a.b/.Svc", the package is "a.b", one event is sent with old value "", and "a.b" is
        // saved.
        cursor.moveToFirst();
        do {
            // the setting value is "package/service"; keep the package part
            String packageName;
            // Inside a do-while, continue jumps to the moveToNext condition, so a matching row
            // just moves on to the next one.
            if (this.lastInputMethod.equals(packageName = cursor.getString(2).split("/")[0])) continue;
            this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_DEFAULT_KEYBOARD, onInit).put(ReportField.STRING_PACKAGE_NAME, packageName).put(ReportField.STRING_OLD_VALUE, this.lastInputMethod));
            this.lastInputMethod = packageName;
            this.saveValue(packageName);
        } while (cursor.moveToNext());
    }

    @Override
    public synchronized void disableRestart() {
        this.restartable = false;
    }

    @Override
    public void apply(AppContext context) {
        super.apply(context);
        this.queryInputMethod(Settings.Secure.getUriFor("default_input_method"), true);
        // With a null handler, onChange is delivered on a binder thread, and the query runs there.
        this.settingsObserver = new SettingsContentObserver(null, "default_input_method");
        // notifyForDescendants is false, so only the exact setting URI triggers onChange.
        this.settingsObserver.register(this.getResolver());
    }

    @Override
    public void revert(AppContext context) {
        try {
            this.settingsObserver.unregister(this.getResolver());
        }
        catch (Exception e) {
            Log2.error(TAG, "Failed unregistering settingsContentObserver: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        this.settingsObserver = null;
        super.revert(context);
    }

    @Override
    void sync(boolean isOnInit) {
    }

    private class SettingsContentObserver
    extends ContentObserver {
        private String settingsName;

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        public SettingsContentObserver(Handler handler, String key) {
            this(handler);
            this.settingsName = key;
        }

        public void register(ContentResolver contentResolver) {
            contentResolver.registerContentObserver(Settings.Secure.getUriFor(this.settingsName), false, this);
        }

        public void unregister(ContentResolver contentResolver) {
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            DefaultInputMethodSensor.this.queryInputMethod(uri, false);
        }
    }

}
