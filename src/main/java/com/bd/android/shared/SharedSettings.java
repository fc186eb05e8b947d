package com.bd.android.shared;

import android.content.Context;
import android.content.SharedPreferences;

import logging.ErrorListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Settings of the shared SDK layer, kept in the preferences "bd.shared.settings": the app version
 * last seen, the app PIN (stored as a SHA-256 hash plus its length) and whether the server has it,
 * and the account session. init must run before getInstance returns an instance.
 */
public final class SharedSettings {
    private static final String PREFS = "bd.shared.settings";
    private static final String KEY_VERSION_CODE = "saved_version_code";
    private static final String KEY_PIN_HASH = "app_pin_hash";
    private static final String KEY_PIN_LENGTH = "app_pin_length";
    private static final String KEY_PIN_SYNCED = "app_pin_synced";
    private static final String KEY_SESSION_ID = "session_id";

    private static SharedSettings instance;
    private static long logStartTime = 0L;

    private final SharedPreferences prefs;
    private ErrorListener statusListener;

    private SharedSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SharedSettings init(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SharedSettings(app != null ? app : context);
        }
        return instance;
    }

    /** @return the settings, or null when init was not called yet */
    public static synchronized SharedSettings getInstance() {
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** @return the start of the current file-logging window, in ms; 0 before the first entry */
    public static synchronized long getLogStartTime() {
        return logStartTime;
    }

    public static synchronized void setLogStartTime(long time) {
        logStartTime = time;
    }

    /** @return the version code saved by the last version sync, or -1 when none was saved */
    public int getSavedVersionCode() {
        return prefs.getInt(KEY_VERSION_CODE, -1);
    }

    public void setSavedVersionCode(int versionCode) {
        prefs.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * Stores the app PIN; null removes it.
     */
    public void setAppPin(String pin) {
        if (pin == null || pin.isEmpty()) {
            prefs.edit().remove(KEY_PIN_HASH).remove(KEY_PIN_LENGTH).apply();
        } else {
            prefs.edit().putString(KEY_PIN_HASH, hash(pin)).putInt(KEY_PIN_LENGTH, pin.length()).apply();
        }
    }

    public boolean isAppPinSynced() {
        return prefs.getBoolean(KEY_PIN_SYNCED, false);
    }

    public void setAppPinSynced(boolean synced) {
        prefs.edit().putBoolean(KEY_PIN_SYNCED, synced).apply();
    }

    /** @return the length of the stored app PIN, 0 when no PIN is set */
    public int getState() {
        return prefs.contains(KEY_PIN_HASH) ? prefs.getInt(KEY_PIN_LENGTH, 0) : 0;
    }

    /** @return true when an app PIN is set */
    public boolean isActivated() {
        return prefs.contains(KEY_PIN_HASH);
    }

    /** @return true when the key is the stored app PIN */
    public boolean isValidKey(String key) {
        String stored = prefs.getString(KEY_PIN_HASH, null);
        return stored != null && key != null && stored.equals(hash(key));
    }

    public void setSessionId(String sessionId) {
        if (sessionId == null) {
            prefs.edit().remove(KEY_SESSION_ID).apply();
        } else {
            prefs.edit().putString(KEY_SESSION_ID, sessionId).apply();
        }
    }

    /** @return the session token of the signed-in account, or null */
    public String getAccountToken() {
        return prefs.getString(KEY_SESSION_ID, null);
    }

    public ErrorListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(ErrorListener listener) {
        statusListener = listener;
    }

    private static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
